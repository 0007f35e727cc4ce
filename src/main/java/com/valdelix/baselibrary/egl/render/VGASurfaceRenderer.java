/*
 * Renders a single Bitmap frame through a GL filter chain. setFrameData hands the bitmap to
 * VGAFilter and records its size. Each drawn frame then passes the source texture through the VGA
 * filter, the shared real-time filter group and the display filter onto the screen. Along the way
 * it can save one frame to a file, draw split-screen in VR mode, and feed the processed texture to
 * RecordManager, either every frame or on a timer at a fixed rate. The setters only store values
 * or flip flags that the next drawn frame acts on.
 */
package com.valdelix.baselibrary.egl.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;
import com.valdelix.baselibrary.egl.filter.color.DisplayFilter;
import com.valdelix.baselibrary.egl.filter.data.VGAFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.FilterManager;
import com.valdelix.baselibrary.egl.manager.RecordManager;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TakePictureUtils;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.PixelHelper;

import java.io.File;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VGASurfaceRenderer extends BaseSurfaceRenderer {


    private VGAFilter mVgaFilter;
    private AFilterGroup mRealTimeFilter;    //  实时滤镜组
    private DisplayFilter mDisplayFilter;    //  显示滤镜

    // 屏幕宽高
    private int mDisplayWidth;
    private int mDisplayHeight;
    // 图片宽高
    private int mTextureWidth;
    private int mTextureHeight;
    // 纹理id

    private int textureId;

    // 处理完成后最终显示于屏幕上的纹理Id
    private int mCurrentTextureId = 0;
    private int mRecordTextureId = 0;

    /**
     * While true, each drawn frame sends the processed texture to RecordManager; once false, the
     * next drawn frame cancels any running timer.
     */
    private boolean isRecording = false;//录制状态

    /**
     * Volatile because callTakePicture sets it outside the draw loop; it is cleared after one
     * capture attempt, whether or not saving succeeded.
     */
    private volatile boolean isTakePicture = false;
    private boolean isVr = false;
    private File mPictureFile = null;

    // 默认关闭帧率
    private int mFrameRate = 0;
    /**
     * Created lazily on the first recorded frame when mFrameRate > 0, and cancelled when recording
     * stops or on release. A rate change while it runs has no effect until it is recreated.
     */
    private Timer timer;

    private boolean isGainBitmap = false;


    @Override
    protected void onRendererCreated(GL10 gl, EGLConfig config) {
        mVgaFilter = new VGAFilter();
        mRealTimeFilter = FilterManager.getFilterGroup();
        mDisplayFilter = new DisplayFilter();

        // A single texture of the VGA filter's type, created on the GL thread because the GL
        // context exists only from this callback on.
        textureId = GlUtils.createTexture(mVgaFilter.getTextureType());
    }

    @Override
    protected void onRendererChanged(GL10 gl, int width, int height) {
        GLES20.glClearColor(0, 0, 0, 0);
        // Resetting the input size to zero makes onRendererDrawFrame skip all work until
        // setFrameData supplies a nonzero size.
        onInputSizeChanged(0, 0);
        onDisplaySizeChanged(width, height);
    }

    @Override
    protected void onRendererDrawFrame(GL10 gl) {
        // 图像存在时才进行图像处理
        if (mTextureWidth != 0 && mTextureHeight != 0) {
            // Each stage renders its input texture into its own framebuffer and returns the output
            // texture id, which the next stage consumes.
            if (mVgaFilter != null)
                mCurrentTextureId = mVgaFilter.drawFrameBuffer(textureId);

            if (mRealTimeFilter != null)
                mCurrentTextureId = mRealTimeFilter.drawFrameBuffer(mCurrentTextureId);

            // Snapshot read by the recorder timer task, which runs on the Timer's thread rather
            // than the GL thread.
            mRecordTextureId = mCurrentTextureId;

            // The picture is drawn into the full display viewport and saved before the normal
            // display pass, which then draws the frame again.
            if (isTakePicture && mPictureFile != null) {
                try {
                    GLES30.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                    mDisplayFilter.drawFrame(mCurrentTextureId);
                    TakePictureUtils.saveFrame(mPictureFile, mDisplayWidth, mDisplayHeight);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                isTakePicture = false;
            }

            if (mDisplayFilter != null) {
                if (isVr) {
                    // The split path does not reset the viewport here, unlike the normal path
                    // below.
                    mDisplayFilter.drawFrameSplit(mCurrentTextureId);
                } else {
                    GLES30.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                    mDisplayFilter.drawFrame(mCurrentTextureId);
                }
            }
            if (isRecording) {
                // Sizes are refreshed on every recorded frame; the display size comes from the
                // PixelHelper constants, not from the surface size.
                RecordManager.getInstance().setTextureSize(mTextureWidth, mTextureHeight);
                RecordManager.getInstance().setDisplaySize(PixelHelper.PIXEL_WIDTH, PixelHelper.PIXEL_HEIGHT);

                // The timer period is 1000 / mFrameRate ms by integer division, so 30 fps gives 33
                // ms. With a rate of 0, each drawn frame is sent directly, stamped with
                // System.nanoTime().
                if (mFrameRate > 0) {
                    if (timer == null) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                RecordManager.getInstance().frameAvailable();
                                RecordManager.getInstance().drawRecorderFrame(mRecordTextureId, System.nanoTime());
                            }
                        }, 0, 1000 / mFrameRate);
                    }
                } else {
                    RecordManager.getInstance().frameAvailable();
                    RecordManager.getInstance().drawRecorderFrame(mRecordTextureId, System.nanoTime());
                }
            } else {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }
    }

    @Override
    protected void onInputSizeChanged(int width, int height) {
        // Only a real size change reinitialises the VGA framebuffer and notifies the filters, so
        // repeated setFrameData calls at the same size skip this.
        if (this.mTextureWidth != width
                || this.mTextureHeight != height) {
            this.mTextureWidth = width;
            this.mTextureHeight = height;
            if (mVgaFilter != null) {
                mVgaFilter.onInputSizeChanged(width, height);
                mVgaFilter.initFramebuffer(width, height);
            }
            if (mRealTimeFilter != null)
                mRealTimeFilter.onInputSizeChanged(width, height);
            if (mDisplayFilter != null)
                mDisplayFilter.onInputSizeChanged(width, height);
        }

    }

    @Override
    protected void onDisplaySizeChanged(int width, int height) {
        // Stored for the viewports and picture saving, and pushed to every filter without a change
        // check.
        mDisplayWidth = width;
        mDisplayHeight = height;
        if (mVgaFilter != null)
            mVgaFilter.onDisplayChanged(width, height);
        if (mRealTimeFilter != null)
            mRealTimeFilter.onDisplayChanged(width, height);
        if (mDisplayFilter != null)
            mDisplayFilter.onDisplayChanged(width, height);

    }

    @Override
    public <T> void setFrameData(T buffers, int w, int h) {
        if (mVgaFilter != null) {
            // A non-Bitmap argument throws ClassCastException here; before onSurfaceCreated the
            // filter is null, so the call does nothing.
            mVgaFilter.setBitmap((Bitmap) buffers,w,h);
            onInputSizeChanged(w, h);
        }
    }

    @Override
    public void callRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    @Override
    public void setFrameRate(int frameRate) {
        this.mFrameRate = frameRate;
    }

    @Override
    public void callTakePicture(File file) {
        mPictureFile = file;
        isTakePicture = true;
    }

    @Override
    public void switchVR(boolean vr) {
        isVr = vr;
    }

    @Override
    public void setFilterType(FilterType type) {
        if (mRealTimeFilter != null) {
            mRealTimeFilter.changeFilter(type);
        }
        TakePictureUtils.setFilterType(type);
    }

    @Override
    public void setZoomScale(Zoom zoom, float scale, boolean isPreview) {
        if (mRealTimeFilter != null) {
            // The zoom goes to the filter group and is also kept in the base fields so the getters
            // can report it.
            mRealTimeFilter.changeZoomScale(zoom, scale);
        }
        mZoom = zoom;
        mZoomScale = scale;
        this.isPreview = isPreview;
    }

    @Override
    public void setTranslation(float transX, float transY, boolean isPreview) {
        // The isPreview argument is not used here; the translation always goes to the real-time
        // filter group.
        if (mRealTimeFilter != null) {
            mRealTimeFilter.changeTranslation(transX, transY);
        }
        translationX = transX;
        translationY = transY;
    }

    @Override
    public void setTexCoordArray(FloatBuffer texCoordArray) {
        if (mVgaFilter != null)
            mVgaFilter.setTexCoordArray(texCoordArray);
    }

    @Override
    public void setGainBitmap(boolean gainBitmap) {
        this.isGainBitmap = gainBitmap;
    }

    @Override
    public FilterType getFilterType() {
        if (mRealTimeFilter != null) {
            return mRealTimeFilter.getFilterType();
        }
        // Returned before onRendererCreated has built the filter group.
        return FilterType.SOURCE;
    }

    @Override
    public Zoom getZoom() {
        return mZoom;
    }

    @Override
    public float getZoomScale() {
        return mZoomScale;
    }

    @Override
    public float getTranslationX() {
        return translationX;
    }

    @Override
    public float getTranslationY() {
        return translationY;
    }

    @Override
    public boolean isPreview() {
        return isPreview;
    }

    @Override
    public void release() {
        if (mVgaFilter != null)
            mVgaFilter.release();
        if (mRealTimeFilter != null)
            mRealTimeFilter.release();
        if (mDisplayFilter != null)
            mDisplayFilter.release();
        // Stops a recording timer that is still running, so no task keeps drawing after the
        // filters are released.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
