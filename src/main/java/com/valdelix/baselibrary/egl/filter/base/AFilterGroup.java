package com.valdelix.baselibrary.egl.filter.base;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.util.Zoom;

/**
 * The real-time filter group between the frame and the display. The only filter type is
 * FilterType.SOURCE, so the picture passes through unchanged: drawFrameBuffer returns the texture
 * it is given, and zoom and translation are kept but not applied here (the preview's zoom is the
 * frame filter's, see YUVFilter).
 */
public class AFilterGroup {

    private FilterType mFilterType = FilterType.SOURCE;

    public int drawFrameBuffer(int textureId) {
        return textureId;
    }

    public void onInputSizeChanged(int width, int height) {
    }

    public void onDisplayChanged(int width, int height) {
    }

    public void changeFilter(FilterType type) {
        mFilterType = type;
    }

    public void changeZoomScale(Zoom zoom, float scale) {
    }

    public void changeTranslation(float translationX, float translationY) {
    }

    public FilterType getFilterType() {
        return mFilterType;
    }

    public void release() {
    }
}
