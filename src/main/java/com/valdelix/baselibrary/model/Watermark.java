package com.valdelix.baselibrary.model;

import android.graphics.Bitmap;

/**
 * A picture drawn onto saved photos at (x, y) in the photo's pixels, its top-left corner there.
 */
public class Watermark {

    private Bitmap bitmap;
    private int x;
    private int y;

    public Watermark(Bitmap bitmap, int x, int y) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
