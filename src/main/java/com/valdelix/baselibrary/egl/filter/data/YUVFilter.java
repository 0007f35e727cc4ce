package com.valdelix.baselibrary.egl.filter.data;

import android.opengl.GLES20;

import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TextureRotationUtils;
import com.valdelix.baselibrary.egl.util.Zoom;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Turns an I420 frame (Y, U and V planes, U and V at half width and height) into RGB: the planes
 * are uploaded as three luminance textures on units 0, 1 and 2 and drawn through a BT.601
 * (video range) shader into a framebuffer of the frame's size, whose texture is returned. Build,
 * draw and release on the GL thread.
 */
public class YUVFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D yTexture;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform sampler2D vTexture;\n" +
            "void main() {\n" +
            "    float y = 1.164 * (texture2D(yTexture, textureCoordinate).r - 0.0625);\n" +
            "    float u = texture2D(uTexture, textureCoordinate).r - 0.5;\n" +
            "    float v = texture2D(vTexture, textureCoordinate).r - 0.5;\n" +
            "    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n" +
            "}\n";

    private final int mProgram;
    private final int mPositionHandle;
    private final int mTexCoordHandle;
    private final int[] mSamplerHandles = new int[3];

    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;

    private final int[] mFrameBuffer = new int[1];
    private final int[] mFrameBufferTexture = new int[1];
    private int mInputWidth;
    private int mInputHeight;

    private float mZoomScale = 1.0f;
    private float mTranslationX;
    private float mTranslationY;

    public YUVFilter() {
        mProgram = GlUtils.createProgram(GlUtils.VERTEX_SHADER, FRAGMENT_SHADER);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mSamplerHandles[0] = GLES20.glGetUniformLocation(mProgram, "yTexture");
        mSamplerHandles[1] = GLES20.glGetUniformLocation(mProgram, "uTexture");
        mSamplerHandles[2] = GLES20.glGetUniformLocation(mProgram, "vTexture");
        mTexCoordBuffer = GlUtils.createFloatBuffer(TextureRotationUtils.TextureVertices);
        updateVertices();
    }

    public int getTextureType() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Uploads the planes to texIds (made by GlUtils.createTextureYUV) and draws them into the
     * framebuffer; returns the framebuffer's texture.
     */
    public int drawFrameBuffer(ByteBuffer[] yuv, int[] texIds, int width, int height) {
        if (mFrameBuffer[0] == 0 || yuv == null) {
            return mFrameBufferTexture[0];
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        for (int i = 0; i < 3; i++) {
            int planeWidth = i == 0 ? width : width / 2;
            int planeHeight = i == 0 ? height : height / 2;
            yuv[i].position(0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texIds[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, planeWidth, planeHeight, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yuv[i]);
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glViewport(0, 0, mInputWidth, mInputHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        for (int i = 0; i < 3; i++) {
            GLES20.glUniform1i(mSamplerHandles[i], i);
        }
        GlUtils.drawQuad(mPositionHandle, mTexCoordHandle, mVertexBuffer, mTexCoordBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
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

    /**
     * Scales the picture about its centre (scale 1 is the whole frame).
     */
    public void setZoomScale(Zoom zoom, float scale) {
        mZoomScale = scale;
        updateVertices();
    }

    /**
     * Moves the picture by a fraction of its size (1 is half the frame, GL units).
     */
    public void setTranslation(float translationX, float translationY) {
        mTranslationX = translationX;
        mTranslationY = translationY;
        updateVertices();
    }

    public void setTexCoordArray(FloatBuffer texCoordArray) {
        mTexCoordBuffer = texCoordArray;
    }

    private void updateVertices() {
        float[] vertices = TextureRotationUtils.CubeVertices.clone();
        for (int i = 0; i < vertices.length; i += 2) {
            vertices[i] = vertices[i] * mZoomScale + mTranslationX;
            vertices[i + 1] = vertices[i + 1] * mZoomScale + mTranslationY;
        }
        mVertexBuffer = GlUtils.createFloatBuffer(vertices);
    }

    public void release() {
        GLES20.glDeleteProgram(mProgram);
        GlUtils.deleteFrameBuffer(mFrameBuffer, mFrameBufferTexture);
    }
}
