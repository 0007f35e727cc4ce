/*
 * Stand-in for the vendor ijkplayer fork's IjkVideoView (native RTSP player, not served): a plain
 * FrameLayout that keeps the path, options, VR mode and listeners it is given. It plays nothing,
 * takes no picture, records nothing and fires no callback.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class IjkVideoView extends FrameLayout {

    public interface IVideoView {
        interface OnPreparedListener {
            void onPrepared(IjkVideoView view);
        }

        interface OnErrorListener {
            boolean onError(IjkVideoView view, int what, int extra);
        }

        interface OnCompletionListener {
            void onCompletion(IjkVideoView view);
        }

        interface OnReceivedRtcpSrDataListener {
            void onReceivedRtcpSrData(IjkVideoView view, byte[] data);
        }

        interface OnReceivedDataListener {
            void onReceivedData(IjkVideoView view, byte[] data);
        }

        interface OnReceivedFrameListener {
            void onReceivedFrame(IjkVideoView view, byte[] data, int width, int height, int format);
        }

        /** status: below 0 an error, 0 one picture taken, 1 all taken. */
        interface OnTookPictureListener {
            void onTookPicture(IjkVideoView view, int status, String path);
        }

        /** status: below 0 an error, 0 started, above 0 stopped. */
        interface OnRecordVideoListener {
            void onRecordVideo(IjkVideoView view, int status, String path);
        }
    }

    private int render;
    private int aspectRatio;
    private String videoPath;
    private IjkMpOptions options;
    private boolean playing;
    private boolean vrMode;

    private IVideoView.OnPreparedListener onPreparedListener;
    private IVideoView.OnErrorListener onErrorListener;
    private IVideoView.OnCompletionListener onCompletionListener;
    private IVideoView.OnReceivedRtcpSrDataListener onReceivedRtcpSrDataListener;
    private IVideoView.OnReceivedDataListener onReceivedDataListener;
    private IVideoView.OnReceivedFrameListener onReceivedFrameListener;
    private IVideoView.OnTookPictureListener onTookPictureListener;
    private IVideoView.OnRecordVideoListener onRecordVideoListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public void setRender(int render) {
        this.render = render;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setOptions(IjkMpOptions options) {
        this.options = options;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public void start() {
        playing = true;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void release(boolean clearTargetState) {
        playing = false;
    }

    public void stopBackgroundPlay() {
    }

    public void takePicture(String dirPath, String fileName, int width, int height, int count) {
    }

    public void startRecordVideo(String dirPath, String fileName, int width, int height) {
    }

    public void stopRecordVideo() {
    }

    public boolean isVrMode() {
        return vrMode;
    }

    public void setVrMode(boolean vrMode) {
        this.vrMode = vrMode;
    }

    public void setOnPreparedListener(IVideoView.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IVideoView.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IVideoView.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnReceivedRtcpSrDataListener(IVideoView.OnReceivedRtcpSrDataListener listener) {
        onReceivedRtcpSrDataListener = listener;
    }

    public void setOnReceivedDataListener(IVideoView.OnReceivedDataListener listener) {
        onReceivedDataListener = listener;
    }

    public void setOnReceivedFrameListener(IVideoView.OnReceivedFrameListener listener) {
        onReceivedFrameListener = listener;
    }

    public void setOnTookPictureListener(IVideoView.OnTookPictureListener listener) {
        onTookPictureListener = listener;
    }

    public void setOnRecordVideoListener(IVideoView.OnRecordVideoListener listener) {
        onRecordVideoListener = listener;
    }
}
