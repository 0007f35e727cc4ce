package com.valdelix.baselibrary.connect.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.listeners.OnSavePicturesListener;

/**
 * Tells the live view's snapshot animation about each photo as TakePictureUtils saves it: the
 * picture itself when it has been read from the frame (onStartAnim), then progress 100 and the end
 * once its file is written. The listener is called on the main thread.
 */
public class TakePictureManager {

    private static TakePictureManager mInstance;

    private OnSavePicturesListener mOnSavePicturesListener;

    private TakePictureManager() {
    }

    public static TakePictureManager getInstance() {
        if (mInstance == null) {
            mInstance = new TakePictureManager();
        }
        return mInstance;
    }

    public void setOnSavePicturesListener(OnSavePicturesListener listener) {
        mOnSavePicturesListener = listener;
    }

    /**
     * A photo has been read from the frame; bitmap is what is being saved.
     */
    public void onPictureTaken(final Bitmap bitmap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnSavePicturesListener != null) {
                    mOnSavePicturesListener.onStartAnim(bitmap);
                }
            }
        });
    }

    /**
     * The photo's file has been written.
     */
    public void onPictureSaved() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnSavePicturesListener != null) {
                    mOnSavePicturesListener.onProgress(100);
                    mOnSavePicturesListener.onComplete();
                }
            }
        });
    }
}
