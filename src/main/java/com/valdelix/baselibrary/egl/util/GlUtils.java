package com.valdelix.baselibrary.egl.util;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2 helpers for the filters and renderers; every method but createFloatBuffer runs on a
 * thread with a current GL context.
 */
public class GlUtils {

    private static final String TAG = "GlUtils";

    /**
     * The vertex shader every filter uses: a 2D quad (aPosition) and its texture coordinates
     * (aTextureCoord) passed to the fragment shader as textureCoordinate.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * Draws one RGBA texture (sampler inputTexture) as it is.
     */
    public static final String TEXTURE_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputTexture, textureCoordinate);\n" +
            "}\n";

    /**
     * One texture of the given target, linear filtering, clamped to its edges (so any frame size
     * works without mipmaps).
     */
    public static int createTexture(int type) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        setTextureParameters(type, textures[0]);
        return textures[0];
    }

    /**
     * Three textures for the Y, U and V planes of an I420 frame.
     */
    public static int[] createTextureYUV(int type) {
        int[] textures = new int[3];
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            setTextureParameters(type, texture);
        }
        return textures;
    }

    private static void setTextureParameters(int type, int texture) {
        GLES20.glBindTexture(type, texture);
        GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(type, 0);
    }

    /**
     * A framebuffer with an RGBA texture of width by height as its colour attachment; the ids are
     * written to frameBuffer[0] and frameBufferTexture[0].
     */
    public static void createFrameBuffer(int[] frameBuffer, int[] frameBufferTexture, int width, int height) {
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        frameBufferTexture[0] = createTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBufferTexture[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGlError("createFrameBuffer");
    }

    /**
     * Deletes a framebuffer made by createFrameBuffer, if any, and zeroes the ids.
     */
    public static void deleteFrameBuffer(int[] frameBuffer, int[] frameBufferTexture) {
        if (frameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer[0] = 0;
        }
        if (frameBufferTexture[0] != 0) {
            GLES20.glDeleteTextures(1, frameBufferTexture, 0);
            frameBufferTexture[0] = 0;
        }
    }

    /**
     * Compiles and links a program; 0 when either shader or the link fails (the log says why).
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Draws a quad as a triangle strip of four 2-component vertices and texture coordinates into
     * the bound framebuffer, with the program already in use.
     */
    public static void drawQuad(int positionHandle, int texCoordHandle, FloatBuffer vertices, FloatBuffer texCoords) {
        vertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(coords);
        buffer.position(0);
        return buffer;
    }
}
