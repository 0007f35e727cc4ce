package com.valdelix.baselibrary.listeners;

import android.graphics.Bitmap;

/**
 * Drives the snapshot animation while a photo is saved: the preview, progress 0-100, the end.
 */
public interface OnSavePicturesListener {
    void onStartAnim(Bitmap bitmap);

    void onProgress(int progress);

    void onComplete();
}
