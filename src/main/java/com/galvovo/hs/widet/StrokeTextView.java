/*
 * Draws outlined text by pairing this view with an unattached second TextView whose paint only
 * strokes the glyphs. Measuring copies the text into that view and measures it with the same
 * specs. Layout and layout params are mirrored onto it. onDraw paints the outline first so the
 * normal text is drawn over it.
 */
package com.galvovo.hs.widet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends AppCompatTextView {
    /** 用于描边的TextView **/
    private TextView borderText = null;
    public StrokeTextView(Context context){
        super(context);
        borderText = new TextView(context);
        init();
    }
    public StrokeTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }
    public StrokeTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }
    public void init(){
        // Stroke width 6 in semi-transparent black; gravity is copied once here, so later
        // setGravity calls don't reach the outline.
        TextPaint paint = borderText.getPaint();
        paint.setStrokeWidth(6);// 设置描边宽度
        paint.setStyle(Paint.Style.STROKE);// 对文字只描边
        borderText.setTextColor(Color.parseColor("#80000000"));// 设置描边颜色
        borderText.setGravity(getGravity());
    }
    @Override
    public void setLayoutParams (ViewGroup.LayoutParams params){
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence borderString = borderText.getText();
        // The outline's text is synced only here, so a text change made without a new measure pass
        // isn't copied.
        if(borderString==null||!borderString.equals(this.getText())){
            borderText.setText(this.getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
