/*
 * Adapts GLSurfaceView.Renderer into a base for frame renderers. GLSurfaceView calls the three GL
 * callbacks on its render thread in this order: created, then changed, then once per frame. Each
 * callback is passed unchanged to an abstract hook that subclasses implement. The class also holds
 * the zoom, scale, translation and preview state that subclasses set and report through the
 * getters. It keeps an optional listener that subclasses may hand rendered frames to as bitmaps.
 */
package com.valdelix.baselibrary.egl.render;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.util.Zoom;

import java.io.File;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseSurfaceRenderer implements GLSurfaceView.Renderer {

    /**
     * Set by a subclass's setZoomScale and read back through isPreview().
     */
    protected boolean isPreview;
    protected Zoom mZoom = Zoom.CENTER_VARIABLE;//缩放类型，默认中心缩放
    protected float mZoomScale = 1.0f; //缩放倍数，默认1f
    protected float translationX;
    protected float translationY;

    /**
     * Null until setOnBitmapListener is called, so subclasses check it before delivering a bitmap.
     */
    protected onBitmapListener mOnBitmapListener;


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onRendererCreated(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        onRendererChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        onRendererDrawFrame(gl);
    }


    protected abstract void onRendererCreated(GL10 gl, EGLConfig config);

    protected abstract void onRendererChanged(GL10 gl, int width, int height);

    protected abstract void onRendererDrawFrame(GL10 gl);

    protected abstract void onInputSizeChanged(int width, int height);

    protected abstract void onDisplaySizeChanged(int width, int height);

    /**
     * Generic so each subclass can accept its own frame type; the subclass casts the argument, so
     * passing the wrong type fails at that cast.
     */
    public abstract <T> void setFrameData(T buffers, int w, int h);

    public abstract void callRecording(boolean isRecording);

    public abstract void setFrameRate(int frameRate);

    public abstract void callTakePicture(File file);

    public abstract void switchVR(boolean vr);

    public abstract void setFilterType(FilterType type);

    public abstract void setZoomScale(Zoom zoom, float scale, boolean isPreview);

    public abstract void setTranslation(float transX, float transY, boolean isPreview);

    public abstract void setTexCoordArray(FloatBuffer texCoordArray);

    public abstract Zoom getZoom();

    public abstract float getZoomScale();

    public abstract float getTranslationX();

    public abstract float getTranslationY();

    public abstract boolean isPreview();

    public abstract void release();

    public abstract void setGainBitmap(boolean gainBitmap);

    public abstract FilterType getFilterType();

    public void setOnBitmapListener(onBitmapListener onBitmapListener) {
        mOnBitmapListener = onBitmapListener;
    }

    /**
     * YUVSurfaceRenderer calls this from onRendererDrawFrame, so the callback runs on the GL
     * render thread.
     */
    public interface onBitmapListener {
        void onBitmap(Bitmap bitmap);
    }

}
