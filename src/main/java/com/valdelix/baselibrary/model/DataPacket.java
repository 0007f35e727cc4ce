package com.valdelix.baselibrary.model;

import android.graphics.Bitmap;

/**
 * One video frame for the renderer and the recorder: either YUV420P planes (isYuv) or a decoded
 * bitmap, with its size.
 */
public class DataPacket {

    private boolean yuv;
    private Bitmap bitmap;
    private int width;
    private int height;
    private byte[] y;
    private byte[] u;
    private byte[] v;

    public boolean isYuv() {
        return yuv;
    }

    public void setYuv(boolean yuv) {
        this.yuv = yuv;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public byte[] getY() {
        return y;
    }

    public void setY(byte[] y) {
        this.y = y;
    }

    public byte[] getU() {
        return u;
    }

    public void setU(byte[] u) {
        this.u = u;
    }

    public byte[] getV() {
        return v;
    }

    public void setV(byte[] v) {
        this.v = v;
    }
}
