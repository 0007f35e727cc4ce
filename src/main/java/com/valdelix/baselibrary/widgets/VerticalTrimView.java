/*
 * The upright trim bar (up/down trim): TrimView turned so that its start end is at the top. The
 * position counts from the top, and the send thread sends getMax() - getPosition(), so a press on
 * the top end ("+") raises the sent value.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalTrimView extends TrimView {

    public VerticalTrimView(Context context) {
        this(context, null);
    }

    public VerticalTrimView(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
