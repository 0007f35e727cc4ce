/*
 * Renders queued YUV frames. setFrameData records the frame size and enqueues the buffer array.
 * Each drawn frame drains the whole queue, passing every buffer through the YUV filter, the shared
 * real-time filter group and the display filter in turn. Per buffer it may save one picture to a
 * file, draw split-screen for VR, and read the screen back into a Bitmap for the listener. Zoom
 * and translation calls go to the YUV filter when marked as preview and to the filter group
 * otherwise.
 */
package com.valdelix.baselibrary.egl.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;
import com.valdelix.baselibrary.egl.filter.color.DisplayFilter;
import com.valdelix.baselibrary.egl.filter.data.YUVFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.FilterManager;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TakePictureUtils;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class YUVSurfaceRenderer extends BaseSurfaceRenderer {


    private YUVFilter mYuvFilter;
    private AFilterGroup mRealTimeFilter;    //  实时滤镜组
    private DisplayFilter mDisplayFilter;    //  显示滤镜

    // 屏幕宽高
    private int mDisplayWidth;
    private int mDisplayHeight;
    // 图片宽高
    private int mTextureWidth;
    private int mTextureHeight;
    // 纹理id

    private int[] textureId = new int[3];

    // 处理完成后最终显示于屏幕上的纹理Id
    private int mCurrentTextureId = 0;

    /**
     * Volatile because callTakePicture sets it outside the draw loop; it is cleared after one
     * capture attempt, whether or not saving succeeded.
     */
    private volatile boolean isTakePicture = false;
    private boolean isVr = false;
    private File mPictureFile = null;

    // 默认关闭帧率
    protected int mFrameRate;

    private boolean isGainBitmap = false;

    /**
     * Passes frames from the setFrameData caller to the GL thread. Built without a capacity, so
     * offer always accepts, and frames stay queued while drawing is skipped.
     */
    private final LinkedBlockingQueue<ByteBuffer[]> blockingQueue = new LinkedBlockingQueue<ByteBuffer[]>();


    @Override
    protected void onRendererCreated(GL10 gl, EGLConfig config) {
        mYuvFilter = new YUVFilter();
        mRealTimeFilter = FilterManager.getFilterGroup();
        mDisplayFilter = new DisplayFilter();

        textureId = GlUtils.createTextureYUV(mYuvFilter.getTextureType());
    }

    @Override
    protected void onRendererChanged(GL10 gl, int width, int height) {
        GLES20.glClearColor(0, 0, 0, 0);
        // Zeroing the input size pauses drawing until setFrameData supplies a nonzero size; frames
        // already queued are drawn once it does.
        onInputSizeChanged(0, 0);
        onDisplaySizeChanged(width, height);
    }

    @Override
    protected void onRendererDrawFrame(GL10 gl) {
        // 图像存在时才进行图像处理
        if (mTextureWidth != 0 && mTextureHeight != 0) {
            // Drains every queued frame in one draw call, so with three frames queued, all three
            // are filtered and displayed and only the last stays on screen.
            while (blockingQueue.size() > 0) {
                if (mYuvFilter != null)
                    mCurrentTextureId = mYuvFilter.drawFrameBuffer(blockingQueue.poll(), textureId, mTextureWidth, mTextureHeight);

                if (mRealTimeFilter != null)
                    mCurrentTextureId = mRealTimeFilter.drawFrameBuffer(mCurrentTextureId);

                // The picture is taken from the first buffer drawn after the request.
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
                if (isVr) {
                    mDisplayFilter.drawFrameSplit(mCurrentTextureId);
                } else {
                    GLES30.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                    mDisplayFilter.drawFrame(mCurrentTextureId);
                }

                // Capture runs only when a listener is set and isGainBitmap is true, and it reads
                // the display-sized area just drawn.
                if (mOnBitmapListener!=null)
                if (isGainBitmap) {
                    //抓取画面
                    ByteBuffer buf = ByteBuffer.allocateDirect(mDisplayWidth * mDisplayHeight * 4);
                    buf.order(ByteOrder.LITTLE_ENDIAN);
                    GLES30.glReadPixels(0, 0, mDisplayWidth, mDisplayHeight,
                            GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,
                            buf);
                    GlUtils.checkGlError("glReadPixels");
                    // Returns the position to 0 so copyPixelsFromBuffer reads from the start of
                    // the pixels.
                    buf.rewind();
                    Bitmap bmp = Bitmap.createBitmap(mDisplayWidth, mDisplayHeight, Bitmap.Config.ARGB_8888);
                    bmp.copyPixelsFromBuffer(buf);
                    // glReadPixels returns rows starting from the bottom of the surface, so the
                    // bitmap is reoriented before delivery.
                    bmp = BitmapUtils.getRotatedBitmap(bmp, 180);
                    bmp = BitmapUtils.getFlipBitmap(bmp);
                    mOnBitmapListener.onBitmap(bmp);

                }

            }
        }
    }

    @Override
    protected void onInputSizeChanged(int width, int height) {
        // Only a real size change reinitialises the YUV framebuffer and notifies the filters;
        // per-frame calls at the same size skip this.
        if (this.mTextureWidth != width
                || this.mTextureHeight != height) {
            this.mTextureWidth = width;
            this.mTextureHeight = height;
            if (mYuvFilter != null) {
                mYuvFilter.onInputSizeChanged(width, height);
                mYuvFilter.initFramebuffer(width, height);
            }
            if (mRealTimeFilter != null)
                mRealTimeFilter.onInputSizeChanged(width, height);
            if (mDisplayFilter != null)
                mDisplayFilter.onInputSizeChanged(width, height);
        }
    }

    @Override
    protected void onDisplaySizeChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
        if (mYuvFilter != null)
            mYuvFilter.onDisplayChanged(width, height);
        if (mRealTimeFilter != null)
            mRealTimeFilter.onDisplayChanged(width, height);
        if (mDisplayFilter != null)
            mDisplayFilter.onDisplayChanged(width, height);
    }

    @Override
    public <T> void setFrameData(T buffers, int w, int h) {
        // The size is updated before enqueuing, so the draw loop, which runs only at a nonzero
        // size, already has this frame's size when it polls it. A non-ByteBuffer[] argument throws
        // ClassCastException.
        onInputSizeChanged(w, h);
        blockingQueue.offer((ByteBuffer[]) buffers);
    }

    @Override
    public void callRecording(boolean isRecording) {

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
        // Preview calls change only the YUV filter and leave the stored zoom, scale and flag
        // unchanged, so getZoom, getZoomScale and isPreview reflect only the last non-preview
        // call.
        if (isPreview) {
            if (mYuvFilter != null) {
                mYuvFilter.setZoomScale(zoom, scale);
            }
        } else {
            if (mRealTimeFilter != null) {
                mRealTimeFilter.changeZoomScale(zoom, scale);
            }
            mZoom = zoom;
            mZoomScale = scale;
            this.isPreview = isPreview;
        }
    }

    @Override
    public void setTranslation(float transX, float transY, boolean isPreview) {
        // Same split as setZoomScale: preview translation stays in the YUV filter, while the
        // getters report only non-preview values.
        if (isPreview) {
            if (mYuvFilter != null) {
                mYuvFilter.setTranslation(transX, transY);
            }
        } else {
            if (mRealTimeFilter != null) {
                mRealTimeFilter.changeTranslation(transX, transY);
            }
            translationX = transX;
            translationY = transY;
        }
    }

    @Override
    public void setTexCoordArray(FloatBuffer texCoordArray) {
        if (mYuvFilter != null)
            mYuvFilter.setTexCoordArray(texCoordArray);
    }

    @Override
    public void setGainBitmap(boolean gainBitmap) {
        isGainBitmap = gainBitmap;
    }

    @Override
    public FilterType getFilterType() {
        if (mRealTimeFilter != null) {
            return mRealTimeFilter.getFilterType();
        }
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
        if (mYuvFilter != null)
            mYuvFilter.release();
        if (mRealTimeFilter != null)
            mRealTimeFilter.release();
        if (mDisplayFilter != null)
            mDisplayFilter.release();
        // Drops any frames still waiting so they are never drawn after the filters are released.
        blockingQueue.clear();
    }

}
