/*
 * Draws a live chart of two integer series, x in red and y in blue, against a left axis at START_X
 * and a zero line at mid-height. addData appends one value to each series, widens the vertical
 * range when a value exceeds it, and posts a redraw. onLayout converts the SHOW_MAX_X_SIZE sample
 * window and the ±SHOW_MAX_Y_SIZE range into pixels per step, which drawData uses to place points.
 * A series is cleared once it grows past the window, so the chart restarts from the left instead
 * of scrolling.
 */
package com.galvovo.hs.widet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.valdelix.baselibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLineChartView extends View {
    protected Paint mBorderLinePaint;
    protected Paint mDottedLinePaint;
    protected Paint mDataXPaint;
    protected Paint mDataYPaint;
    protected Paint mDataQPaint;
    protected Paint mTextPaint;
    protected Paint mPointXPaint;
    protected Paint mPointYPaint;
    protected float ONE_SPACE_X;
    protected float ONE_SPACE_Y;

    /**
     * Pixel x of the vertical axis; labels go to its left and data starts here.
     */
    private static int START_X=80;
    //Y轴最大值
    private int SHOW_MAX_Y_SIZE = 128;

    /**
     * Number of samples one width holds, and the size past which addData clears each series.
     */
    private int SHOW_MAX_X_SIZE =  500;

    // 用来装数据的
    private List<Integer> dataXList = new ArrayList<>();
    private List<Integer> dataYList = new ArrayList<>();

    private boolean showX = true;
    private boolean showY = true;

    public MyLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //轴线画笔
        mBorderLinePaint = new Paint();
        mBorderLinePaint.setColor(Color.GRAY);
        mBorderLinePaint.setStyle(Paint.Style.STROKE);
        mBorderLinePaint.setStrokeWidth(5F);
        mBorderLinePaint.setAntiAlias(true);

        //文字
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(30F);

        //曲线
        mDataXPaint= new Paint();
        mDataXPaint.setAntiAlias(true);
        mDataXPaint.setColor(Color.RED);
        mDataXPaint.setStyle(Paint.Style.STROKE);
        mDataXPaint.setStrokeWidth(5F);

        //曲线
        mDataYPaint= new Paint();
        mDataYPaint.setAntiAlias(true);
        mDataYPaint.setColor(Color.BLUE);
        mDataYPaint.setStyle(Paint.Style.STROKE);
        mDataYPaint.setStrokeWidth(5F);

        //虚线
        mDottedLinePaint = new Paint();
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setStrokeWidth(1F);
        mDottedLinePaint.setColor(Color.GRAY);
        mDottedLinePaint.setAlpha(20);
        // 虚线部分长度为4个像素点，间距为4个像素点
        mDottedLinePaint.setPathEffect(new DashPathEffect(new float[]{4,4},0));

        //Q曲线
        mDataQPaint= new Paint();
        mDataQPaint.setAntiAlias(true);
        mDataQPaint.setColor(Color.parseColor("#34495E"));
        mDataQPaint.setStyle(Paint.Style.STROKE);
        mDataQPaint.setStrokeWidth(2.0F);

        //点
        mPointXPaint= new Paint();
        mPointXPaint.setAntiAlias(true);
        mPointXPaint.setColor(Color.BLACK);
        mPointXPaint.setStyle(Paint.Style.FILL);


        //点
        mPointYPaint= new Paint();
        mPointYPaint.setAntiAlias(true);
        mPointYPaint.setColor(Color.MAGENTA);
        mPointYPaint.setStyle(Paint.Style.FILL);

    }

    public MyLineChartView(Context context) {
        this(context,null);
    }

    public MyLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: width 1080 gives (1080-80)/500 = 2 px per sample, and height 512 gives 256/128
        // = 2 px per unit, so +128 reaches the top edge.
        super.onLayout(changed, left, top, right, bottom);
        //初始化点间距
        ONE_SPACE_X = (float) (getWidth() - START_X) / SHOW_MAX_X_SIZE;
        ONE_SPACE_Y = (float) getHeight() / 2 / SHOW_MAX_Y_SIZE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBase(canvas) ;
        drawData(canvas);
    }

    private void drawBase(Canvas canvas) {

        //画y轴
        canvas.drawLine(START_X, 0, START_X, getHeight(), mBorderLinePaint);

        //画X轴
        canvas.drawLine(START_X, (float) getHeight()/2, getWidth(), (float) getHeight()/2, mBorderLinePaint);

        //画y轴描述
        float textWidth = mTextPaint.measureText("0");
        // Labels end 10 px left of the axis: 0 at the zero line, +max near the top and -max on the
        // bottom edge.
        canvas.drawText("0",START_X-textWidth-10F,(float) getHeight()/2+textWidth/2,mTextPaint);

        String maxText = "+"+String.valueOf(SHOW_MAX_Y_SIZE);
        float maxYTextWidth = mTextPaint.measureText(maxText);
        canvas.drawText(maxText,START_X-maxYTextWidth-10F,maxYTextWidth/2,mTextPaint);

        String minText = "-"+String.valueOf(SHOW_MAX_Y_SIZE);
        float minYTextWidth = mTextPaint.measureText(minText);
        canvas.drawText(minText,START_X-minYTextWidth-10F,getHeight(),mTextPaint);

    }
    private synchronized void drawData(Canvas canvas){
        if(showX){
            if(!dataXList.isEmpty()){
                Path path = new Path();

                // The ternary equals p_y - value*ONE_SPACE_Y: with 2 px per unit, 64 maps to 128
                // px above the mid line and -64 to 128 px below. Sample i sits at START_X +
                // ONE_SPACE_X*(i+1), and the path starts on the axis at zero.
                float p_y = (float) getHeight()/2;
                path.moveTo(START_X,p_y);
                for (int i=0;i<dataXList.size();i++){
                    int value = dataXList.get(i);
                    path.lineTo(START_X+ONE_SPACE_X+ONE_SPACE_X*i,value>0?p_y-value*ONE_SPACE_Y:value<0?p_y+Math.abs(value)*ONE_SPACE_Y:p_y);
                }
                canvas.drawPath(path,mDataXPaint);
            }
        }
        if(showY){
            if(!dataYList.isEmpty()){
                Path yPath = new Path();
                float p_y = (float) getHeight()/2;
                yPath.moveTo(START_X,p_y);
                for (int i=0;i<dataYList.size();i++){
                    int value = dataYList.get(i);
                    yPath.lineTo(START_X+ONE_SPACE_X+ONE_SPACE_X*i,value>0?p_y-value*ONE_SPACE_Y:value<0?p_y+Math.abs(value)*ONE_SPACE_Y:p_y);
                }
                canvas.drawPath(yPath,mDataYPaint);
            }
        }


    }

    public synchronized void addData(int x,int y){
        // Clearing happens only once a list holds more than 500 items, so up to 501 samples are
        // shown before the chart restarts empty.
        if(dataXList.size()>SHOW_MAX_X_SIZE){
            dataXList.clear();
        }
        if(dataYList.size()>SHOW_MAX_X_SIZE){
            dataYList.clear();
        }
        dataXList.add(x);
        dataYList.add(y);
        // An x or y beyond plus or minus the current maximum widens the range, and the range
        // never shrinks. ONE_SPACE_Y is recomputed here because onLayout may not run again.
        // Example: max 128, then y=-200 at height 512 gives 256/200 = 1.28 px per unit.
        if(Math.abs(x)>SHOW_MAX_Y_SIZE||Math.abs(y)>SHOW_MAX_Y_SIZE){
            SHOW_MAX_Y_SIZE = Math.max(SHOW_MAX_Y_SIZE,Math.abs(x));
            SHOW_MAX_Y_SIZE = Math.max(SHOW_MAX_Y_SIZE,Math.abs(y));
            ONE_SPACE_Y = (float) getHeight() / 2 / SHOW_MAX_Y_SIZE;
            LogUtils.i("SHOW_MAX_Y_SIZE",SHOW_MAX_Y_SIZE);
        }

        // postInvalidate, and the lock drawData shares, let addData be called from a non-UI
        // thread.
        postInvalidate();
    }

    /**
     * Takes effect on the next redraw, such as the one the next addData posts.
     */
    public void setShowX(boolean showX) {
        this.showX = showX;
    }

    public void setShowY(boolean showY) {
        this.showY = showY;
    }

}
