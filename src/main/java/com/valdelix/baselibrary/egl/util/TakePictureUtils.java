package com.valdelix.baselibrary.egl.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.connect.image.TakePictureManager;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.ParamsManager;
import com.valdelix.baselibrary.helper.PixelHelper;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.model.Watermark;
import com.valdelix.baselibrary.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Saves the frame the renderer has just drawn as a JPEG photo. FunctionHelper.photograph sets the
 * options (scale, watermark, listener) before asking DrawManager for a photo; the renderer then
 * calls saveFrame on its GL thread.
 */
public class TakePictureUtils {

    private static boolean isScale;
    private static Watermark mWatermark;
    private static FilterType mFilterType = FilterType.SOURCE;
    private static OnPhotographListener mOnPhotographListener;

    /**
     * Reads width by height pixels back from the bound framebuffer, turns them upright, hands the
     * picture to TakePictureManager (the snapshot animation), scales it to PixelHelper's size when
     * isScale, draws the watermark, writes the JPEG to file, asks the media scanner for it and
     * tells the photograph listener (on the main thread).
     */
    public static void saveFrame(File file, int width, int height) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GlUtils.checkGlError("glReadPixels");
        buffer.rewind();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(buffer);
        // glReadPixels gives the bottom row first.
        Matrix flip = new Matrix();
        flip.preScale(1.0f, -1.0f);
        Bitmap picture = Bitmap.createBitmap(frame, 0, 0, width, height, flip, false);
        frame.recycle();
        TakePictureManager.getInstance().onPictureTaken(picture);

        Bitmap photo = picture;
        if (isScale && PixelHelper.PIXEL_WIDTH > 0 && PixelHelper.PIXEL_HEIGHT > 0
                && (PixelHelper.PIXEL_WIDTH != width || PixelHelper.PIXEL_HEIGHT != height)) {
            photo = Bitmap.createScaledBitmap(picture, PixelHelper.PIXEL_WIDTH, PixelHelper.PIXEL_HEIGHT, true);
        }
        if (mWatermark != null && mWatermark.getBitmap() != null) {
            // The animation shows picture: draw on a copy.
            if (photo == picture || !photo.isMutable()) {
                photo = photo.copy(Bitmap.Config.ARGB_8888, true);
            }
            new Canvas(photo).drawBitmap(mWatermark.getBitmap(), mWatermark.getX(), mWatermark.getY(), null);
        }

        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!photo.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("JPEG compress failed: " + file);
            }
        } finally {
            out.close();
        }
        if (photo != picture) {
            photo.recycle();
        }
        FileUtils.refreshMediaFile(ParamsManager.context, file);
        TakePictureManager.getInstance().onPictureSaved();

        final OnPhotographListener listener = mOnPhotographListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }

    /**
     * The photo is taken after the filter group, so it already has this filter (SOURCE: none).
     */
    public static void setFilterType(FilterType filterType) {
        mFilterType = filterType;
    }

    public static void setIsScale(boolean scale) {
        isScale = scale;
    }

    public static void setOnPhotographListener(OnPhotographListener listener) {
        mOnPhotographListener = listener;
    }

    public static void setWatermark(Watermark watermark) {
        mWatermark = watermark;
    }
}
