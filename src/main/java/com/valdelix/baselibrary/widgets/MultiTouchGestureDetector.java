/*
 * Turns the touches on the video into pinch and move gestures: with two or more fingers down, the
 * change of their spread gives a scale factor about their centre; the movement of that centre (or
 * of a single finger) gives a move. Callers subclass SimpleOnMultiTouchGestureListener and override
 * what they want.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.view.MotionEvent;

public class MultiTouchGestureDetector {

    public static class SimpleOnMultiTouchGestureListener {

        /** The fingers' spread changed by scaleFactor (new / previous) about focusX, focusY. */
        public void onScale(float scaleFactor, float focusX, float focusY) {
        }

        /** The fingers' centre moved by dx, dy pixels. */
        public void onMove(float dx, float dy) {
        }
    }

    private final SimpleOnMultiTouchGestureListener listener;
    private float lastFocusX;
    private float lastFocusY;
    private float lastSpan;

    public MultiTouchGestureDetector(Context context, SimpleOnMultiTouchGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A finger lifting no longer counts in the centre and spread.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        if (count == 0) {
            return false;
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        float spread = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                spread += Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
            }
        }
        float span = count > 1 ? spread / count : 0;

        if (action == MotionEvent.ACTION_MOVE) {
            if (count > 1 && lastSpan > 0 && span > 0) {
                listener.onScale(span / lastSpan, focusX, focusY);
            }
            if (focusX != lastFocusX || focusY != lastFocusY) {
                listener.onMove(focusX - lastFocusX, focusY - lastFocusY);
            }
        }
        // Down, up and pointer changes only set a new starting point.
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastSpan = span;
        return true;
    }
}
