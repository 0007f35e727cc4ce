/*
 * Draws an on-screen joystick from a background, an optional outer ring image and a ball. It turns
 * the ball's offset from the rocker center into a value per axis, from 0 to about maxValue. Layout
 * attributes fix a resting center near the bottom-left or bottom-right corner. A press moves the
 * center to the finger, drags keep the ball within radius of it, and lifting returns both to the
 * resting spot. centerLocation and ballLocation are shared by the touch handler, onDraw and the
 * value getters and setters, so a reading uses whatever center the last touch or layout set.
 */
package com.galvovo.hs.widet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

/**
 * 遥杆
 */
public class TelloRockerView extends View {

    private Paint mPaint;
    private Bitmap ballBmp;
    private Bitmap bgBmp;
    private Bitmap angleBmp;
    private int rockerSize;  //摇杆大小
    private int ballSize;  //球大小
    private int angleImageSize;  //标识图片大小
    /**
     * Derived in initView as half the rocker minus half the ball, so the ball's edge stays within
     * the background; with the default 120dp rocker and 40dp ball it is 40dp.
     */
    private int radius; //遥杆能滑动的最大距离

    private int moveX;  //当前球位置相对中心的偏移量
    private int moveY;
    private int defaultGravity=Gravity.LEFT;
    private int defaultBottomMargin;
    private int defaultLeftMargin;
    private int defaultRightMargin;
    /**
     * Pixel coordinates in this view's own space, written by onSizeChanged and the touch handler.
     */
    private int[] centerLocation = new int[2];
    private int[] ballLocation = new int[2];

    /**
     * Full range of the values returned by getXV and getYV; the midpoint maxValue/2 (127 for 255;
     * maxValue - maxValue/2 for getYV) means the ball is centered on that axis.
     */
    private int maxValue=255;
    private boolean showDefault=true;
    private boolean centre=true;
    /**
     * When false, touches are swallowed without moving the ball, leaving its position to setXV,
     * setYV and centreBall.
     */
    private boolean manual=true;

    public TelloRockerView(Context context) {
        this(context, null);
    }

    public TelloRockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TelloRockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        //自定义属性的集合
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.TelloRockerView);
           // resources[bg,ball,angle]  size[rockerSize,ballSize,angleImageSize]  margin[bottomMargin,leftMargin,rightMargin] direction[gravity]
            rockerSize = (int) ta.getDimension(R.styleable.TelloRockerView_rockerSize, ViewUtils.dp2px(context,120));
            //球
            Drawable ball = ta.getDrawable(R.styleable.TelloRockerView_ball);
            ballBmp = BitmapUtils.drawable2Bitmap(ball);
            ballSize = (int) ta.getDimension(R.styleable.TelloRockerView_ballSize, ViewUtils.dp2px(context,40));
            //摇杆背景
            Drawable bg = ta.getDrawable(R.styleable.TelloRockerView_bg);
            bgBmp = BitmapUtils.drawable2Bitmap(bg);
            //角度图片
            Drawable angle = ta.getDrawable(R.styleable.TelloRockerView_angle);
            angleBmp = BitmapUtils.drawable2Bitmap(angle);
            // Defaults to the rocker size plus 40dp so the ring image extends beyond the
            // background.
            angleImageSize = (int) ta.getDimension(R.styleable.TelloRockerView_angleImageSize, rockerSize+ViewUtils.dp2px(context,40));
            //获取布局方向
            defaultGravity =ta.getInt(R.styleable.TelloRockerView_gravity,Gravity.LEFT);

            defaultBottomMargin=(int)ta.getDimension(R.styleable.TelloRockerView_bottomMargin,0);
            defaultLeftMargin=(int)ta.getDimension(R.styleable.TelloRockerView_leftMargin,0);
            defaultRightMargin=(int)ta.getDimension(R.styleable.TelloRockerView_rightMargin,0);
            ta.recycle();
        }else{
            // Without attributes only the rocker size gets a value; ballSize stays 0 and no
            // bitmaps are loaded, so onDraw draws none until setBgBmp gives a background.
            rockerSize = ViewUtils.dp2px(context,120);
        }


        //摇杆背景,等比例缩放
        bgBmp = BitmapUtils.resize(bgBmp, rockerSize, rockerSize);
        //摇杆球,等比例缩放
        ballBmp = BitmapUtils.resize(ballBmp, ballSize, ballSize);

        if (angleBmp!=null){
            // The ring image is rotated by 10 before being scaled to angleImageSize.
            angleBmp=BitmapUtils.rotate(angleBmp,10);
            angleBmp=BitmapUtils.resize(angleBmp,angleImageSize,angleImageSize);
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //最大距离 = 摇杆半径 - 球半径
        radius = rockerSize / 2 - ballSize / 2;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景
        if (bgBmp!=null) {
            canvas.drawBitmap(bgBmp, centerLocation[0] -rockerSize/2, centerLocation[1]-rockerSize/2, null);
        }
        //绘制外圈标识
        if (angleBmp!=null) {
            // Ring and background are both centered on centerLocation, so they follow the rocker
            // when a press moves it; the ball is drawn last, on top of both.
            canvas.drawBitmap(angleBmp, centerLocation[0] - angleImageSize / 2, centerLocation[1] - angleImageSize / 2, null);
        }
        //绘制球
        if (ballBmp!=null) {
            canvas.drawBitmap(ballBmp, ballLocation[0] - ballSize / 2, ballLocation[1] - ballSize / 2, null);
        }
    }




    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only LEFT and RIGHT set a resting position; any other gravity leaves the center where it
        // was, initially 0,0.
        if (defaultGravity== Gravity.LEFT) {
            centerLocation[0] = defaultLeftMargin + rockerSize / 2;
            centerLocation[1] = h - defaultBottomMargin - rockerSize / 2;
        }else if(defaultGravity== Gravity.RIGHT){
            centerLocation[0] = w - defaultRightMargin - rockerSize / 2;
            centerLocation[1] = h - defaultBottomMargin - rockerSize / 2;
        }
        ballLocation[0] = centerLocation[0];
        ballLocation[1] = centerLocation[1];
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!manual){
            // Returning true still claims the gesture, so views underneath do not receive it.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showDefault=false;
                // A press moves the whole rocker under the finger, so the ball starts at offset
                // zero.
                centerLocation[0] = (int)event.getX();
                centerLocation[1] = (int)event.getY();
                ballLocation[0] = (int)event.getX();
                ballLocation[1] = (int)event.getY();
                if (defaultGravity == Gravity.LEFT) {
                    // Only the horizontal position is clamped: with LEFT gravity a press near the
                    // right edge is pulled in so the background stays inside the view; otherwise
                    // the left edge is guarded.
                    if (event.getX() + rockerSize / 2 > getWidth()) {
                        centerLocation[0] = getWidth() - rockerSize / 2;
                        ballLocation[0]=centerLocation[0];
                    }
                } else {
                    if (event.getX() - rockerSize / 2 < 0) {
                        centerLocation[0] = rockerSize / 2;
                        ballLocation[0]=centerLocation[0];
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                moveX -= centerLocation[0];
                moveY -= centerLocation[1];
                //超出范围时按比例缩回到圆周上
                if (Math.pow(moveX, 2) + Math.pow(moveY, 2) > Math.pow(radius, 2)) {
                    float k = (float) Math.sqrt(Math.pow(moveX, 2) + Math.pow(moveY, 2));
                    moveX = (int) (moveX / k * radius);
                    moveY = (int) (moveY / k * radius);
                } else {
                    if (Math.abs(moveX) > radius) {
                        moveX = moveX > 0 ? radius : -radius;
                    }
                    if (Math.abs(moveY) > radius) {
                        moveY = moveY > 0 ? radius : -radius;
                    }
                }
                ballLocation[0] = moveX + centerLocation[0];
               ballLocation[1] = moveY + centerLocation[1];
                invalidate();
                break;
            // Release or cancel puts the rocker back at the resting spot that onSizeChanged
            // computes, then falls through to default for the redraw.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (defaultGravity== Gravity.LEFT) {
                    centerLocation[0] = defaultLeftMargin + rockerSize / 2;
                    centerLocation[1] = getHeight() - defaultBottomMargin - rockerSize / 2;
                }else if(defaultGravity== Gravity.RIGHT){
                    centerLocation[0] = getWidth() - defaultRightMargin - rockerSize / 2;
                    centerLocation[1] = getHeight() - defaultBottomMargin - rockerSize / 2;
                }
                ballLocation[0] = centerLocation[0];
                ballLocation[1] = centerLocation[1];
            default:
                invalidate();
                break;
        }
        return true;
    }

    public float getXV(){
        // Computed in integers: offset times maxValue, halved, divided by radius, plus maxValue/2,
        // then widened to float. With radius 40 and the ball 20 px right: 20*255/2 = 2550, /40 =
        // 63, +127 = 190.
        return ((ballLocation[0] - centerLocation[0])*maxValue/2)/radius+maxValue/2;
    }
    public void setXV(int X){
        // Maps X back to a pixel offset from the current center; with radius 40, X=190 gives
        // (63*40)/127 = 19 px right. Only the stored position changes, and it is drawn on the next
        // onDraw.
        ballLocation[0] = (((X-maxValue/2) * radius)/(maxValue/2) )+ centerLocation[0];
    }

    public float getYV(){
        // Uses the same scaling as getXV on the vertical offset, taken from maxValue so that Y
        // grows upward as setYV places it: a ball above the center reads above the midpoint.
        return maxValue - (((ballLocation[1] - centerLocation[1])*maxValue/2)/radius+maxValue/2);
    }
    public void setYV(int Y){
        // Y is subtracted from maxValue first, so Y=255 with radius 40 gives (-127*40)/127 = -40,
        // placing the ball radius pixels above the center.
        ballLocation[1] = (((maxValue-Y-maxValue/2) * radius)/(maxValue/2)) + centerLocation[1];
    }

    public void setMaxValue(int maxValue){
        // Nothing is recomputed here; later calls to the getters and setters use the new range.
        this.maxValue=maxValue;
    }

    public void setManual(boolean manual ) {
        this.manual = manual;
    }

    public void centreBall(){
        ballLocation[0] = centerLocation[0];
        ballLocation[1] = centerLocation[1];
        invalidate();
    }

    public void setBgBmp(int resId){
        // The new background is scaled to rockerSize like the one from attributes, while the ball
        // and ring are left unchanged.
        bgBmp=BitmapFactory.decodeResource(getResources(), resId);
        bgBmp = BitmapUtils.resize(bgBmp, rockerSize, rockerSize);
        invalidate();
    }

}
