package com.valdelix.baselibrary.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvovo.hs.widet.MyLineChartView;
import com.galvovo.hs.widet.TelloRockerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The values the send thread reads from the track pad, the trims and the rocker, the slide-to-unlock
 * rule, the attribute order TelloRockerView reads by index, and the chart's range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlWidgetsTest {

    private static <T extends View> T laidOut(T view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void trackPadFollowsTheFingerAndReturnsToCentre() {
        TrackView track = laidOut(new TrackView(RuntimeEnvironment.getApplication()), 200, 100);
        track.setMaxX(127);
        track.setMaxY(127);
        assertEquals(63f, track.getXV(), 0f);
        assertEquals(63f, track.getYV(), 0f);

        touch(track, MotionEvent.ACTION_DOWN, 100, 50);
        touch(track, MotionEvent.ACTION_MOVE, 250, -10); // past the top right: Y grows upward
        assertEquals(127f, track.getXV(), 0.01f);
        assertEquals(127f, track.getYV(), 0.01f);

        touch(track, MotionEvent.ACTION_UP, 250, -10);
        assertEquals(63f, track.getXV(), 0f);
        assertEquals(63f, track.getYV(), 0f);
    }

    @Test
    public void trimsStepFromTheCentreAndStayInTheirBits() {
        TrimView trim = laidOut(new TrimView(RuntimeEnvironment.getApplication()), 320, 40);
        int centre = trim.getMax() / 2;
        assertEquals(centre, trim.getPosition());
        // The rotate trim shares its byte with bit 6 (calibration) and bit 7.
        assertEquals(0, trim.getMax() & 0xC0);

        touch(trim, MotionEvent.ACTION_DOWN, 310, 20); // "+" end
        touch(trim, MotionEvent.ACTION_UP, 310, 20);
        assertEquals(centre + 1, trim.getPosition());
        touch(trim, MotionEvent.ACTION_DOWN, 160, 20); // middle: no step
        assertEquals(centre + 1, trim.getPosition());
        for (int i = 0; i < trim.getMax() + 5; i++) {
            touch(trim, MotionEvent.ACTION_DOWN, 5, 20); // "-" end, past the stop
        }
        assertEquals(0, trim.getPosition());

        // Upright: the top end ("+") raises max - position, the value sent.
        VerticalTrimView upDown = laidOut(new VerticalTrimView(RuntimeEnvironment.getApplication()), 40, 320);
        touch(upDown, MotionEvent.ACTION_DOWN, 20, 5);
        assertEquals(upDown.getMax() / 2 + 1, upDown.getMax() - upDown.getPosition());
    }

    @Test
    public void slideUnlocksOnlyWhenDraggedToTheEnd() {
        SlideUnLockView slide = laidOut(new SlideUnLockView(RuntimeEnvironment.getApplication()), 300, 50);
        final int[] successes = {0};
        slide.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
            @Override
            public void onSuccess() {
                successes[0]++;
            }
        });

        touch(slide, MotionEvent.ACTION_DOWN, 25, 25);
        touch(slide, MotionEvent.ACTION_MOVE, 200, 25);
        touch(slide, MotionEvent.ACTION_UP, 200, 25);
        assertEquals(0, successes[0]);
        // It springs back, so the next drag starts from the start again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        touch(slide, MotionEvent.ACTION_DOWN, 25, 25);
        touch(slide, MotionEvent.ACTION_MOVE, 400, 25);
        touch(slide, MotionEvent.ACTION_UP, 400, 25);
        assertEquals(1, successes[0]);

        // A press off the thumb does not drag it.
        touch(slide, MotionEvent.ACTION_DOWN, 150, 25);
        touch(slide, MotionEvent.ACTION_MOVE, 400, 25);
        touch(slide, MotionEvent.ACTION_UP, 400, 25);
        assertEquals(1, successes[0]);
    }

    @Test
    public void rockerMadeInCodeDrawsAndReadsUpAsHigh() {
        TelloRockerView rocker = laidOut(new TelloRockerView(RuntimeEnvironment.getApplication()), 400, 400);
        rocker.setMaxValue(127);
        rocker.setYV(127);
        assertEquals(127f, rocker.getYV(), 0f);
        touch(rocker, MotionEvent.ACTION_DOWN, 200, 200);
        touch(rocker, MotionEvent.ACTION_MOVE, 200, 0);
        assertEquals(127f, rocker.getYV(), 0f);
        rocker.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void chartWidensItsRangeForValuesBelowIt() {
        MyLineChartView chart = laidOut(new MyLineChartView(RuntimeEnvironment.getApplication()), 580, 200);
        chart.addData(0, -200);
        final List<String> labels = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(580, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        assertTrue(labels.toString(), labels.contains("-200"));
    }
}
