package com.valdelix.baselibrary.egl.util;

/**
 * How a zoom scale is applied to the picture.
 */
public enum Zoom {
    /**
     * Scale about the centre of the picture (the default).
     */
    CENTER_VARIABLE
}
