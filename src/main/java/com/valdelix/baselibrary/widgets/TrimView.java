/*
 * A trim bar of the control screen: a scale from 0 to MAX with its centre (MAX / 2) marked, and an
 * end at each side. A press on the start end (left; top when vertical) moves the position one step
 * towards 0, a press on the other end one step towards MAX. The send thread reads the position
 * from its own thread: the rotate trim shares its byte with two flag bits, so MAX stays below 64.
 * This class is the horizontal bar; VerticalTrimView turns it upright.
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

public class TrimView extends View {

    private static final int MAX = 32;
    private static final int COLOR_BAR = 0x88000000;
    private static final int COLOR_MARK = 0xFFFFFFFF;
    private static final int COLOR_POSITION = 0xFFFF9800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final boolean vertical;
    private final float density;
    private volatile int position = MAX / 2;

    public TrimView(Context context) {
        this(context, null);
    }

    public TrimView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    protected TrimView(Context context, AttributeSet attrs, boolean vertical) {
        super(context, attrs);
        this.vertical = vertical;
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * density);
    }

    public int getPosition() {
        return position;
    }

    public int getMax() {
        return MAX;
    }

    /** The bar's length and thickness in pixels, along and across its direction. */
    private float length() {
        return vertical ? getHeight() : getWidth();
    }

    private float thickness() {
        return vertical ? getWidth() : getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int along = (int) (160 * density);
        int across = (int) (32 * density);
        setMeasuredDimension(resolveSize(vertical ? across : along, widthMeasureSpec),
                resolveSize(vertical ? along : across, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || length() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float at = vertical ? event.getY() : event.getX();
            float end = thickness();
            if (at < end && position > 0) {
                position--;
            } else if (at > length() - end && position < MAX) {
                position++;
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float len = length();
        float th = thickness();
        if (vertical) {
            // Drawn as the horizontal bar turned a quarter to the right, so the start end is on top.
            canvas.save();
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        }
        rect.set(0, 0, len, th);
        paint.setColor(COLOR_BAR);
        canvas.drawRoundRect(rect, th / 2, th / 2, paint);

        paint.setColor(COLOR_MARK);
        float textY = th / 2 - (paint.descent() + paint.ascent()) / 2;
        // Horizontal: "-" at the start. Vertical: the top (start) raises the sent value, so "+".
        drawUpright(canvas, vertical ? "+" : "-", th / 2, textY, th);
        drawUpright(canvas, vertical ? "-" : "+", len - th / 2, textY, th);

        float scaleStart = th;
        float scaleLength = len - 2 * th;
        paint.setStrokeWidth(density);
        canvas.drawLine(scaleStart, th / 2, scaleStart + scaleLength, th / 2, paint);
        canvas.drawLine(scaleStart + scaleLength / 2, th / 4, scaleStart + scaleLength / 2, th * 3 / 4, paint);
        paint.setColor(COLOR_POSITION);
        canvas.drawCircle(scaleStart + scaleLength * position / MAX, th / 2, th / 4, paint);
        if (vertical) {
            canvas.restore();
        }
    }

    /** Draws an end's sign so that it reads upright when the bar is turned. */
    private void drawUpright(Canvas canvas, String sign, float x, float y, float th) {
        if (!vertical) {
            canvas.drawText(sign, x, y, paint);
            return;
        }
        canvas.save();
        canvas.rotate(-90, x, th / 2);
        canvas.drawText(sign, x, y, paint);
        canvas.restore();
    }
}
