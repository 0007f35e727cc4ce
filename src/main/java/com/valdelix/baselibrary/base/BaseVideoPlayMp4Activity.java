/*
 * Builds a full-screen GL video surface and lays the subclass layout over it, without starting
 * playback itself. With decodeType 4 it uses a MyGLSurfaceView and otherwise a GLFrameSurface
 * drawn by GLFrameRenderer, which init() then hands to MyMediaCodec. The activity registers as the
 * FHSDK notify callback on a new static handle, asks for an I-frame on type-4 events, and in
 * onDestroy unregisters and releases the codec.
 */
package com.valdelix.baselibrary.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fh.lib.Define;
import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.Interface.MyMediaCodec;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.opengles.GLFrameSurface;
import com.valdelix.baselibrary.opengles.gl.MyGLSurfaceView;

public class BaseVideoPlayMp4Activity extends BaseActivity implements Define.CbDataInterface {

    private GLFrameSurface glFrameSurface;
    public GLFrameRenderer mFrameRender;

    protected ViewGroup mLayout;
    public View contentView;

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullscreen();

        // Replaces the static FHSDK.handle that the notify registration and onDestroy use.
        FHSDK.handle = FHSDK.createPlayHandle();

        mLayout = new FrameLayout(BaseVideoPlayMp4Activity.this);

        if (PlayInfo.decodeType == 4) {
            MyGLSurfaceView glSurface = new MyGLSurfaceView(BaseVideoPlayMp4Activity.this);
            mLayout.addView(glSurface);
        } else {
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            glFrameSurface = new GLFrameSurface(BaseVideoPlayMp4Activity.this);
            glFrameSurface.setEGLContextClientVersion(2);
            mFrameRender = new GLFrameRenderer(getContext(), glFrameSurface, dm);
            glFrameSurface.setRenderer(mFrameRender);
            mLayout.addView(glFrameSurface);
        }
        // Runs after the surface is built so the software renderer exists when it is passed to
        // MyMediaCodec.
        init();

        setContentView(mLayout);

        FHSDK.registerNotifyCallBack(FHSDK.handle, BaseVideoPlayMp4Activity.this);
    }


    private void init() {
        if (PlayInfo.decodeType == 4) {
            MyMediaCodec.getInstance().init(null);
        } else {
            MyMediaCodec.getInstance().init(mFrameRender);
        }

    }


    @Override
    protected void onDestroy() {
        FHSDK.unRegisterNotifyCallBack(FHSDK.handle);
        BaseApplication.getInstance().requestVideoData(false);
        MyMediaCodec.getInstance().unInit();
        super.onDestroy();
    }

    /**
     * Requires mLayout, so it must be called after super.onCreate; the inflated layout stacks
     * above the video surface.
     */
    @Override
    public void setContentView(@LayoutRes int layoutId) {
        LayoutInflater mInflater = LayoutInflater.from(this);  // view是你要加载的layout
        contentView = mInflater.inflate(layoutId, null);
        mLayout.addView(contentView);
    }

    @Override
    public void cb_data(int type, byte[] data, int length) {
        onCbData(type, data, length);
    }

    /**
     * 飞行器回调
     */
    public void onCbData(int type, byte[] data, int length) {
        // Only type 4 is handled, by asking the application for a new I-frame.
        switch (type) {
            case 4: {
                BaseApplication.getInstance().requestIFrame();
            }
            break;
        }
    }
}
