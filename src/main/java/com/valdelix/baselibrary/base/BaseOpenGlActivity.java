/*
 * Shows a device's live video full screen and lays the subclass's own layout on top of it.
 * onCreate picks the video view from the static PlayInfo fields: an IjkVideoView playing
 * PlayInfo.RTSPUrl when udpDevType is 7, no video view at all when it is 10, and otherwise a
 * MyGLSurfaceView (decodeType 4) or a GLFrameSurface with GLFrameRenderer plus a snapshot overlay.
 * It then registers as the FHSDK notify callback on the static FHSDK.handle and starts play on a
 * worker thread. A main-thread Handler polls for a device connection, runs the setup that follows
 * a connection and plays the snapshot thumbnail animation. Frames reach subclasses through
 * onUpdateFrame once setOutputVideo(true) is called, and onDestroy releases the codec and the SDK
 * handle.
 */
package com.valdelix.baselibrary.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fh.lib.Define;
import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.fh.lib.YUV2JPEG;
import com.valdelix.baselibrary.Interface.MyMediaCodec;
import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.model.Country;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.opengles.GLFrameSurface;
import com.valdelix.baselibrary.opengles.gl.MyGLSurfaceView;
import com.valdelix.baselibrary.opengles.glRecorder.GLRecorder;
import com.valdelix.baselibrary.surface.CameraSurfaceView;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ReverseGeocodingUtils;
import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.baselibrary.widgets.squareprogressbar.SquareProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkMpOptions;
import tv.danmaku.ijk.media.widget.IjkVideoView;

@Deprecated
public class BaseOpenGlActivity extends BaseActivity implements Define.CbDataInterface {

    /**
     * Set only on the software-render branch, so every use of it checks for null.
     */
    private GLFrameSurface glFrameSurface;
    /**
     * Non-null only when the software-render branch ran; setOutputVideo and switchCamera do
     * nothing without it.
     */
    public GLFrameRenderer mFrameRender;
    private MyGLSurfaceView glSurface;


    /**
     * Checked only when PlayInfo.is5G() is true; the ones not yet granted are requested in a
     * single call.
     */
    protected String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * initPermissions only appends to this list, and the request sends whatever it holds.
     */
    protected List<String> failPermissions = new ArrayList<>();

    private SquareProgressBar squareprogressbar;


    protected ViewGroup mLayout;
    public View contentView;
    protected View snapshotView;
    private AnimatorSet animatorSet;
    /**
     * Read once, in onCreate, so it must be set before the software-render branch runs for the
     * animation to be skipped.
     */
    private boolean showPhotoAnimation = true;


    //视频播放控件
    public IjkVideoView mjVideoView;
    /**
     * Passed to setAspectRatio both at first start and on each reconnect after an error.
     */
    private static final int VIDEO_VIEW_ASPECT = 1;
    private static final int VIDEO_VIEW_RENDER = 2;
    /**
     * Delay in milliseconds between an Ijk playback error and the restart of the same RTSP URL.
     */
    private static final int RECONNECT_INTERVAL = 1500;
    /**
     * Views faded from opaque to transparent over 1000 ms once the Ijk player reports it is
     * prepared.
     */
    private View[] mjHideView;
    public CameraSurfaceView cameraSurfaceView;

    /**
     * The layout is fully built before setContentView(mLayout), so subclasses that call
     * setContentView(int) after super.onCreate stack their views above the video.
     */
    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        LogUtils.print("--onCreate--");
        super.onCreate(savedInstanceState);
        setFullscreen();
        // The new handle goes into the static FHSDK.handle, which switchCamera replaces and
        // onDestroy cleans.
        FHSDK.handle = FHSDK.createPlayHandle();
        BaseApplication.getInstance().initMainSaveFilePath();
        mLayout = new FrameLayout(BaseOpenGlActivity.this);
        LogUtils.d("udpDevType", PlayInfo.udpDevType);
        //视频控件播放
        if (PlayInfo.udpDevType == 7) {

            // The native player libraries must be loaded before the IjkVideoView is created and
            // started below.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");

            mjVideoView = new IjkVideoView(BaseOpenGlActivity.this);
            mjVideoView.setBackgroundColor(Color.BLACK);
            mjVideoView.setRender(VIDEO_VIEW_RENDER);
            mjVideoView.setAspectRatio(VIDEO_VIEW_ASPECT);
            mLayout.addView(mjVideoView);
            initMjListener();
            // Options are applied before setVideoPath and start, so they take effect for this
            // stream.
            applyOptionsToVideoView(mjVideoView);
            mjVideoView.setVideoPath(PlayInfo.RTSPUrl);
            mjVideoView.start();
        } else if (PlayInfo.udpDevType != 10) {
            if (PlayInfo.decodeType == 4) {    //硬解播放器
                glSurface = new MyGLSurfaceView(BaseOpenGlActivity.this);
                mLayout.addView(glSurface);
            } else {    //软解播放器
                DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
                glFrameSurface = new GLFrameSurface(BaseOpenGlActivity.this);
                glFrameSurface.setEGLContextClientVersion(2);
                glFrameSurface.setEGLConfigChooser(GLRecorder.getEGLConfigChooser());
                // The renderer is kept in a field because init() hands it to MyMediaCodec and
                // setOutputVideo hooks frame callbacks onto it.
                mFrameRender = new GLFrameRenderer(getContext(), glFrameSurface, dm);
                glFrameSurface.setRenderer(mFrameRender);
                mLayout.addView(glFrameSurface);

                cameraSurfaceView = new CameraSurfaceView(BaseOpenGlActivity.this);

                AppUtils.HEIGHT_PIXELS = ScreenUtils.getPxHeight(getContext());
                // The width adds the navigation-bar height to the screen width; for example a 1080
                // px height and a 2028 px width plus a 132 px bar give 2160, so the aspect is 2160
                // / 1080 = 2.0.
                AppUtils.WIDTH_PIXELS = ScreenUtils.getPxWidth(getContext()) + ScreenUtils.getNavigationBarHeight(getContext());

                float aspect = (float) AppUtils.WIDTH_PIXELS / AppUtils.HEIGHT_PIXELS;

                cameraSurfaceView.setAspect(aspect);
                cameraSurfaceView.setmScreenHeigh(AppUtils.HEIGHT_PIXELS);
                cameraSurfaceView.setmScreenWidth(AppUtils.WIDTH_PIXELS);

                LayoutInflater mInflater = LayoutInflater.from(BaseOpenGlActivity.this);  // view是你要加载的layout
                // The overlay is inflated without a parent and added over the video, then hidden
                // until a capture shows it.
                snapshotView = mInflater.inflate(R.layout.layout_screenshots, null);
                mLayout.addView(snapshotView);

                squareprogressbar = (SquareProgressBar) snapshotView.findViewById(R.id.squareprogressbar);

                squareprogressbar.setWidth(13);  // width 设置进度条宽度
                squareprogressbar.setColor("#FFFFFF");  // color 设置进度条颜色 String类型 #ffff0000
                squareprogressbar.setRoundedCorners(true, 40f);  // 进度条圆角
                squareprogressbar.setProgress(100);  // progress 设置进度

                snapshotView.setVisibility(View.INVISIBLE);

                // The Handler's 2020 and 2021 branches use snapshotView, squareprogressbar and
                // animatorSet, which exist only after this branch has run.
                if (showPhotoAnimation) {
                    initAnimation();
                }
            }
            init();
        }

        // This is the View overload, not the overridden layout-id one, so mLayout becomes the
        // window content directly.
        setContentView(mLayout);

        // From here on FHSDK events come in through cb_data, which forwards to onCbData.
        FHSDK.registerNotifyCallBack(FHSDK.handle, BaseOpenGlActivity.this);

        // Without a device, message 2017 polls every second and recreates the activity once one
        // connects; with a device, 2018 runs the post-connect setup at once.
        if (!BaseApplication.isDeviceConnected()) {
            myHandler.sendEmptyMessageDelayed(2017, 1000);
        } else {
            myHandler.sendEmptyMessage(2018);
        }

        FHSDK.setPlayInfo(FHSDK.handle, new PlayInfo());

        // startPlay runs on its own thread rather than inside onCreate on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogUtils.print("--startPlay--");
                FHSDK.startPlay(FHSDK.handle);
            }
        }.start();
    }


    private void initMjListener() {
        mjVideoView.setOnPreparedListener(new IjkVideoView.IVideoView.OnPreparedListener() {

            @Override
            public void onPrepared(IjkVideoView mp) {
                // A null or empty mjHideView means no views are faded.
                if (mjHideView != null && mjHideView.length > 0) {

                    for (View aMjHideView : mjHideView) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(aMjHideView, "alpha", 1f, 0f);
                        animator.setDuration(1000);
                        animator.start();
                    }
                }
            }
        });
        // The error branch tears playback down on the view's thread, then after RECONNECT_INTERVAL
        // (1500 ms) restarts the same URL with the same render and aspect settings; returning true
        // marks the error as handled.
        mjVideoView.setOnErrorListener(new IjkVideoView.IVideoView.OnErrorListener() {

            @Override
            public boolean onError(IjkVideoView mp, int what, int extra) {
                mjVideoView.post(new Runnable() {

                    @Override
                    public void run() {
                        mjVideoView.stopPlayback();
                        mjVideoView.release(true);
                        mjVideoView.stopBackgroundPlay();
                    }
                });
                myHandler.postDelayed(new Runnable() {
                    public void run() {
                        mjVideoView.setRender(VIDEO_VIEW_RENDER);
                        mjVideoView.setAspectRatio(VIDEO_VIEW_ASPECT);
                        mjVideoView.setVideoPath(PlayInfo.RTSPUrl);
                        mjVideoView.start();
                    }
                }, RECONNECT_INTERVAL);
                return true;
            }
        });

        mjVideoView.setOnReceivedRtcpSrDataListener(new IjkVideoView.IVideoView.OnReceivedRtcpSrDataListener() {

            @Override
            public void onReceivedRtcpSrData(IjkVideoView mp, byte[] bytes) {
            }
        });
        mjVideoView.setOnReceivedDataListener(new IjkVideoView.IVideoView.OnReceivedDataListener() {

            @Override
            public void onReceivedData(IjkVideoView mp, byte[] bytes) {

            }
        });
        // On end of stream the player is released without a restart; only onRestart or an error
        // starts it again.
        mjVideoView.setOnCompletionListener(new IjkVideoView.IVideoView.OnCompletionListener() {

            @Override
            public void onCompletion(IjkVideoView mp) {
                mjVideoView.stopPlayback();
                mjVideoView.release(true);
                mjVideoView.stopBackgroundPlay();
            }
        });
        //数据回调到surface
        mjVideoView.setOnReceivedFrameListener(new IjkVideoView.IVideoView.OnReceivedFrameListener() {
            // Decoded Ijk frames go to the same onUpdateFrame hook that the GL renderer feeds in
            // setOutputVideo.
            @Override
            public void onReceivedFrame(IjkVideoView mp, byte[] bytes, int w, int h, int pix_fmt) {
                onUpdateFrame(bytes, w, h);
            }
        });
    }


    /**
     * Builds on IjkMpOptions.defaultOptions() and overrides the decode, timeout, image and video
     * encoding settings before handing the set to the view.
     */
    private void applyOptionsToVideoView(IjkVideoView videoView) {
        IjkMpOptions options = IjkMpOptions.defaultOptions();
        options.setPlayerOption("mediacodec", 0L);   //关闭硬解
        options.setPlayerOption("rtp-jpeg-parse-packet-method", 2L);
        options.setPlayerOption("readtimeout", 5000000L);  //读取超时

        options.setPlayerOption("preferred-image-type", 0L); //采用那种图片解码
        options.setPlayerOption("image-quality-min", 2L);  //图片压缩最小质量
        options.setPlayerOption("image-quality-max", 20L);  //图片压缩最大质量
        options.setPlayerOption("preferred-video-type", 2L); //设置视频压缩方式
        options.setPlayerOption("video-need-transcoding", 1L);

        options.setPlayerOption("mjpeg-pix-fmt", 1L);
        options.setPlayerOption("video-quality-min", 2L);
        options.setPlayerOption("video-quality-max", 20L);
        options.setPlayerOption("x264-option-preset", 0L);
        options.setPlayerOption("x264-option-tune", 5L);
        options.setPlayerOption("x264-option-profile", 1L);
        options.setPlayerOption("x264-params", "crf=20");


        videoView.setOptions(options);
    }


    /**
     * Created during field initialisation, so it is bound to the main thread's looper; returning
     * false lets Handler.handleMessage run after this callback too.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2017: {
                    if (BaseApplication.isDeviceConnected()) {
                        // The poll stops itself before recreate(), so the rebuilt activity starts
                        // its own check instead of doubling this one.
                        myHandler.removeMessages(2017);
                        recreate();
                    } else {
                        myHandler.sendEmptyMessageDelayed(2017, 1000);
                    }
                    break;
                }
                case 2018: {
                    // Video data is requested only when transMode is 0; onDestroy always sends
                    // requestVideoData(false).
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().requestVideoData(true);
                    }

                    initPermissions();
                    // For YU_YAN_720 devices the GL surface registers its listener and switches
                    // touch handling to YU_YAN mode.
                    if (PlayInfo.DeviceType.YU_YAN_720 == PlayInfo.deviceType) {
                        if (glFrameSurface != null) {
                            glFrameSurface.registerListener();
                            glFrameSurface.setTouchMode(GLFrameSurface.TouchMode.YU_YAN);
                        }
                    }
                    break;
                }
                // Sent 400 ms after YUV2JPEG reports completion: it hides the overlay and drops
                // the thumbnail bitmap.
                case 2019:
                    snapshotView.setVisibility(View.GONE);
                    squareprogressbar.setImageBitmap(null);
                    break;
                case 2020: {
                    snapshotView.setVisibility(View.VISIBLE);
                    // A new Message is built because the one being handled is recycled after
                    // dispatch; the 50 ms delay lets the now-visible overlay be laid out before
                    // 2021 sets the bitmap and animates.
                    Message msg1 = new Message();
                    msg1.obj = msg.obj;
                    msg1.what = 2021;
                    myHandler.sendMessageDelayed(msg1, 50);
                    break;
                }
                case 2021:
                    // The overlay shrinks and moves as animatorSet plays on the bitmap passed
                    // through 2020.
                    squareprogressbar.setImageBitmap((Bitmap) msg.obj);
                    animatorSet.start();
                    break;
            }
            return false;
        }
    });

    /**
     * MyMediaCodec gets null in the hardware-decode case (decodeType 4) and otherwise the software
     * renderer, which must therefore be built first.
     */
    private void init() {
        if (PlayInfo.decodeType == 4) {
            MyMediaCodec.getInstance().init(null);
        } else {
            MyMediaCodec.getInstance().init(mFrameRender);
        }
    }

    /**
     * The capture listener turns YUV2JPEG events into the Handler messages 2020 (show) and 2019
     * (hide), while progress updates set the square progress bar directly.
     */
    private void initAnimation() {
        YUV2JPEG.setOnSavePicturesPListener(new YUV2JPEG.OnSavePicturesPListener() {
            @Override
            public void onStartAnim(Bitmap bitmap) {
                Message msg = new Message();
                msg.what = 2020;
                msg.obj = bitmap;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onProgress(int progress) {
                squareprogressbar.setProgress(progress);
            }

            @Override
            public void onComplete() {
                myHandler.sendEmptyMessageDelayed(2019, 400);
            }
        });

        //动画

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(snapshotView, "scaleX", 1f, 0.2f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(snapshotView, "scaleY", 1f, 0.2f);
        // The translations move the shrunk overlay toward the top-right corner; on a 2160×1080
        // renderer it ends at X = 2160/2 − 400 = 680 and Y = −1080/2 + 300 = −240.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(snapshotView, "translationY", 0f, -GLFrameRenderer.mScreenHeight / 2 + 300);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(snapshotView, "translationX", 0f, GLFrameRenderer.mScreenWidth / 2 - 400);


        animatorSet = new AnimatorSet();//组合动画
        // All four animators run together for 300 ms, so the overlay shrinks to 20 % while it
        // moves.
        animatorSet.playTogether(animator1, animator2, animator3, animator4);
        animatorSet.setDuration(300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the listener that onPause removed, only for YU_YAN_720 devices.
        if (glFrameSurface != null && PlayInfo.DeviceType.YU_YAN_720 == PlayInfo.deviceType) {
            glFrameSurface.registerListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (glFrameSurface != null) {
            glFrameSurface.unregisterListener();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop released the player unless background play was enabled, so in that case the
        // stream is restarted from PlayInfo.RTSPUrl.
        if (mjVideoView != null && !mjVideoView.isBackgroundPlayEnabled()) {
            mjVideoView.setVideoPath(PlayInfo.RTSPUrl);
            mjVideoView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mjVideoView != null) {
            if (mjVideoView.isBackgroundPlayEnabled()) {
                mjVideoView.enterBackground();
            } else {
                mjVideoView.stopPlayback();
                mjVideoView.release(true);
                mjVideoView.stopBackgroundPlay();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending Handler messages are dropped, so a queued 2017 poll cannot call recreate() and
        // no capture message runs against a destroyed activity.
        myHandler.removeCallbacksAndMessages(null);
        FHSDK.unRegisterNotifyCallBack(FHSDK.handle);
        BaseApplication.getInstance().requestVideoData(false);
        MyMediaCodec.getInstance().unInit();
        if (PlayInfo.udpDevType == 7) {
            IjkMediaPlayer.native_profileEnd();
        }

        LogUtils.print("--stopPlay--");
        // Play is stopped before the handle is cleaned; the static handle keeps its old value
        // afterwards.
        FHSDK.stopPlay(FHSDK.handle);
        FHSDK.cleanPlayHandle(FHSDK.handle);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 2019 matches the request code sent by initPermissions; the country code is attempted
            // whether or not permission was granted.
            case 2019:
                setCountryCode();
                break;
        }
    }


    /**
     * mLayout is assigned in onCreate, so this must be called after super.onCreate; each call adds
     * one more view on top without removing earlier ones.
     */
    @Override
    public void setContentView(@LayoutRes int layoutId) {
        LayoutInflater mInflater = LayoutInflater.from(this);  // view是你要加载的layout
        contentView = mInflater.inflate(layoutId, null);
        mLayout.addView(contentView);
    }

    /**
     * Stores the views that the Ijk prepared listener fades out, so it has to be called before the
     * player reports it is prepared.
     */
    public void setMJHideView(View... hideView) {
        mjHideView = hideView;
    }

    @Override
    public void cb_data(int type, byte[] data, int length) {
        onCbData(type, data, length);
    }

    /**
     * 飞行器回调
     */
    public void onCbData(int type, byte[] data, int length) {
        // Type 0 carries a file path, decoded from the whole array with the platform charset, and
        // a non-empty path is passed to the media refresh; type 4 asks the application to request
        // a new I-frame; other types are ignored.
        switch (type) {
            case 0: {
                String file = new String(data, 0, data.length);
                if (!ObjectUtils.isEmpty(file)) {
                    FileUtils.refreshMediaFile(getContext(), new File(file));
                }
            }
            break;
            case 4: {
                BaseApplication.getInstance().requestIFrame();
            }
            break;
        }
    }

    /**
     * 设置surfaceView是否输出图像
     */
    public void setOutputVideo(boolean isOutputVideo) {
        // Only one source is wired, in this order: the Ijk view if present, otherwise the GL
        // renderer; passing false detaches the frame listener.
        if (mjVideoView != null) {
            mjVideoView.setOutputVideo(isOutputVideo);
        } else if (mFrameRender != null) {
            if (isOutputVideo) {
                mFrameRender.setOnYuvUpdateListener(new GLFrameRenderer.OnYuvUpdateListener() {
                    @Override
                    public void onUpdate(byte[] frame, int w, int h) {
                        onUpdateFrame(frame, w, h);
                    }
                });
            } else if (mFrameRender != null) {
                mFrameRender.setOnYuvUpdateListener(null);
            }
        } else if (cameraSurfaceView != null) {
            if (isOutputVideo) {
                cameraSurfaceView.setOnYuvUpdateListener(new CameraSurfaceView.OnYuvUpdateListener() {
                    @Override
                    public void onUpdate(byte[] frame, int w, int h) {
                        onUpdateFrame(frame, w, h);
                    }
                });
            } else {
                cameraSurfaceView.setOnYuvUpdateListener(null);
            }
        }
    }


    /**
     * A no-op hook that subclasses override to receive frames as a byte array with width and
     * height.
     */
    public void onUpdateFrame(byte[] frame, int w, int h) {

    }

    /**
     * Does nothing unless PlayInfo.is5G() is true; with every permission granted it goes straight
     * to setCountryCode, and otherwise it waits for onRequestPermissionsResult.
     */
    protected void initPermissions() {
        if (PlayInfo.is5G()) {    //检查wifi是否为5g
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    failPermissions.add(permission);
                }
            }

            if (ObjectUtils.isEmpty(failPermissions)) {
                setCountryCode();
            } else {
                ActivityCompat.requestPermissions(BaseOpenGlActivity.this, failPermissions.toArray(new String[failPermissions.size()]), 2019);
            }
        }
    }

    /**
     * Reverse-geocodes the last known location to a country and pushes its lower-cased id only
     * when it differs from BaseApplication.countryCode; no location or no country means nothing is
     * sent.
     */
    protected void setCountryCode() {
        LocationUtils locationUtils = new LocationUtils(getContext());
        Location loc = locationUtils.getLastKnownLocation();
        if (loc != null) {
            LogRecordUtils.addLog(loc.toString());
            final Country country = ReverseGeocodingUtils.getCountry(getContext(), loc);
            if (country != null) {
                final String id = country.getId().toLowerCase();
                if (!id.equals(BaseApplication.countryCode)) {
                    LogRecordUtils.addLog("设置国家码:" + id);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            int reTry = 3;
                            // The post-decrement test passes for reTry values 3, 2, 1 and 0, so
                            // the code is sent four times, one second apart.
                            while (reTry-- >= 0) {
                                BaseApplication.getInstance().setCountryCode(id);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            }
        }
    }

    public void setShowPhotoAnimation(boolean showPhotoAnimation) {
        this.showPhotoAnimation = showPhotoAnimation;
    }


    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Only acts on the software-render path; the old handle is stopped, unregistered and
        // cleaned before a new one is created, and the static streamMode flips between 0 and 1
        // before the new handle is configured and started on the calling thread.
        if (mFrameRender != null) {
            FHSDK.stopPlay(FHSDK.handle);

            FHSDK.unRegisterUpdateCallBack(FHSDK.handle);
            FHSDK.unRegisterNotifyCallBack(FHSDK.handle);
            FHSDK.cleanPlayHandle(FHSDK.handle);

            PlayInfo.streamMode = PlayInfo.streamMode == 0 ? 1 : 0;
            FHSDK.handle = FHSDK.createPlayHandle();

            FHSDK.setPlayInfo(FHSDK.handle, new PlayInfo());
            FHSDK.registerNotifyCallBack(FHSDK.handle, BaseOpenGlActivity.this);
            mFrameRender.updateCallBack();
            FHSDK.startPlay(FHSDK.handle);
            BaseApplication.getInstance().initMainSaveFilePath();
        }
    }

}
