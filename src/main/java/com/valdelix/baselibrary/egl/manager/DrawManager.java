/*
 * DrawManager is a lazily created singleton that connects a frame source to a GLSurfaceView
 * renderer and to RecordManager. Frames arrive as planar YUV byte arrays, JPEG bytes or decoded
 * bitmaps. They are split or decoded, then handed to the renderer on the GL thread through
 * queueEvent, followed by requestRender. Recording starts with onStartVideo, which configures
 * RecordManager and registers the encoder listener; the listener then starts recording on the GL
 * thread and, once the encoder is released, optionally mixes in background music on a worker
 * thread. init must run first, and many methods do nothing until it has supplied a renderer.
 */
package com.valdelix.baselibrary.egl.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.egl.encoder.MediaEncoder;
import com.valdelix.baselibrary.egl.filter.data.BufferBean;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.render.BaseSurfaceRenderer;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.PixelHelper;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sdk.FFmpegJni;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class DrawManager {

    private String TAG = "DrawManager";

    /**
     * Holds the single instance that getInstance creates on its first call.
     */
    private static DrawManager mInstance = null;

    private GLSurfaceView mSurfaceView;         //渲染控件
    private BaseSurfaceRenderer mFilterRender;         //自定义渲染器
    /**
     * One slot each for the Y, U and V planes, refilled by every setFrameBufferYUV call.
     */
    private ByteBuffer[] mBuffers;              //图像缓存
    private Bitmap mBitmap;
    /**
     * Set only by setFrameSize; the YUV plane sizes are computed from these, so the size must be
     * known before YUV frames arrive.
     */
    private int mFrameWidth, mFrameHeight;      //当前帧宽度和高度
    private OnMediaListener mOnMediaListener;
    /**
     * Set true in onPrepared and cleared by onStopVideo, onStopped and onReleased; it blocks a
     * second onStartVideo and decides whether sendRecordData feeds the recorder.
     */
    private boolean isVideoRecording = false;
    /**
     * Set by setMergeMusicPath, read in onPrepared to create the merge target and consumed in
     * onReleased.
     */
    private boolean isMergeVideo = false;

    /**
     * While false, the frame entry points return without drawing.
     */
    private boolean isRender = true;                //是否在渲染
    /**
     * Set by setRecordingError; onReleased then deletes the output file instead of scanning or
     * merging it.
     */
    private boolean isRecordError = false;            //录制是否失败
    /*
    视频合并相关参数
     */
    private String mMusicPath;
    /**
     * Output file for the video with music mixed in, created in onPrepared.
     */
    private String mVideoBgmPath;
    /*
    视频编码相关参数
     */
    private Timer mTimer;
    /**
     * Latest frame, which the insert-frame timer re-sends on every tick.
     */
    private BufferBean mBufferBean;
    private int mFrameRate = 25;
    /**
     * When true, sendRecordData pushes frames from a fixed-rate timer instead of as they arrive.
     */
    private boolean isInsertFrame = false;      //是否插入帧
    /**
     * Counts timer ticks and is only logged.
     */
    private long mCounter;
    private Context mContext;

    private MediaEncoder.MediaEncoderListener mEncoderListener = new MediaEncoder.MediaEncoderListener() {

        @Override
        public void onPrepared(MediaEncoder encoder) {
            Log.d(TAG, "录制器准备完成");
            // startRecording is queued onto the GL thread so that eglGetCurrentContext returns the
            // renderer's context, letting the recorder share it.
            if (!isVideoRecording) {
                mSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {

                        Log.d(TAG, "启动录制，发送EGL上下文");
                        RecordManager.getInstance().startRecording(EGL14.eglGetCurrentContext());
                    }
                });
            }
            mFilterRender.callRecording(true);
            isVideoRecording = true;

            // The merge target is created here only when setMergeMusicPath was called before the
            // encoder was prepared.
            if(isMergeVideo){
                mVideoBgmPath = FileUtils.createVideoFileByGL(BaseApplication.SAVE_PATH);
            }
        }

        @Override
        public void onStarted(MediaEncoder encoder) {
            Log.d(TAG, "录制器开始录制");
            // The listener runs on the main thread, so it can update UI directly.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(mOnMediaListener != null){
                        mOnMediaListener.onStarted();
                    }
                }
            });
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
            Log.d(TAG, "录制器停止录制");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(mOnMediaListener != null){
                        mOnMediaListener.onStopped();
                    }
                }
            });
            isVideoRecording = false;
        }

        @Override
        public void onReleased(MediaEncoder encoder) {
            Log.d(TAG, "录制器释放");

            // A failed recording returns here, before the media scan, the merge branch and the
            // reset of isVideoRecording below.
            if(isRecordError){
                FileUtils.deleteFile(RecordManager.getInstance().getOutputPath());
                isRecordError = false;
                return;
            }

            // Registers the finished file with the media database so galleries can see it.
            if(!TextUtils.isEmpty(RecordManager.getInstance().getOutputPath()))
                FileUtils.refreshDatabase(RecordManager.getInstance().getOutputPath());
            if(isMergeVideo){
                // The paths are copied and the fields cleared before the thread starts, so a later
                // recording can set new paths without affecting this merge.
                final String outputPath = RecordManager.getInstance().getOutputPath();
                final String musicPath = mMusicPath;
                final String videoBgmPath = mVideoBgmPath;
                isMergeVideo = false;
                mMusicPath = null;
                mVideoBgmPath = null;
                new Thread(){
                    @Override
                    public void run() {
                        super.run();

                        LogUtils.d("开始添加音乐");
                        int result = FFmpegJni.addBgMusic(
                                outputPath,
                                musicPath,
                                videoBgmPath);
                        LogUtils.d("添加音乐完毕",result);
                        // A result of 0 counts as success: the merged file is scanned and the
                        // unmixed original is deleted; any other result keeps the original.
                        if(result==0){
                            if(!TextUtils.isEmpty(videoBgmPath)){
                                FileUtils.refreshDatabase(videoBgmPath);
                            }
                            FileUtils.deleteFile(outputPath);
                        }

                    }
                }.start();
            }
            isVideoRecording = false;
        }
    };

    private float mScale;
    private FilterType mFilterType;

    private DrawManager() {

    }

    public static DrawManager getInstance() {
        if (mInstance == null) {
            mInstance = new DrawManager();
        }
        return mInstance;
    }


    /**
     * 必须
     */
    public void init(GLSurfaceView surfaceView, BaseSurfaceRenderer renderer) {
        this.mSurfaceView = surfaceView;
        this.mFilterRender = renderer;

        // Three slots for the Y, U and V planes.
        mBuffers = new ByteBuffer[3];
        // The client version has to be set before setRenderer.
        this.mSurfaceView.setEGLContextClientVersion(2);    //预览控件必须设置
        this.mSurfaceView.setRenderer(mFilterRender);
        // Frames are drawn only on requestRender, which every frame path calls after queueing its
        // data.
        this.mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);  //控制渲染方式

        mContext = this.mSurfaceView.getContext();
        ParamsManager.context = mContext;
    }

    public void onStartVideo(String filePath, boolean enableAudio, int frameRate, boolean insertPTS, OnMediaListener onMediaListener) {

        // Ignored while a recording is active or before init.
        if (isVideoRecording || mFilterRender == null) return;

        this.isRecordError = false;

        this.mOnMediaListener = onMediaListener;

        // Every setting is applied before initRecorder so the recorder starts with them; zoom and
        // translation are copied from the renderer so the recording matches the preview.
        RecordManager.getInstance().setOutputPath(filePath);
        RecordManager.getInstance().initThread();
        RecordManager.getInstance().setInsertPTS(insertPTS);
        RecordManager.getInstance().setFrameRate(frameRate);
        RecordManager.getInstance().setEnableAudioRecording(enableAudio);
        RecordManager.getInstance().enableHighDefinition(false);
        RecordManager.getInstance().initFilterType(getFilterType());
        RecordManager.getInstance().setZoomScale(mFilterRender.getZoom(), mFilterRender.getZoomScale(), mFilterRender.isPreview());
        RecordManager.getInstance().setTranslation(mFilterRender.getTranslationX(), mFilterRender.getTranslationY(), mFilterRender.isPreview());
        RecordManager.getInstance().initRecorder(PixelHelper.PIXEL_WIDTH, PixelHelper.PIXEL_HEIGHT, mEncoderListener);
    }

    public void onStopVideo() {
        if (mFilterRender == null)
            return;
        // Clearing the flag at once makes the next sendRecordData call cancel the insert-frame
        // timer.
        isVideoRecording = false;
        mFilterRender.callRecording(false);
        RecordManager.getInstance().stopRecording();
    }

    /**
     * 设置视频合并时对应的音乐路径
     */
    public void setMergeMusicPath(String filePath) {
        // Must be called before the encoder reports onPrepared, because the merge target path is
        // only created there.
        isMergeVideo = true;
        this.mMusicPath = filePath;
    }

    public void onTakePicture(File filePath) {
        if (mFilterRender == null)
            return;
        mFilterRender.callTakePicture(filePath);
    }

    public void switchVR(boolean vr) {
        if (mFilterRender == null)
            return;
        mFilterRender.switchVR(vr);
    }

    public void setFrameRate(int rate, boolean isInsertFrame) {
        if (mFilterRender == null)
            return;
        LogUtils.print("EncoderManager setFrameRate", rate);
        // Also sets the insert-frame timer period of 1000 / rate milliseconds, in integer
        // division: 25 gives 40 ms and 30 gives 33 ms. The rate must be positive.
        this.mFrameRate = rate;
        this.isInsertFrame = isInsertFrame;
        mFilterRender.setFrameRate(rate);
    }

    /**
     * 设置纹理坐标
     */
    public void setTexCoordArray(FloatBuffer texCoordArray) {
        if (mFilterRender == null)
            return;

        mFilterRender.setTexCoordArray(texCoordArray);
    }

    /**
     * 设置继续渲染,不改变要显示的滤镜
     */
    public void setResumeRender(boolean isRender) {
        // Only gates incoming frames; the current filter is left unchanged.
        this.isRender = isRender;
    }

    public void setFilterType(final FilterType filterType) {
        if (mFilterRender == null)
            return;

        // The queued runnable reads this field when it runs, not the parameter, so a newer type
        // set before then wins.
        this.mFilterType = filterType;

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mFilterRender.setFilterType(mFilterType);
                mSurfaceView.requestRender();
            }
        });
        // RecordManager is updated on the caller's thread, while the renderer is updated later on
        // the GL thread.
        RecordManager.getInstance().setFilterType(mFilterType);
    }

    public FilterType getFilterType(){
        if(mFilterRender != null)
            return mFilterRender.getFilterType();
        // SOURCE is returned before init has supplied a renderer.
        return FilterType.SOURCE;
    }

    public void setZoomScale(Zoom zoom, float scale, boolean isPreview) {
        if (mFilterRender == null)
            return;

        this.mScale = scale;

        mFilterRender.setZoomScale(zoom, mScale, isPreview);

        RecordManager.getInstance().setZoomScale(zoom, mScale, isPreview);
    }

    public void setTranslation(float x, float y, boolean isPreview) {
        if (mFilterRender == null)
            return;

        mFilterRender.setTranslation(x, y, isPreview);
        RecordManager.getInstance().setTranslation(x, y, isPreview);
    }

    public void setFrameBufferYUV(byte[] data) {

        if (mFilterRender == null || !isRender)
            return;

        if (data == null || data.length <= 0) return;

        // The data is planar with full-size Y followed by quarter-size U and V. At 640x480 that is
        // Y 307200 bytes and U and V 76800 bytes each, so data must hold at least 460800 bytes.
        byte[] yBuffer = new byte[mFrameWidth * mFrameHeight];
        byte[] uBuffer = new byte[mFrameWidth * mFrameHeight / 4];
        byte[] vBuffer = new byte[mFrameWidth * mFrameHeight / 4];

        System.arraycopy(data, 0, yBuffer, 0, yBuffer.length);
        System.arraycopy(data, yBuffer.length, uBuffer, 0, uBuffer.length);
        System.arraycopy(data, yBuffer.length + uBuffer.length, vBuffer, 0, vBuffer.length);

        mBuffers[0] = ByteBuffer.wrap(yBuffer);
        mBuffers[1] = ByteBuffer.wrap(uBuffer);
        mBuffers[2] = ByteBuffer.wrap(vBuffer);
        // The queued runnable keeps its own copy of the array, so the next frame refilling
        // mBuffers cannot swap its planes before the GL thread draws them.
        final ByteBuffer[] buffers = mBuffers.clone();

        // The listener gets the raw frame synchronously on the caller's thread, before the draw is
        // queued.
        if (onUpdateFrameListener != null) {
            onUpdateFrameListener.onUpdate(data, mFrameWidth, mFrameHeight);
        }

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mFilterRender.setFrameData(buffers, mFrameWidth, mFrameHeight);
                mSurfaceView.requestRender();
                // clear only resets position and limit; the bytes stay in place.
                buffers[0].clear();
                buffers[1].clear();
                buffers[2].clear();
            }
        });

    }

    public void sendRecordData(byte[] data) {


        // While rendering is paused, non-empty frames are dropped.
        if (mFilterRender == null || (!isRender && data.length > 0))
            return;

        // Frames are split into Y, U and V planes only while recording; otherwise the else branch
        // stops any insert-frame timer.
        if (isVideoRecording) {
            byte[] yBuffer = new byte[mFrameWidth * mFrameHeight];
            byte[] uBuffer = new byte[mFrameWidth * mFrameHeight / 4];
            byte[] vBuffer = new byte[mFrameWidth * mFrameHeight / 4];

            System.arraycopy(data, 0, yBuffer, 0, yBuffer.length);
            System.arraycopy(data, yBuffer.length, uBuffer, 0, uBuffer.length);
            System.arraycopy(data, yBuffer.length + uBuffer.length, vBuffer, 0, vBuffer.length);

            BufferBean bufferBean = new BufferBean();
            bufferBean.setY(ByteBuffer.wrap(yBuffer));
            bufferBean.setU(ByteBuffer.wrap(uBuffer));
            bufferBean.setV(ByteBuffer.wrap(vBuffer));

            // The texture and display sizes are sent on every frame once a frame height is known.
            if (mFrameHeight != 0) {
                RecordManager.getInstance().setTextureSize(mFrameWidth, mFrameHeight);
                RecordManager.getInstance().setDisplaySize(PixelHelper.PIXEL_WIDTH, PixelHelper.PIXEL_HEIGHT);
            }

            if (isInsertFrame) {
                mBufferBean = bufferBean;
                // The timer is created once and fires immediately, then every 1000 / mFrameRate
                // ms, each time re-sending the newest mBufferBean. A slower source is therefore
                // padded with repeated frames.
                if (mTimer == null) {
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ++mCounter;
                            LogUtils.print("EncoderManager sendRecordData", mCounter);
                            RecordManager.getInstance().drawRecorderBuffer(mBufferBean);
                        }
                    }, 0, 1000 / mFrameRate);
                }
            } else {
                RecordManager.getInstance().drawRecorderBuffer(bufferBean);
            }

        } else {
            // The timer is cancelled by the first call that arrives after recording stops.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    /**
     * 普通摄像头数据接收
     */
    public void setFrameBufferVGA(byte[] data) {

        if (mFilterRender == null || !isRender)
            return;

        if (data == null) return;

        //字节转位图
        setFrameBufferVGA(BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    /**
     * A frame already decoded (JPEG devices, see BaseFilterActivity.makeUpData).
     */
    public void setFrameBufferVGA(Bitmap bitmap) {

        if (mFilterRender == null || !isRender)
            return;

        // The runnable reads this field when it runs, so it draws whichever bitmap is newest at
        // that moment.
        mBitmap = bitmap;
        if (mBitmap == null) {
            LogUtils.print("mBitmap == null");
            return;
        }

        // Bitmap frames update the shared frame size on every call, so YUV plane sizes follow the
        // last bitmap.
        DrawManager.getInstance().setFrameSize(mBitmap.getWidth(), mBitmap.getHeight());

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mFilterRender.setFrameData(mBitmap, mFrameWidth, mFrameHeight);
                mSurfaceView.requestRender();
            }
        });

    }

    /**
     * 设置当前帧图像大小
     */
    public void setFrameSize(int frameWidth, int frameHeight) {
        // PlayInfo is updated on every call, even when the size has not changed.
        PlayInfo.frameWidth = frameWidth;
        PlayInfo.frameHeight = frameHeight;

        if (mFrameWidth != frameWidth || mFrameHeight != frameHeight) {
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
        }

    }

    public void setOnBitmapListener(BaseSurfaceRenderer.onBitmapListener onBitmapListener) {

        if (mFilterRender == null)
            return;

        mFilterRender.setOnBitmapListener(onBitmapListener);

    }

    public void setGainBitmap(boolean gainBitmap) {
        // Unlike the other setters it does not check the renderer, so init must have run first.
        mFilterRender.setGainBitmap(gainBitmap);
    }

    /**
     * 销毁资源
     */
    public void release() {
        if (mFilterRender == null)
            return;

        mFilterRender.release();

        if (mBitmap != null) {
            // Recycled on the GL thread, after the frame events already queued.
            final Bitmap bitmap = mBitmap;
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    bitmap.recycle();
                }
            });
            // Cleared at once, while the queued recycle still holds its own reference.
            mBitmap = null;
        }
    }

    /**
     * 录制发生异常
     */
    public void setRecordingError() {
        // Read and reset in onReleased.
        isRecordError = true;
    }

    public interface onUpdateFrameListener {
        void onUpdate(byte[] buffer, int width, int height);
    }

    /**
     * Receives each raw YUV frame passed to setFrameBufferYUV, along with the current frame size.
     */
    private onUpdateFrameListener onUpdateFrameListener;

    public void setOnUpdateFrameListener(onUpdateFrameListener listener) {
        this.onUpdateFrameListener = listener;
    }

    public interface OnMediaListener{
        void onStarted();
        void onStopped();
    }

    public Context getContext() {
        // Null until init has run.
        return mContext;
    }
}
