/*
 * The snapshot overlay's picture: an image inside a square (optionally rounded) outline that is
 * drawn from the top centre clockwise for the share of the outline the progress (0-100) gives.
 * setWidth and the corner radius are in dp; setProgress(progress, false) hides the outline.
 */
package com.valdelix.baselibrary.widgets.squareprogressbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SquareProgressBar extends View {

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path outline = new Path();
    private final Path segment = new Path();
    private final RectF rect = new RectF();
    private final Rect imageRect = new Rect();
    private float strokeWidth;
    private boolean roundedCorners;
    private float cornerRadius;
    private int progress;
    private boolean showProgress = true;
    private Bitmap bitmap;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        strokeWidth = dp(10);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setWidth(int width) {
        strokeWidth = dp(width);
        invalidate();
    }

    public void setColor(String color) {
        outlinePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setRoundedCorners(boolean roundedCorners, float radius) {
        this.roundedCorners = roundedCorners;
        this.cornerRadius = dp(radius);
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, true);
    }

    public void setProgress(int progress, boolean showProgress) {
        this.progress = Math.max(0, Math.min(100, progress));
        this.showProgress = showProgress;
        postInvalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        if (bitmap != null) {
            imageRect.set((int) strokeWidth, (int) strokeWidth,
                    (int) (getWidth() - strokeWidth), (int) (getHeight() - strokeWidth));
            canvas.drawBitmap(bitmap, null, imageRect, imagePaint);
        }
        if (!showProgress || progress == 0 || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        float radius = roundedCorners ? Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2) : 0;
        // Starts at the top centre and runs clockwise round the (rounded) square.
        outline.reset();
        outline.moveTo(rect.centerX(), rect.top);
        outline.lineTo(rect.right - radius, rect.top);
        outline.quadTo(rect.right, rect.top, rect.right, rect.top + radius);
        outline.lineTo(rect.right, rect.bottom - radius);
        outline.quadTo(rect.right, rect.bottom, rect.right - radius, rect.bottom);
        outline.lineTo(rect.left + radius, rect.bottom);
        outline.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - radius);
        outline.lineTo(rect.left, rect.top + radius);
        outline.quadTo(rect.left, rect.top, rect.left + radius, rect.top);
        outline.close();
        PathMeasure measure = new PathMeasure(outline, false);
        segment.reset();
        measure.getSegment(0, measure.getLength() * progress / 100f, segment, true);
        outlinePaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(segment, outlinePaint);
    }
}
