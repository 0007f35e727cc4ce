package com.valdelix.baselibrary.egl.filter.color;

import android.opengl.GLES20;

import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TextureRotationUtils;

import java.nio.FloatBuffer;

/**
 * Draws a framebuffer texture onto the window surface (the screen, or the encoder's input
 * surface): drawFrame fills the viewport the caller set; drawFrameSplit shows it twice side by
 * side for VR, each half keeping the picture's proportions. Build, draw and release on the GL
 * thread.
 */
public class DisplayFilter {

    private final int mProgram;
    private final int mPositionHandle;
    private final int mTexCoordHandle;
    private final int mSamplerHandle;

    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mTexCoordBuffer;

    private int mInputWidth;
    private int mInputHeight;
    private int mDisplayWidth;
    private int mDisplayHeight;

    public DisplayFilter() {
        mProgram = GlUtils.createProgram(GlUtils.VERTEX_SHADER, GlUtils.TEXTURE_FRAGMENT_SHADER);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mSamplerHandle = GLES20.glGetUniformLocation(mProgram, "inputTexture");
        mVertexBuffer = GlUtils.createFloatBuffer(TextureRotationUtils.CubeVertices);
        mTexCoordBuffer = GlUtils.createFloatBuffer(TextureRotationUtils.TextureVerticesDisplay);
    }

    public void drawFrame(int textureId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(textureId);
    }

    public void drawFrameSplit(int textureId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int halfWidth = mDisplayWidth / 2;
        int height = mDisplayHeight;
        if (mInputWidth > 0 && mInputHeight > 0) {
            height = Math.min(mDisplayHeight, halfWidth * mInputHeight / mInputWidth);
        }
        int y = (mDisplayHeight - height) / 2;
        for (int i = 0; i < 2; i++) {
            GLES20.glViewport(i * halfWidth, y, halfWidth, height);
            draw(textureId);
        }
    }

    private void draw(int textureId) {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mSamplerHandle, 0);
        GlUtils.drawQuad(mPositionHandle, mTexCoordHandle, mVertexBuffer, mTexCoordBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void onInputSizeChanged(int width, int height) {
        mInputWidth = width;
        mInputHeight = height;
    }

    public void onDisplayChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    public void release() {
        GLES20.glDeleteProgram(mProgram);
    }
}
