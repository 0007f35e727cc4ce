/*
 * Slide to unlock: a rounded track with a hint text and a thumb at its start. The user drags the
 * thumb; released at the end of the track it calls the listener's onSuccess and returns to the
 * start, released earlier it springs back and nothing is called.
 */
package com.valdelix.baselibrary.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class SlideUnLockView extends View {

    public interface OnUnLockListener {
        void onSuccess();
    }

    private static final int COLOR_TRACK = 0xFF212121;
    private static final int COLOR_THUMB = 0xFF4CAF50;
    private static final int COLOR_TEXT = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private String text = "";
    private OnUnLockListener onUnLockListener;
    /** The thumb's distance from the start of the track, 0..getMaxOffset(). */
    private float offset;
    private float downX;
    private boolean dragging;
    private ValueAnimator springBack;

    public SlideUnLockView(Context context) {
        this(context, null);
    }

    public SlideUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setOnUnLockListener(OnUnLockListener onUnLockListener) {
        this.onUnLockListener = onUnLockListener;
    }

    private float getThumbSize() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float getMaxOffset() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - getThumbSize());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (260 * density), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float thumbStart = getPaddingLeft() + offset;
                // Only a press on the thumb starts a drag.
                if (getMaxOffset() <= 0 || event.getX() < thumbStart || event.getX() > thumbStart + getThumbSize()) {
                    return false;
                }
                if (springBack != null) {
                    springBack.cancel();
                }
                dragging = true;
                downX = event.getX() - offset;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    offset = Math.max(0, Math.min(getMaxOffset(), event.getX() - downX));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && offset >= getMaxOffset()) {
                    offset = 0;
                    invalidate();
                    if (onUnLockListener != null) {
                        onUnLockListener.onSuccess();
                    }
                } else {
                    springBack = ValueAnimator.ofFloat(offset, 0);
                    springBack.setDuration(200);
                    springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            offset = (float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
                    springBack.start();
                }
                return true;
            default:
                return dragging;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float thumb = getThumbSize();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = thumb / 2;
        rect.set(left, top, getWidth() - getPaddingRight(), top + thumb);
        paint.setColor(COLOR_TRACK);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The hint fades as the thumb nears the end.
        float max = getMaxOffset();
        textPaint.setAlpha(max > 0 ? (int) (255 * (1 - offset / max)) : 255);
        float textX = left + thumb + (rect.right - left - thumb) / 2;
        float textY = top + radius - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textX, textY, textPaint);

        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(left + offset + radius, top + radius, radius, paint);
    }
}
