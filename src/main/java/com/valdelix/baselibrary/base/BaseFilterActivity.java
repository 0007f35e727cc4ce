/*
 * Hosts the live camera preview: it creates a FHSDK play handle and, depending on
 * PlayInfo.udpDevType, plays either an RTSP stream in an IjkVideoView (type 7) or decoded frames
 * drawn by a GLSurfaceView through DrawManager. SDK callbacks feed update, StreamDataCallBack
 * and cb_data: I420 frames go to DrawManager (through CacheFrameHandler when there is one) for the
 * screen and for recording; JPEG frames (types 10 and 11) are decoded by makeUpData and shown
 * through DrawManager, whose renderer also records them. A main-thread Handler polls the device
 * connection, starts the video request and permission flow, and drives the snapshot animation
 * reported by TakePictureManager. PlayInfo static fields and FHSDK.handle are shared global state
 * that switchCamera rebuilds and onDestroy tears down.
 */
package com.valdelix.baselibrary.base;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fh.lib.Define;
import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.connect.image.TakePictureManager;
import com.valdelix.baselibrary.egl.manager.DrawManager;
import com.valdelix.baselibrary.egl.render.VGASurfaceRenderer;
import com.valdelix.baselibrary.egl.render.YUVSurfaceRenderer;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TextureRotationUtils;
import com.valdelix.baselibrary.listeners.OnSavePicturesListener;
import com.valdelix.baselibrary.listeners.OnSwitchCameraListener;
import com.valdelix.baselibrary.model.Country;
import com.valdelix.baselibrary.model.DataPacket;
import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.baselibrary.utils.CacheFrameHandler;
import com.valdelix.baselibrary.utils.DefaultSPUtils;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ReverseGeocodingUtils;
import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;
import com.valdelix.baselibrary.widgets.squareprogressbar.SquareProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkMpOptions;
import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * Base activity that subclasses extend to get the preview; they add their own UI through
 * setContentView(int), which stacks it above the video layer in mLayout, and react through the
 * protected hooks onUpdateFrame, onSurfaceTouch, onTakePictureStart and onTakePictureEnd.
 */
public class BaseFilterActivity extends BaseActivity implements Define.CbDataInterface, Define.YUVDataCallBackInterface, Define.StreamDataCallBackInterface {

    /**
     * What values for mHandler: connection polling, connected start-up, and the start and end of
     * the snapshot overlay.
     */
    private static final int NOTICE_WIFI_NONE = 1;
    private static final int NOTICE_WIFI_HAS = 2;
    private static final int NOTICE_PICTURE_START = 3;
    private static final int NOTICE_PICTURE_END = 4;

    /**
     * Values passed to IjkVideoView.setAspectRatio and setRender, both at creation and again when
     * playback is restarted after an error.
     */
    private static final int VIDEO_VIEW_ASPECT = 1;
    private static final int VIDEO_VIEW_RENDER = 2;
    public IjkVideoView mjVideoView;
    /**
     * Delay in milliseconds between tearing down a failed RTSP player and starting it again.
     */
    private static final int RECONNECT_INTERVAL = 1500;
    /**
     * Views faded out once the RTSP stream is prepared; they must be set before preparation
     * finishes or they are ignored.
     */
    private View[] mjHideView;
    /**
     * Passed as the second argument of every squareprogressbar.setProgress call during a snapshot.
     */
    protected boolean showPhotoProgress = true;
    /**
     * Read only once, in onCreate after super.onCreate, so changing it has an effect only if done
     * before that point.
     */
    private boolean showPhotoAnimation = true;
    /**
     * When true, update hands each SDK frame to onUpdateFrame before packing it.
     */
    private boolean outputVideo;
    /**
     * When false, the surface touch listener returns false after onSurfaceTouch and the gesture
     * detector sees nothing.
     */
    private boolean isTouchZoomScale = false;

    private GLSurfaceView mSurfaceView;
    protected FrameLayout mLayout;
    protected View contentView;
    protected View snapshotView;
    private SquareProgressBar squareprogressbar;
    private AnimatorSet animatorSet;

    /**
     * Null unless initCacheFrame matched the current band or device type; when null, frames go
     * straight to the renderer.
     */
    protected CacheFrameHandler mCacheFrameHandler;
    /**
     * Size of SDK frames, set by update(int, int); both stay 0 until that callback runs, so YUV
     * packets built earlier have empty planes.
     */
    private int mFrameWidth;
    private int mFrameHeight;
    protected MultiTouchGestureDetector mMultiTouchGestureDetector;

    /**
     * Location permissions checked before the country code can be worked out from the last known
     * position.
     */
    protected String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Collects permissions not yet granted; initPermissions only appends to it.
     */
    protected List<String> failPermissions = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK handle is created and the notify callback registered before any view exists, so
        // cb_data may arrive while the layout is still being built.
        super.onCreate(savedInstanceState);
        setFullscreen();
        LogRecordUtils.addLog(PlayInfo.string());

        FHSDK.handle = FHSDK.createPlayHandle();
        FHSDK.setPlayInfo(FHSDK.handle, new PlayInfo());
        FHSDK.registerNotifyCallBack(FHSDK.handle, this);

        BaseApplication.getInstance().initMainSaveFilePath();

        // Black root container; the video view or GL surface is always inserted at index 0 so
        // snapshot and content views stack above it.
        mLayout = new FrameLayout(this);
        mLayout.setBackgroundColor(Color.BLACK);

        // Type 7 plays an RTSP stream in IjkVideoView and registers no stream or update callbacks,
        // so mSurfaceView stays null on this path.
        if(PlayInfo.udpDevType==7) {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            mjVideoView = new IjkVideoView(this);
            mjVideoView.setBackgroundColor(Color.BLACK);
            mjVideoView.setRender(VIDEO_VIEW_RENDER);
            mjVideoView.setAspectRatio(VIDEO_VIEW_ASPECT);

            mLayout.addView(mjVideoView, 0);

            initMjListener();
            applyOptionsToVideoView(mjVideoView);
            // Listeners and options are applied before the path is set and playback starts, so the
            // first prepare already uses them.
            mjVideoView.setVideoPath(PlayInfo.RTSPUrl);
            mjVideoView.start();
        }else{
            // Other types receive frames from the SDK through update and StreamDataCallBack and
            // draw them on a full-size GLSurfaceView.
            FHSDK.registerStreamDataCallBack(FHSDK.handle, this);
            FHSDK.registerUpdateCallBack(FHSDK.handle, this);

            mSurfaceView = new GLSurfaceView(this);
            mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mLayout.addView(mSurfaceView, 0);

            // JPEG devices (types 10 and 11) show decoded bitmaps, the others I420 frames.
            DrawManager.getInstance().init(mSurfaceView, isJpegDevice() ? new VGASurfaceRenderer() : new YUVSurfaceRenderer());
        }

        // Snapshot overlay sits above the video and stays invisible until NOTICE_PICTURE_START;
        // progress starts full at 100.
        snapshotView = LayoutInflater.from(this).inflate(R.layout.layout_screenshots, null);
        mLayout.addView(snapshotView);
        squareprogressbar = (SquareProgressBar) snapshotView.findViewById(R.id.squareprogressbar);
        squareprogressbar.setWidth(10);
        squareprogressbar.setColor("#FFFFFF");
        squareprogressbar.setRoundedCorners(true, 40);
        squareprogressbar.setProgress(100);
        snapshotView.setVisibility(View.INVISIBLE);

        // Uses the View overload, which this class does not override, so mLayout itself becomes
        // the window content.
        setContentView(mLayout);

        // Not connected: poll again after one second until NOTICE_WIFI_NONE recreates the
        // activity; connected: start the video request at once.
        if (!BaseApplication.isDeviceConnected()) {
            mHandler.sendEmptyMessageDelayed(NOTICE_WIFI_NONE, 1000);
        } else {
            mHandler.sendEmptyMessage(NOTICE_WIFI_HAS);
        }

        // startPlay runs on a background thread so it never holds up the UI thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                FHSDK.startPlay(FHSDK.handle);
            }
        }.start();

        if (showPhotoAnimation) {
            initAnimation();
        }

        // Keeps the current system UI flags in ScreenUtils after setFullscreen has run, for code
        // that later restores them.
        ScreenUtils.SYSTEM_UI_VISIBILITY = getWindow().getDecorView().getSystemUiVisibility();

        initCacheFrame();
    }


    /**
     * Inflates the subclass layout and adds it on top of the video and snapshot layers instead of
     * replacing the window content; mLayout must already exist, so subclasses call this only after
     * super.onCreate.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        mLayout.addView(contentView);
    }

    @Override
    protected void onDestroy() {
        // Drops pending polls and RTSP restarts and stops the RTSP player, unregisters every SDK
        // callback before the handle is cleaned, releases the GL renderer, and turns off the video
        // request that NOTICE_WIFI_HAS may have turned on.
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mjVideoView != null) {
            mjVideoView.stopPlayback();
            mjVideoView.release(true);
        }
        FHSDK.stopPlay(FHSDK.handle);
        FHSDK.unRegisterNotifyCallBack(FHSDK.handle);
        FHSDK.unRegisterUpdateCallBack(FHSDK.handle);
        FHSDK.unRegisterStreamDataCallBack(FHSDK.handle);
        FHSDK.cleanPlayHandle(FHSDK.handle);
        DrawManager.getInstance().release();
        BaseApplication.getInstance().requestVideoData(false);
        if (mCacheFrameHandler != null) {
            mCacheFrameHandler.release();
        }
    }

    /**
     * SDK状态回调
     *
     * @param status   0: pBuffer为需要刷新的媒体文件路径
     *                 4: 请求I帧
     * @param pBuffer status Call Back Data
     * @param nLen    pBuffer的长度
     */
    @Override
    public void cb_data(final int status, final byte[] pBuffer, final int nLen) {
        // Forwards to the public onCbData so subclasses can override status handling, including
        // the status 5 sent by StreamDataCallBack.
        onCbData(status, pBuffer, nLen);
    }

    /**
     * Status 0 turns the whole pBuffer array into a path with the default charset and asks
     * FileUtils to refresh that media file; status 4 asks BaseApplication for an I-frame; every
     * other status, 5 included, does nothing here.
     */
    public void onCbData(int status, byte[] pBuffer, int nLen) {
        switch (status) {
            case 0:
                String file = new String(pBuffer, 0, pBuffer.length);
                if (!ObjectUtils.isEmpty(file)) {
                    FileUtils.refreshMediaFile(getContext(), new File(file));
                }
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                BaseApplication.getInstance().requestIFrame();
                break;
            default:
                break;
        }
    }


    /**
     * 可选
     * 需要隐藏视图并播放rtsp时使用
     *
     * @param mjHideView
     */
    public void setMJHideView(View... mjHideView) {
        // Stores the varargs array as given; initMjListener fades each of these views when the
        // stream is prepared.
        this.mjHideView = mjHideView;
    }

    /**
     * 切换前后摄像
     */
    public void switchCamera(final OnSwitchCameraListener switchCameraListener, int delayed){
        DrawManager.getInstance().setResumeRender(false);
        if(switchCameraListener!=null){
            switchCameraListener.onStart();
        }

        // With doubleCameraType 1 the switch is a two-byte UDP command whose second byte is 1 when
        // streamMode is 0 and 0 otherwise; PlayInfo.streamMode is not changed locally here.
        if(PlayInfo.doubleCameraType==1) {
            BaseApplication.getInstance().writeUDPCmd(
                    new byte[]{
                            (byte) 0x0b,
                            (PlayInfo.streamMode == 0) ? (byte) 0x01 : (byte) 0x00
                    }
            );
        }else{
            // Otherwise the whole play handle is torn down, streamMode is flipped (0 becomes 1, 1
            // becomes 0) with frameCacheNum set to match, and a new handle is built from a fresh
            // PlayInfo with all three callbacks.
            FHSDK.stopPlay(FHSDK.handle);
            FHSDK.unRegisterNotifyCallBack(FHSDK.handle);
            FHSDK.unRegisterUpdateCallBack(FHSDK.handle);
            FHSDK.unRegisterStreamDataCallBack(FHSDK.handle);
            FHSDK.cleanPlayHandle(FHSDK.handle);

            PlayInfo.streamMode = (PlayInfo.streamMode == 0) ? 1 : 0;

            if(PlayInfo.streamMode==0) {
                PlayInfo.frameCacheNum = 0;
            }else {
                PlayInfo.frameCacheNum = 1;
            }

            FHSDK.handle = FHSDK.createPlayHandle();
            FHSDK.setPlayInfo(FHSDK.handle, new PlayInfo());
            FHSDK.registerNotifyCallBack(FHSDK.handle, this);
            FHSDK.registerUpdateCallBack(FHSDK.handle, this);
            FHSDK.registerStreamDataCallBack(FHSDK.handle, this);
            FHSDK.startPlay(FHSDK.handle);
        }

        // Handler created on the calling thread, so this method must run on a thread with a
        // Looper, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads streamMode as it stands when the delay ends: mode 1 with POSITIVE or
                // REVERSE picks the matching rotated coordinates, mode 0 with any direction but
                // NONE restores the default ones, and other cases keep the current array.
                if(PlayInfo.mrDirection == PlayInfo.MRDirection.POSITIVE && PlayInfo.streamMode == 1){
                    DrawManager.getInstance().setTexCoordArray(GlUtils.createFloatBuffer(TextureRotationUtils.TextureVerticesPositive));
                }else if(PlayInfo.mrDirection == PlayInfo.MRDirection.REVERSE && PlayInfo.streamMode == 1){
                    DrawManager.getInstance().setTexCoordArray(GlUtils.createFloatBuffer(TextureRotationUtils.TextureVerticesReverse));
                }
                if(PlayInfo.mrDirection != PlayInfo.MRDirection.NONE && PlayInfo.streamMode == 0){
                    DrawManager.getInstance().setTexCoordArray(GlUtils.createFloatBuffer(TextureRotationUtils.TextureVertices));
                }
                DrawManager.getInstance().setResumeRender(true);
                if(switchCameraListener!=null){
                    switchCameraListener.onEnd();
                }
            }
        }, delayed);
    }

    /**
     * 切换前后摄像
     */
    public void switchCamera(){
        // Device id 53 gets a 500 ms settle delay before rendering resumes; all others resume at
        // once.
        if (PlayInfo.deviceId == 53) {
            switchCamera(null, 500);
        }else{
            switchCamera(null, 0);
        }
    }

    protected void initTouchZoom(MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener simpleOnMultiTouchGestureListener) {
        // Returns early for type 7 because the GL surface is never created on that path.
        if (PlayInfo.udpDevType == 7) {
            return;
        }
        mMultiTouchGestureDetector = new MultiTouchGestureDetector(this, simpleOnMultiTouchGestureListener);
        // Every touch reaches onSurfaceTouch first; only when touch zoom is on does the event go
        // to the gesture detector and get consumed by returning true.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onSurfaceTouch(event);
                if (!isTouchZoomScale) return false;
                mMultiTouchGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Hook for subclasses, called on every surface touch whether zoom is on or not.
     */
    protected void onSurfaceTouch(MotionEvent event) {
    }

    public void setOutputVideo(boolean outputVideo) {
        this.outputVideo = outputVideo;
    }

    protected void setTouchZoomScale(boolean touchZoomScale) {
        this.isTouchZoomScale = touchZoomScale;
    }

    protected void setShowPhotoAnimation(boolean showPhotoAnimation) {
        this.showPhotoAnimation = showPhotoAnimation;
    }

    /**
     * The save listener may run off the UI thread, so start and end go through mHandler;
     * onProgress calls the progress bar directly.
     */
    private void initAnimation() {
        TakePictureManager.getInstance().setOnSavePicturesListener(new OnSavePicturesListener() {
            @Override
            public void onStartAnim(Bitmap bitmap) {
                Message message = new Message();
                message.what = NOTICE_PICTURE_START;
                message.obj = bitmap;
                mHandler.sendMessage(message);
            }

            @Override
            public void onProgress(int progress) {
                squareprogressbar.setProgress(progress, showPhotoProgress);
            }

            @Override
            public void onComplete() {
                // The 400 ms delay keeps the finished overlay visible briefly before
                // NOTICE_PICTURE_END hides it.
                mHandler.sendEmptyMessageDelayed(NOTICE_PICTURE_END, 400);
            }
        });
        // Shrinks the overlay to 20% while moving it right and up, all together over 300 ms; on a
        // 1920 by 1080 screen translationX ends at 960 - 400 = 560 and translationY at -540 + 300
        // = -240.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(snapshotView, "scaleX", 1f, 0.2f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(snapshotView, "scaleY", 1f, 0.2f);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(snapshotView, "translationY", 0, -ScreenUtils.getPxHeight(this) / 2 + 300);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(snapshotView, "translationX", 0, ScreenUtils.getPxWidth(this) / 2 - 400);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationYAnimator, translationXAnimator);
        animatorSet.setDuration(300);
    }

    protected void onTakePictureStart() {

    }

    protected void onTakePictureEnd() {

    }

    /**
     * Created as a field initializer on the UI thread, so it exists before onCreate posts to it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NOTICE_WIFI_NONE:
                    // When the device connects, pending polls are cleared and recreate() restarts
                    // the activity so onCreate runs again on the connected path.
                    if (BaseApplication.isDeviceConnected()) {
                        mHandler.removeMessages(NOTICE_WIFI_NONE);
                        recreate();
                    } else {
                        mHandler.sendEmptyMessageDelayed(NOTICE_WIFI_NONE, 1000);
                    }
                    break;
                case NOTICE_WIFI_HAS:
                    // Video data is requested here only when transMode is 0; onDestroy always
                    // sends the matching false.
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().requestVideoData(true);
                    }
                    initPermissions();
                    break;
                case NOTICE_PICTURE_START:
                    // The bitmap from onStartAnim is shown in the overlay before the shrink
                    // animation starts.
                    snapshotView.setVisibility(View.VISIBLE);
                    squareprogressbar.setImageBitmap((Bitmap) msg.obj);
                    animatorSet.start();
                    onTakePictureStart();
                    break;
                case NOTICE_PICTURE_END:
                    snapshotView.setVisibility(View.INVISIBLE);
                    squareprogressbar.setImageBitmap(null);
                    onTakePictureEnd();
                    break;
                default:
                    break;
            }
            // Returning false leaves the message unconsumed so the Handler's own handleMessage may
            // also run.
            return false;
        }
    });

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2019 is the request code passed by initPermissions; the country code is set without
        // checking grantResults, and setCountryCode simply does nothing if no location is
        // available.
        if (2019 == requestCode) {
            setCountryCode();
        }
    }

    private void initPermissions(){
        //5G设置国家码
        if(PlayInfo.is5G()){
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    failPermissions.add(permission);
                }
            }
            if (ObjectUtils.isEmpty(failPermissions)) {
                setCountryCode();
            } else {
                ActivityCompat.requestPermissions(this, failPermissions.toArray(new String[failPermissions.size()]), 2019);
            }
        }
    }

    /**
     * Derives the country from the last known location, lowercases its id, and continues only when
     * it differs from BaseApplication.countryCode.
     */
    private void setCountryCode() {
        LocationUtils locationUtils = new LocationUtils(getContext());
        Location location = locationUtils.getLastKnownLocation();
        if (location != null) {
            LogRecordUtils.addLog(location.toString());
            Country country = ReverseGeocodingUtils.getCountry(getContext(), location);
            if (country != null) {
                final String id = country.getId().toLowerCase();
                if (!id.equals(BaseApplication.countryCode)) {
                    LogRecordUtils.addLog("设置国家码:" + id);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The post-decrement loop tests 3, 2, 1 and 0 as true and -1 as false,
                            // so setCountryCode is sent four times, one second apart, on a
                            // background thread.
                            int repeat = 3;
                            while (repeat-- >= 0) {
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

    private void initMjListener() {
        mjVideoView.setOnPreparedListener(new IjkVideoView.IVideoView.OnPreparedListener() {
            @Override
            public void onPrepared(IjkVideoView mp) {
                // Each view fades from opaque to transparent over one second once the stream is
                // ready.
                if (mjHideView != null && mjHideView.length > 0) {
                    for (View view : mjHideView) {
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
                        alpha.setDuration(1000);
                        alpha.start();
                    }
                }
            }
        });

        mjVideoView.setOnErrorListener(new IjkVideoView.IVideoView.OnErrorListener() {
            @Override
            public boolean onError(IjkVideoView mp, int what, int extra) {
                // Teardown is posted to the view's queue, and a new start is scheduled on mHandler
                // (so onDestroy cancels it) RECONNECT_INTERVAL later with the same render, aspect
                // and path; returning true marks the error handled, so a stream that keeps failing
                // keeps retrying every 1.5 seconds.
                mjVideoView.post(new Runnable() {
                    @Override
                    public void run() {
                        mjVideoView.stopPlayback();
                        mjVideoView.release(true);
                        mjVideoView.stopBackgroundPlay();
                    }
                });
                mHandler.postDelayed(new Runnable() {
                    @Override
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
            public void onReceivedRtcpSrData(IjkVideoView mp, byte[] data) {

            }
        });

        mjVideoView.setOnReceivedDataListener(new IjkVideoView.IVideoView.OnReceivedDataListener() {
            @Override
            public void onReceivedData(IjkVideoView mp, byte[] data) {

            }
        });

        mjVideoView.setOnCompletionListener(new IjkVideoView.IVideoView.OnCompletionListener() {
            @Override
            public void onCompletion(IjkVideoView mp) {
                // At the end of the stream the player is stopped and released, and no restart is
                // scheduled.
                mjVideoView.stopPlayback();
                mjVideoView.release(true);
                mjVideoView.stopBackgroundPlay();
            }
        });

        mjVideoView.setOnReceivedFrameListener(new IjkVideoView.IVideoView.OnReceivedFrameListener(){
            @Override
            public void onReceivedFrame(IjkVideoView mp, byte[] data, int width, int height, int qp) {
                // Player frames go to onUpdateFrame with the player's own width and height,
                // whatever the value of outputVideo.
                onUpdateFrame(data, width, height);
            }
        });
    }

    /**
     * Player options are set on a default IjkMpOptions and applied before setVideoPath; the values
     * are passed to the player exactly as written.
     */
    private void applyOptionsToVideoView(IjkVideoView videoView) {
        IjkMpOptions ijkMpOptions = IjkMpOptions.defaultOptions();
        ijkMpOptions.setPlayerOption("mediacodec", 0L);
        ijkMpOptions.setPlayerOption("rtp-jpeg-parse-packet-method", 2L);
        ijkMpOptions.setPlayerOption("readtimeout", 5000000L);
        ijkMpOptions.setPlayerOption("preferred-image-type", 0L);
        ijkMpOptions.setPlayerOption("image-quality-min", 2L);
        ijkMpOptions.setPlayerOption("image-quality-max", 20L);
        ijkMpOptions.setPlayerOption("preferred-video-type", 2L);
        ijkMpOptions.setPlayerOption("video-need-transcoding", 1L);
        ijkMpOptions.setPlayerOption("mjpeg-pix-fmt", 1L);
        ijkMpOptions.setPlayerOption("video-quality-min", 2L);
        ijkMpOptions.setPlayerOption("video-quality-max", 20L);
        ijkMpOptions.setPlayerOption("x264-option-preset", 0L);
        ijkMpOptions.setPlayerOption("x264-option-tune", 5L);
        ijkMpOptions.setPlayerOption("x264-option-profile", 1L);
        ijkMpOptions.setPlayerOption("x264-params", "crf=20");
        videoView.setOptions(ijkMpOptions);
    }

    /**
     * Hook for subclasses to receive raw frame bytes; the base version does nothing.
     */
    protected void onUpdateFrame(byte[] data, final int width, final int height) {
    }

    @Override
    public void update(byte[] data) {
        // SDK frame path: the optional raw-frame hook runs first. A JPEG frame is decoded and
        // shown (its renderer records it); an I420 frame goes to the frame cache if there is one
        // or to the renderer if not, and always to the recorder.
        if(outputVideo){
            onUpdateFrame(data, mFrameWidth, mFrameHeight);
        }
        if (isJpegDevice()) {
            DrawManager.getInstance().setFrameBufferVGA(makeUpData(mFrameWidth, mFrameHeight, data).getBitmap());
            return;
        }
        if (mCacheFrameHandler != null) {
            mCacheFrameHandler.addData(data);
        } else {
            DrawManager.getInstance().setFrameBufferYUV(data);
        }
        DrawManager.getInstance().sendRecordData(data);
    }

    @Override
    public void update(int width, int height) {
        // Must arrive before update(byte[]) for I420 frames to be split at their real size.
        mFrameWidth = width;
        mFrameHeight = height;
        DrawManager.getInstance().setFrameSize(width, height);
    }

    @Override
    public void StreamDataCallBack(int nEncodeType, int frame_head_flag, Define.FrameHead pFrame_head, byte[] pBuffer, int nLen) {
        // Each stream buffer first raises status 5 to onCbData; on JPEG devices it is also a
        // frame and is shown without passing through the frame cache (other devices' stream
        // buffers are encoded video, their pictures come through update).
        onCbData(5, null, 0);
        if (isJpegDevice()) {
            DrawManager.getInstance().setFrameBufferVGA(makeUpData(0, 0, pBuffer).getBitmap());
        }
    }

    /**
     * Types 10 and 11 send JPEG frames, the others I420.
     */
    private boolean isJpegDevice() {
        return PlayInfo.udpDevType == 10 || PlayInfo.udpDevType == 11;
    }

    /**
     * Picks a cache delay of a million divided by the frame rate and a limit size for known bands
     * and devices; 25 gives 40000, 30 gives 33333, 15 gives 66666, and other devices keep
     * mCacheFrameHandler null.
     */
    protected void initCacheFrame() {
        if(PlayInfo.bandId == PlayInfo.Band._8822CS_58G_202.getId()){
            // PlayInfo.frameRate is integer-divided here, so it must be nonzero or this throws.
            CacheFrameHandler.DELAYED_TIME = 1000 * 1000 / PlayInfo.frameRate;
            CacheFrameHandler.LIMIT_SIZE = 2;
            mCacheFrameHandler = new CacheFrameHandler();
        }else if (PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280) {
            CacheFrameHandler.DELAYED_TIME = 1000 * 1000 / 15L;
            CacheFrameHandler.LIMIT_SIZE = 2;
            mCacheFrameHandler = new CacheFrameHandler();
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2_7K || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2K) {
            CacheFrameHandler.DELAYED_TIME = 1000 * 1000 / 25L;
            CacheFrameHandler.LIMIT_SIZE = 2;
            mCacheFrameHandler = new CacheFrameHandler();
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI2K) {
            CacheFrameHandler.DELAYED_TIME = 1000 * 1000 / 30L;
            CacheFrameHandler.LIMIT_SIZE = 2;
            mCacheFrameHandler = new CacheFrameHandler();
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
            CacheFrameHandler.DELAYED_TIME = 1000 * 1000 / 30L;
            CacheFrameHandler.LIMIT_SIZE = 5;
            mCacheFrameHandler = new CacheFrameHandler();
        }

        if (mCacheFrameHandler != null) {
            LogRecordUtils.addLog(String.format("默认CacheFrame LIMIT_SIZE=%s DELAYED_TIME=%s", CacheFrameHandler.LIMIT_SIZE, CacheFrameHandler.DELAYED_TIME));
        }
    }

    private DataPacket makeUpData(int width, int height, byte[] pBuffer) {
        DataPacket packet;
        // Types 10 and 11 carry encoded images that are decoded into a bitmap (null, of size 0, for
        // a frame that fails to decode; DrawManager skips it); every other type is treated as
        // planar 4:2:0 YUV.
        if (PlayInfo.udpDevType == 10 || PlayInfo.udpDevType == 11) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(pBuffer, 0, pBuffer.length);
            // For device ids 50 and 51 in stream mode 1, the bitmap is rotated by the stored angle
            // and then resized back to its original width and height.
            if (bitmap != null && (PlayInfo.deviceId == 50 || PlayInfo.deviceId == 51) && PlayInfo.streamMode == 1) {//50&51型号副摄像头按设置角度旋转
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int angle = DefaultSPUtils.getInstance().get50And51SubCameraAngle();
                Bitmap rotated = BitmapUtils.rotate(bitmap, angle);
                bitmap = BitmapUtils.resize(rotated, w, h);
            }
            packet = new DataPacket();
            packet.setYuv(false);
            packet.setBitmap(bitmap);
            packet.setWidth(bitmap == null ? 0 : bitmap.getWidth());
            packet.setHeight(bitmap == null ? 0 : bitmap.getHeight());
        } else {
            // Splits the buffer into Y, then U, then V; for 1280 by 720 the Y plane is 921600
            // bytes and U and V are 230400 each, starting at 0, 921600 and 1152000, so pBuffer
            // must hold at least 1382400 bytes.
            final int lumaSize = width * height;
            byte[] y = new byte[lumaSize];
            byte[] u = new byte[lumaSize / 4];
            byte[] v = new byte[lumaSize / 4];
            System.arraycopy(pBuffer, 0, y, 0, y.length);
            System.arraycopy(pBuffer, y.length, u, 0, u.length);
            System.arraycopy(pBuffer, y.length + u.length, v, 0, v.length);
            packet = new DataPacket();
            packet.setYuv(true);
            packet.setY(y);
            packet.setU(u);
            packet.setV(v);
            packet.setBitmap(null);
            packet.setWidth(width);
            packet.setHeight(height);
        }

        return packet;
    }

}
