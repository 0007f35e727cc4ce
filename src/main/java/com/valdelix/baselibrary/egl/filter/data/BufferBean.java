package com.valdelix.baselibrary.egl.filter.data;

import java.nio.ByteBuffer;

/**
 * One I420 frame for the recorder: its Y, U and V planes.
 */
public class BufferBean {

    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;

    public ByteBuffer getY() {
        return y;
    }

    public void setY(ByteBuffer y) {
        this.y = y;
    }

    public ByteBuffer getU() {
        return u;
    }

    public void setU(ByteBuffer u) {
        this.u = u;
    }

    public ByteBuffer getV() {
        return v;
    }

    public void setV(ByteBuffer v) {
        this.v = v;
    }
}
