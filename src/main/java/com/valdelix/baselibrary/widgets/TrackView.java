/*
 * The track pad of the control screen: a point follows the finger over the pad and gives X from 0
 * (left) to maxX (right) and Y from 0 (bottom) to maxY (top), so Y grows upward as the sticks'
 * Y does; at rest and after release the point sits in the centre, maxX / 2 and maxY / 2
 * (63 for 127). The send thread reads the values from its own thread.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class TrackView extends View {

    private static final int COLOR_PAD = 0x55000000;
    private static final int COLOR_LINE = 0x88FFFFFF;
    private static final int COLOR_POINT = 0xFFFF9800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private int maxX = 127;
    private int maxY = 127;
    private volatile float xv = maxX / 2;
    private volatile float yv = maxY / 2;

    public TrackView(Context context) {
        this(context, null);
    }

    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
        xv = maxX / 2;
        invalidate();
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
        yv = maxY / 2;
        invalidate();
    }

    public float getXV() {
        return xv;
    }

    public float getYV() {
        return yv;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float x = Math.max(0, Math.min(getWidth(), event.getX()));
                float y = Math.max(0, Math.min(getHeight(), event.getY()));
                xv = x * maxX / getWidth();
                yv = (getHeight() - y) * maxY / getHeight();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                xv = maxX / 2;
                yv = maxY / 2;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        rect.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_PAD);
        canvas.drawRoundRect(rect, 12 * density, 12 * density, paint);
        paint.setColor(COLOR_LINE);
        paint.setStrokeWidth(density);
        canvas.drawLine(w / 2, 0, w / 2, h, paint);
        canvas.drawLine(0, h / 2, w, h / 2, paint);
        paint.setColor(COLOR_POINT);
        canvas.drawCircle(xv * w / maxX, (maxY - yv) * h / maxY, 12 * density, paint);
    }
}
