/*
 * Takes photos, records video and toggles mirror and VR for the live feed, along one of two paths.
 * When PlayInfo.udpDevType is 7, the activity's IjkVideoView captures and records by itself and
 * reports back through its own listeners. On other devices, PixelHelper sets the output size,
 * DrawManager captures from the OpenGL frames, and the device is sent a record start or stop
 * command over UDP or TCP. All state is static and shared across calls: the mirror and VR flags,
 * and the last record listener, which sendRecorderError later uses.
 */
package com.valdelix.baselibrary.helper;

import android.os.Handler;
import android.os.Looper;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.DrawManager;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TakePictureUtils;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.Watermark;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.File;

import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * 相关功能操作
 */
public class FunctionHelper {

    private static String videoFilePath;

    //VR模式
    private static boolean isVR = false;

    //上下翻转（图像）
    private static boolean isReversal = false;

    /**
     * Last listener stored by recordByGL (GL path only) or recordMusic, and never cleared here;
     * sendRecorderError reports to whichever listener was stored most recently.
     */
    private static OnRecordListener mOnRecordListener;

    //拍照
    public static void photograph(final BaseFilterActivity activity, final OnPhotographListener listener) {
        photograph(activity, null, listener);
    }

    //拍照
    public static void photograph(final BaseFilterActivity activity, MediaPixel pixel, final OnPhotographListener listener) {
        photograph(activity, pixel, null, listener);
    }

    /**
     * 拍照
     *
     * @param activity  上下文
     * @param pixel     图片分辨率
     * @param watermark 水印
     * @param listener  监听
     */
    public static void photograph(final BaseFilterActivity activity, MediaPixel pixel, Watermark watermark, final OnPhotographListener listener) {

        // Type 7 devices capture through the video view. All other devices pick an output size and
        // let DrawManager capture from the GL frames.
        if (PlayInfo.udpDevType == 7) {
            // Width and height stay at -1 and are passed through as-is when no pixel is given;
            // otherwise they take the size PixelHelper has just set.
            int width = -1;
            int height = -1;
            try {
                if (pixel != null) {
                    PixelHelper.setMediaPixel(pixel);
                    width = PixelHelper.PIXEL_WIDTH;
                    height = PixelHelper.PIXEL_HEIGHT;
                }
                String dirPath = FileUtils.createMjImageDir(BaseApplication.SAVE_PATH);
                String filename = FileUtils.createMjImageFileName();
                LogUtils.i(dirPath, filename, width, height);
                activity.mjVideoView.takePicture(dirPath, filename, width, height, 1);
                activity.mjVideoView.setOnTookPictureListener(new IjkVideoView.IVideoView.OnTookPictureListener() {
                    @Override
                    public void onTookPicture(IjkVideoView videoView, int status, String absolutePath) {
                        // Status 1 is the only case that reaches the caller's listener. Status 0
                        // registers the saved file with the media store, and a negative status is
                        // only logged.
                        if (status == 1) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else if (status == 0) {
                            if (!ObjectUtils.isEmpty(absolutePath)) {
                                File lastPhotoFile = new File(absolutePath);
                                FileUtils.refreshMediaFile(activity,lastPhotoFile);
                            }

                            LogUtils.i("已拍摄：" + absolutePath);
                        } else if (status < 0) {
                            LogUtils.e("拍照发生错误");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Scaling stays on when the caller gave a pixel, or when a device rule below picks
            // one; only the final else turns it off.
            TakePictureUtils.setIsScale(true);

            if (pixel == null) {

                // Checks run in order and the first match wins, so deviceType rules take priority
                // over the deviceId rules further down.
                if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K) {

                    pixel = MediaPixel.P_4K;

                } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1 || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080) {

                    pixel = MediaPixel.P_1080;

                } else if (PlayInfo.deviceType == PlayInfo.DeviceType.I_1080) {

                    pixel = MediaPixel.P_1080;

                } else if ((PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048) || (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_2048_2048)) {

                    pixel = MediaPixel.P_4K;

                } else if (PlayInfo.deviceId == PlayInfo.DeviceId._8626_5G_8801_8603_1080P.getId()) {

                    pixel = MediaPixel.P_1080;

                } else if (PlayInfo.deviceId == 1 || PlayInfo.deviceId == 2) {

                    pixel = MediaPixel.P_720;

                } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {

                    pixel = MediaPixel.P_720;

                } else {

                    // Pixel stays null here, so PixelHelper falls back to the stream frame size,
                    // and the picture is taken unscaled at the native frame size.
                    TakePictureUtils.setIsScale(false);

                }

            }

            // A null pixel still goes through, so PixelHelper's fallback sets the size. For
            // example, an unlisted device with a 1920x1080 stream gives PIXEL_WIDTH 1920 and
            // PIXEL_HEIGHT 1080.
            PixelHelper.setMediaPixel(pixel);
            TakePictureUtils.setWatermark(watermark);

            // The watermark and listener are stored in TakePictureUtils before the capture
            // request, so they are in place when DrawManager writes the file.
            TakePictureUtils.setOnPhotographListener(listener);

            File imageFile = FileUtils.createImageFile(BaseApplication.SAVE_PATH);
            DrawManager.getInstance().onTakePicture(imageFile);

        }


    }

    /**
     * 开始录制视频
     * <p>
     * 　　H264 ： 1、GPU解码得到rgba     2、OpenGL上绘制并进行录制
     */
    //录像--利用硬编码的方式对OpenGL的rgba数据进行视频录制
    public static void recordByGL(final BaseFilterActivity activity, boolean isRecord, boolean recordAudio, final OnRecordListener onRecordListener) {
        recordByGL(activity, isRecord, recordAudio, null, onRecordListener);
    }

    /**
     * 开始录制视频
     * <p>
     * 　　H264 ： 1、GPU解码得到rgba     2、OpenGL上绘制并进行录制
     */
    //录像--利用硬编码的方式对OpenGL的rgba数据进行视频录制
    public static void recordByGL(final BaseFilterActivity activity, boolean isRecord, boolean recordAudio, MediaPixel pixel, final OnRecordListener onRecordListener) {
        recordByGL(activity, isRecord, recordAudio, pixel, PlayInfo.frameRate, false, onRecordListener);
    }

    //录像--利用硬编码的方式对OpenGL的rgba数据进行视频录制
    public static void recordByGL(final BaseFilterActivity activity, boolean isRecord, boolean recordAudio, MediaPixel pixel, int frameRate, final OnRecordListener onRecordListener) {
        recordByGL(activity, isRecord, recordAudio, pixel, frameRate, false, onRecordListener);
    }

    //录像--利用硬编码的方式对OpenGL的rgba数据进行视频录制
    public static void recordByGL(final BaseFilterActivity activity, boolean isRecord, boolean recordAudio, MediaPixel pixel, int frameRate, boolean insertFrame, final OnRecordListener onRecordListener) {
        recordByGL(activity, isRecord, recordAudio, pixel, frameRate, insertFrame, false, onRecordListener);
    }

    //录像--利用硬编码的方式对OpenGL的rgba数据进行视频录制
    public static void recordByGL(final BaseFilterActivity activity, boolean isRecord, boolean recordAudio, MediaPixel pixel, boolean microscope, final OnRecordListener onRecordListener) {
        recordByGL(activity, isRecord, recordAudio, pixel, PlayInfo.frameRate, false, microscope, onRecordListener);
    }

    /**
     * 录像--利用硬编码的方式对OpenGL的rgba数据进行视频录制
     *
     * @param isRecord       true:开始录像
     * @param recordAudio    true:声音 (DrawManager's enableAudio; the recorder writes video only)
     * @param pixel          录像分辨率大小
     * @param frameRate      帧率
     * @param insertFrame    true: DrawManager repeats the latest frame on a timer at frameRate
     *                       (its isInsertFrame: a steady rate for frames that come unevenly; the
     *                       VGA default sets it)
     * @param microscope     true: frames are stamped one frame period apart rather than when they
     *                       arrive (DrawManager's insertPTS)
     * @param onRecordListener 录像监听
     */
    public static void recordByGL(final BaseFilterActivity activity, boolean isRecord, boolean recordAudio, MediaPixel pixel, int frameRate, boolean insertFrame, boolean microscope, final OnRecordListener onRecordListener) {

        // Adapts DrawManager's start and stop callbacks to the caller's OnRecordListener; a null
        // listener makes them no-ops.
        DrawManager.OnMediaListener onMediaListener = new DrawManager.OnMediaListener() {

            @Override
            public void onStarted() {
                if (onRecordListener != null)
                    onRecordListener.onStart();
            }

            @Override
            public void onStopped() {
                if (onRecordListener != null)
                    onRecordListener.onStop();
            }

        };

        // Type 7 with a null activity does not take this branch; it falls through to the GL path
        // instead.
        if (7 == PlayInfo.udpDevType && activity != null) {
            if (isRecord) {
                String dirPath = FileUtils.createMjVideoDir(BaseApplication.SAVE_PATH);
                String filename = FileUtils.createMjVideoFileName();
                int width = -1;
                int height = -1;
                if (pixel != null) {
                    PixelHelper.setMediaPixel(pixel);
                    width = PixelHelper.PIXEL_WIDTH;
                    height = PixelHelper.PIXEL_HEIGHT;
                }
                try {
                    activity.mjVideoView.startRecordVideo(dirPath, filename, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                activity.mjVideoView.stopRecordVideo();

            }

            // The listener is registered again on both start and stop. Status 0 maps to onStart, a
            // positive status refreshes the saved file and maps to onStop, and a negative status
            // is only logged.
            activity.mjVideoView.setOnRecordVideoListener(new IjkVideoView.IVideoView.OnRecordVideoListener() {
                @Override
                public void onRecordVideo(IjkVideoView videoView, int status, String absolutePath) {
                    if (status < 0) {
                        LogUtils.e("录像发生错误");
                    } else if (status == 0) {
                        if (onRecordListener != null)
                            onRecordListener.onStart();
                    } else {
                        if (!ObjectUtils.isEmpty(absolutePath)) {
                            File lastVideoRecord = new File(absolutePath);
                            FileUtils.refreshMediaFile(activity,lastVideoRecord);
                        }
                        if (onRecordListener != null)
                            onRecordListener.onStop();

                    }
                }
            });

        } else {

            // Stored so that sendRecorderError can reach this caller if the encoder fails later.
            mOnRecordListener = onRecordListener;

            // Recording starts only when isRecord is true and udpDevType is nonzero. In every
            // other case, including isRecord true with udpDevType 0, the stop branch runs.
            if (isRecord && PlayInfo.udpDevType != 0) {

                if (pixel == null) {

                    // Defaults apply only when no pixel was given. The VGA rule also replaces the
                    // caller's frameRate and insertFrame, forcing 25 fps with frame insertion on.
                    // A device matching no rule keeps a null pixel, so recording uses the stream
                    // frame size.
                    if (PlayInfo.deviceId == PlayInfo.DeviceId._8626_5G_8801_8603_1080P.getId()) {

                        pixel = MediaPixel.P_1080;

                    } else if (PlayInfo.isVGA()) {

                        pixel = MediaPixel.P_720;
                        frameRate = 25;
                        insertFrame = true;

                    } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
                        pixel = MediaPixel.P_720;
                    }


                }

                PixelHelper.setMediaPixel(pixel);

                String videoFilePath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);

                LogUtils.d("record frameRate = ", frameRate, microscope);
                // The rate is set before onStartVideo, so the recorder starts with the chosen rate
                // and insertion mode.
                DrawManager.getInstance().setFrameRate(frameRate, insertFrame);
                DrawManager.getInstance().onStartVideo(videoFilePath, recordAudio, frameRate, microscope, onMediaListener);

                // Whether recording also starts on the device depends on the device. VGA devices,
                // and Mr100 devices with streamMode 1, get no command. Otherwise transMode 0 sends
                // the command over UDP and any other value sends it over TCP.
                if (PlayInfo.isVGA()) {
                    LogUtils.d("872不发送录像开始指令");
                } else if (PlayInfo.isMr100() && PlayInfo.streamMode == 1) {
                    LogUtils.d("Mr100不发送录像开始指令");
                } else {
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().udpStartRecord();
                    } else {
                        BaseApplication.getInstance().tcpStartRecord();
                    }
                }

            } else {
                // The local recorder is stopped first, and the device command after it follows the
                // same skip rules as the start branch.
                DrawManager.getInstance().onStopVideo();

                if (PlayInfo.isVGA()) {
                    LogUtils.d("872不发送录像结束指令");
                } else if (PlayInfo.isMr100() && PlayInfo.streamMode == 1) {
                    LogUtils.d("Mr100不发送录像结束指令");
                } else {
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().udpStopRecord();
                    } else {
                        BaseApplication.getInstance().tcpStopRecord();
                    }
                }
            }
        }


    }

    /**
     * 录制音乐（合成mp4+MP3）
     * <p>
     * 　　H264 ：使用硬编码的方式进行视频录制后，在进行声音的录制
     */
    //使用硬编码的方式进行视频录制后，在进行声音的录制
    public static void recordMusic(boolean isRecord, final String musicPath, final OnRecordListener onRecordListener) {
        recordMusic(isRecord, musicPath, null, onRecordListener);
    }

    /**
     * 录制音乐（合成mp4+MP3）
     * <p>
     * 　　H264 ：使用硬编码的方式进行视频录制后，在进行声音的录制
     */
    //使用硬编码的方式进行视频录制后，在进行声音的录制
    public static void recordMusic(boolean isRecord, final String musicPath, MediaPixel pixel, final OnRecordListener onRecordListener) {

        // A null music path returns before the listener is stored, so nothing is started or
        // stopped.
        if (musicPath == null)
            return;

        DrawManager.OnMediaListener onMediaListener = new DrawManager.OnMediaListener() {
            @Override
            public void onStarted() {
                if (onRecordListener != null)
                    onRecordListener.onStart();

            }

            @Override
            public void onStopped() {
                if (onRecordListener != null)
                    onRecordListener.onStop();

            }
        };

        mOnRecordListener = onRecordListener;

        // Starting needs a connected device; stopping does not. Type 0 and type 7 devices are
        // skipped entirely, with no callback.
        if (PlayInfo.udpDevType != 0 && (!isRecord || BaseApplication.isDeviceConnected()) && 7 != PlayInfo.udpDevType) {

            if (isRecord) {

                // The music path is handed to DrawManager before recording starts, so it is merged
                // into the file being written.
                DrawManager.getInstance().setMergeMusicPath(musicPath);

                // A null pixel here falls back to the stream frame size inside PixelHelper.
                PixelHelper.setMediaPixel(pixel);

                String videoFilePath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);

                DrawManager.getInstance().setFrameRate(PlayInfo.frameRate, false);
                // Always uses PlayInfo.frameRate with no microphone audio, no frame insertion and
                // no microscope timing.
                DrawManager.getInstance().onStartVideo(videoFilePath, false, PlayInfo.frameRate, false, onMediaListener);

                // 872不发送录像开始指令
                if (!PlayInfo.isVGA()) {
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().udpStartRecord();
                    } else {
                        BaseApplication.getInstance().tcpStartRecord();
                    }
                }

            } else {
                DrawManager.getInstance().onStopVideo();

                // 872不发送录像结束指令
                if (!PlayInfo.isVGA()) {
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().udpStopRecord();
                    } else {
                        BaseApplication.getInstance().tcpStopRecord();
                    }
                }
            }

        }
    }


    public static void switchRev(final OnRevListener listener) {
        // Uses a default lock-out of 1500 ms.
        switchRev(listener, 1500);
    }

    /**
     * 设置镜像
     *
     * @param listener
     * @param delayMillis
     */
    public static void switchRev(final OnRevListener listener, int delayMillis) {

        // isReversal works as a busy flag. Any call made before the delayed reset runs is ignored,
        // including its listener callbacks.
        if (!isReversal) {

            if (listener != null)
                listener.onStart();

            // Rendering stays paused for the whole delay window and resumes in the posted
            // runnable.
            DrawManager.getInstance().setResumeRender(false);

            isReversal = true;
            switchRev();


            // A no-argument Handler binds to the calling thread's Looper, so this method has to be
            // called from a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    isReversal = false;
                    DrawManager.getInstance().setResumeRender(true);

                    if (listener != null)
                        listener.onEnd();
                }
            }, delayMillis);

        }

    }

    /**
     * 切换图像翻转 镜像操作
     */
    private static void switchRev() {
        // Mirroring is flipped from PlayInfo.mirror: byte 2 is sent when turning it on and byte 1
        // when turning it off. The new state is stored only after the command has been written.
        boolean newMirror = !PlayInfo.mirror;

        if (newMirror) {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{2});
        } else {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{1});
        }

        PlayInfo.mirror = newMirror;
    }


    //切换VR模式
    public static void switchVRMode(final BaseFilterActivity activity, final OnSwitchVRModeListener listener) {
        // Type 7 toggles the video view's own VR flag and leaves the static isVR untouched, so the
        // two states can drift apart when both overloads are used.
        if (7 == PlayInfo.udpDevType) {
            if (!activity.mjVideoView.isVrMode()) {
                activity.mjVideoView.setVrMode(true);
                if (listener != null)
                    listener.onOpen();
            } else {
                activity.mjVideoView.setVrMode(false);
                if (listener != null)
                    listener.onClose();
            }
        } else {
            // Toggles the shared flag, then applies it through DrawManager, so the listener
            // callback always matches the new state.
            isVR = !isVR;
            DrawManager.getInstance().switchVR(isVR);

            if (isVR) {
                if (listener != null)
                    listener.onOpen();
            } else {
                if (listener != null)
                    listener.onClose();
            }
        }


    }


    //切换VR模式
    public static void switchVRMode(final OnSwitchVRModeListener listener) {

        // Always goes through DrawManager, whatever the device type, and shares isVR with the
        // other overload.
        isVR = !isVR;
        DrawManager.getInstance().switchVR(isVR);

        if (isVR) {
            if (listener != null)
                listener.onOpen();
        } else {
            if (listener != null)
                listener.onClose();
        }
    }

    public static void setZoomScale(Zoom zoom, float currScale) {
        // Defaults moveCenter to false.
        setZoomScale(zoom, currScale, false);
    }

    public static void setZoomScale(Zoom zoom, float currScale, boolean moveCenter) {
        DrawManager.getInstance().setZoomScale(zoom, currScale, moveCenter);
    }


    public static void setTranslation(float dx, float dy) {

        // Defaults moveCenter to false, as setZoomScale does.
        DrawManager.getInstance().setTranslation(dx, dy, false);

    }

    public static void setTranslation(float dx, float dy, boolean moveCenter) {

        DrawManager.getInstance().setTranslation(dx, dy, moveCenter);

    }


    public static void setFilterType(FilterType filterType) {
        DrawManager.getInstance().setFilterType(filterType);
    }

    public static void setTexCoordArray(float[] texVertices) {
        // The raw float array is wrapped in a GL float buffer before DrawManager receives it.
        DrawManager.getInstance().setTexCoordArray(GlUtils.createFloatBuffer(texVertices));
    }

    /**
     * Reports an encoder failure to the most recently stored record listener, and does nothing if
     * none was ever stored.
     */
    public static void sendRecorderError(final Throwable throwable) {
        if (mOnRecordListener != null) {
            // Runs on the main looper, so it can be called from recorder threads.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The error flag is set before the recorder is stopped, and only then is the
                    // listener told.
                    DrawManager.getInstance().setRecordingError();
                    DrawManager.getInstance().onStopVideo();
                    mOnRecordListener.onError(throwable);
                }
            });
        }
    }


}
