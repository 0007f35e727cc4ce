package com.valdelix.baselibrary.egl.util;

/**
 * Quad vertices and texture coordinates, each in the order bottom-left, bottom-right, top-left,
 * top-right (a triangle strip). Frame data is uploaded top row first, so the frame coordinates
 * put t=0 at the top of the screen; a framebuffer texture is drawn with TextureVerticesDisplay.
 */
public class TextureRotationUtils {

    public static final float[] CubeVertices = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * The frame upright (main camera).
     */
    public static final float[] TextureVertices = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * The frame turned 90 degrees clockwise (sub-camera mounted MRDirection.POSITIVE).
     */
    public static final float[] TextureVerticesPositive = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    /**
     * The frame turned 90 degrees anticlockwise (sub-camera mounted MRDirection.REVERSE).
     */
    public static final float[] TextureVerticesReverse = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    /**
     * A framebuffer texture (bottom row first), drawn upright.
     */
    public static final float[] TextureVerticesDisplay = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
}
