package com.valdelix.baselibrary.egl.filter.data;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TextureRotationUtils;

import java.nio.FloatBuffer;

/**
 * Draws a decoded frame (Bitmap) into a framebuffer of the frame's size and returns its texture:
 * the latest bitmap given to setBitmap is uploaded into the texture passed to drawFrameBuffer,
 * which keeps showing it until the next one. Build, draw and release on the GL thread.
 */
public class VGAFilter {

    private final int mProgram;
    private final int mPositionHandle;
    private final int mTexCoordHandle;
    private final int mSamplerHandle;

    private final FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;

    private final int[] mFrameBuffer = new int[1];
    private final int[] mFrameBufferTexture = new int[1];
    private int mInputWidth;
    private int mInputHeight;

    private Bitmap mBitmap;

    public VGAFilter() {
        mProgram = GlUtils.createProgram(GlUtils.VERTEX_SHADER, GlUtils.TEXTURE_FRAGMENT_SHADER);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mSamplerHandle = GLES20.glGetUniformLocation(mProgram, "inputTexture");
        mVertexBuffer = GlUtils.createFloatBuffer(TextureRotationUtils.CubeVertices);
        mTexCoordBuffer = GlUtils.createFloatBuffer(TextureRotationUtils.TextureVertices);
    }

    public int getTextureType() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * The next frame to draw; width and height are its size.
     */
    public void setBitmap(Bitmap bitmap, int width, int height) {
        mBitmap = bitmap;
    }

    public int drawFrameBuffer(int textureId) {
        if (mFrameBuffer[0] == 0) {
            return mFrameBufferTexture[0];
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        Bitmap bitmap = mBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            mBitmap = null;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glViewport(0, 0, mInputWidth, mInputHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        GLES20.glUniform1i(mSamplerHandle, 0);
        GlUtils.drawQuad(mPositionHandle, mTexCoordHandle, mVertexBuffer, mTexCoordBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return mFrameBufferTexture[0];
    }

    public void onInputSizeChanged(int width, int height) {
        mInputWidth = width;
        mInputHeight = height;
    }

    /**
     * (Re)makes the framebuffer at the frame's size; none for an empty size.
     */
    public void initFramebuffer(int width, int height) {
        GlUtils.deleteFrameBuffer(mFrameBuffer, mFrameBufferTexture);
        if (width > 0 && height > 0) {
            GlUtils.createFrameBuffer(mFrameBuffer, mFrameBufferTexture, width, height);
        }
    }

    public void onDisplayChanged(int width, int height) {
    }

    public void setTexCoordArray(FloatBuffer texCoordArray) {
        mTexCoordBuffer = texCoordArray;
    }

    public void release() {
        GLES20.glDeleteProgram(mProgram);
        GlUtils.deleteFrameBuffer(mFrameBuffer, mFrameBufferTexture);
    }
}
