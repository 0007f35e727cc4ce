package com.galvovo.hs.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galvovo.hs.R;
import com.galvovo.hs.thread.DetectorHandThread;
import com.galvovo.hs.thread.SendControlThread;
import com.galvovo.hs.voice.VoiceRecognizerManager;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.DroneLink;
import com.valdelix.baselibrary.egl.manager.DrawManager;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.utils.SPUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The flight-control screens as the start screen opens them, with a drone of the test's own: a UDP
 * socket on 127.0.0.1 at BaseApplication's command port, receiving what SendControlThread sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class ControlActivityTest {

    /** The packet of centred sticks and trims, no flags: header, 128 throttle, 64s, trims 16, sum. */
    private static final byte[] IDLE_PACKET = {(byte) 0xFF, 0x04, (byte) 0x80, 0x40, 0x40, 0x40,
            (byte) 0x90, 0x10, 0x10, 0x00, 0x0B};

    private DroneLink drone;
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        // ButterKnife's click debounce is static: a click an earlier test left un-idled would
        // swallow this test's clicks.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        drone = new DroneLink();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DrawManager.getInstance().onStopVideo(); // a stop within 2 s of the start is dropped
        drone.close();
    }

    @Test
    public void bothScreensOpenWithTheirLayouts() {
        ControlActivity ca = open(ControlActivity.class);
        assertStartState(ca);
        assertEquals(View.INVISIBLE, ca.btnToFly.getVisibility());
        assertEquals(R.drawable.icon_gesture, resId(ca.btnGesture.getBackground()));
        controller.pause().stop().destroy();

        ControlActivityD60 d60 = open(ControlActivityD60.class);
        assertStartState(d60);
        assertEquals(View.INVISIBLE, d60.findViewById(R.id.btn_takeoff).getVisibility());
        assertEquals(View.INVISIBLE, d60.findViewById(R.id.btn_land).getVisibility());
        assertEquals(R.drawable.icon_audio_d60, resId(d60.findViewById(R.id.btn_audio).getBackground()));
    }

    @Test
    public void controlsSendAgainWithTheirSettingsAfterAPauseAndAReopen() throws Exception {
        for (Class<? extends Activity> cls : Arrays.asList(ControlActivity.class, ControlActivityD60.class)) {
            Activity a = open(cls);
            click(a.findViewById(R.id.control_btn));
            click(a.findViewById(R.id.speed_btn));
            click(a.findViewById(R.id.control_switch_btn));
            controller.pause(); // the screen turns off
            drain();
            controller.resume();
            press(a.findViewById(R.id.direction_trv), 200, 200, 50); // hand mode: the throttle
            assertEquals(0x01, awaitPacket(2, 0xFE)[9]);
            release(a.findViewById(R.id.direction_trv), 200, 50);
            click(a.findViewById(R.id.control_btn));
            click(a.findViewById(R.id.control_btn));
            press(a.findViewById(R.id.direction_trv), 200, 200, 50);
            awaitPacket(2, 0xFE);
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void closingTheControlsWithinTheTakeOffPulseThenSayingLandSendsNothing() throws Exception {
        for (Class<? extends Activity> cls : Arrays.asList(ControlActivity.class, ControlActivityD60.class)) {
            Activity a = open(cls);
            click(a.findViewById(R.id.control_btn));
            click(a.findViewById(R.id.btn_audio));
            click(a.findViewById(cls == ControlActivity.class ? R.id.btn_to_fly : R.id.btn_takeoff));
            click(a.findViewById(R.id.control_btn));
            idleFor(1000);
            VoiceRecognizerManager.getInstance().onResult("{\"text\":\"land\"}");
            drain();
            assertNoPacket();
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void aRecordingThatFailsAt2KAndAt1080RestartsOnlyOnce() throws Exception {
        for (Class<? extends Activity> cls : Arrays.asList(ControlActivity.class, ControlActivityD60.class)) {
            SPUtils.getInstance(RuntimeEnvironment.getApplication()).put("ERROR_NOT_2K", false);
            Activity a = open(cls);
            OnRecordListener recorder = (OnRecordListener) field(a, "onRecordListener");
            recorder.onError(new IOException("2K"));
            recorder.onStop(); // the recorder's report of the stop that the error asks for
            idleFor(1000);
            drone.await(BaseApplication.CMD_RECORD_START); // the restart at 1080
            recorder.onError(new IOException("1080"));
            recorder.onStop();
            assertFalse(((Handler) field(a, "myHandler")).hasMessages(3010)); // no NOTIFY_RECORD
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void controlsSendPacketsAsSendControlThreadEncodesThem() throws Exception {
        ControlActivity ca = open(ControlActivity.class);
        assertNoPacket();

        click(ca.controlBtn);
        assertEquals(View.VISIBLE, ca.powerTrv.getVisibility());
        assertArrayEquals(IDLE_PACKET, awaitPacket(9, 0));
        drain();
        awaitPacket(9, 0);
        long first = System.nanoTime();
        for (int i = 0; i < 9; i++) {
            awaitPacket(9, 0);
        }
        assertTrue("ten packets 50 ms apart", System.nanoTime() - first >= TimeUnit.MILLISECONDS.toNanos(350));

        // Throttle full up: 2 * (127 - 0) = 254; release: the dead zone gives 128 again.
        press(ca.powerTrv, 100, 200, 50);
        byte[] up = awaitPacket(2, 0xFE);
        assertEquals(0x40, up[3]);
        assertChecksum(up);
        release(ca.powerTrv, 100, 50);
        awaitPacket(2, 0x80);

        click(ca.speedBtn);
        assertEquals(R.drawable.ic_speed_2, resId(ca.speedBtn.getDrawable()));
        awaitPacket(9, 0x01);
        click(ca.noHeadBtn);
        assertChecksum(awaitPacket(9, 0x11));

        click(ca.btnToFly); // take-off: bit 6 for one second
        awaitPacket(9, 0x51);
        idleFor(1000);
        awaitPacket(9, 0x11);
        click(ca.btnToFly); // land: bit 7 for one second
        awaitPacket(9, 0x91);
        idleFor(1000);
        awaitPacket(9, 0x11);
        click(ca.stopBtn); // stop: bit 3 for one second
        assertChecksum(awaitPacket(9, 0x19));
        idleFor(1000);
        awaitPacket(9, 0x11);
        ((SendControlThread) field(ca, "sendControlThread")).setGoBackValue(1); // return home: bit 5
        assertChecksum(awaitPacket(9, 0x31));

        click(ca.controlBtn);
        assertEquals(View.INVISIBLE, ca.powerTrv.getVisibility());
        SystemClock.sleep(200);
        drain();
        assertNoPacket();
    }

    @Test
    public void d60TakeOffAndLandButtonsPulse() throws Exception {
        ControlActivityD60 d60 = open(ControlActivityD60.class);
        click(d60.findViewById(R.id.control_btn));
        click(d60.findViewById(R.id.btn_takeoff));
        awaitPacket(9, 0x40);
        idleFor(1000);
        awaitPacket(9, 0x00);
        click(d60.findViewById(R.id.btn_land));
        awaitPacket(9, 0x80);
        idleFor(1000);
        awaitPacket(9, 0x00);
    }

    @Test
    public void handModeSwapsTheSticks() throws Exception {
        ControlActivity ca = open(ControlActivity.class);
        click(ca.controlBtn);
        click(ca.controlSwitchBtn);

        assertTrue(onTheLeft(ca.upDownVtv));
        assertFalse(onTheLeft(ca.flyLandLayout));
        assertEquals(R.drawable.ic_control_mode1, resId(ca.controlSwitchBtn.getDrawable()));
        // The direction stick now gives the throttle, the power stick the pitch.
        press(ca.directionTrv, 200, 200, 50);
        byte[] packet = awaitPacket(2, 0xFE);
        assertEquals(0x40, packet[4]);
        release(ca.directionTrv, 200, 50);
        press(ca.powerTrv, 100, 200, 50);
        assertEquals((byte) 0x80, awaitPacket(4, 0x00)[2]);
    }

    @Test
    public void trackPadFliesForwardAtTheTop() throws Exception {
        ControlActivity ca = open(ControlActivity.class);
        click(ca.controlBtn);
        click(ca.btnTrack);
        float x = ca.trackView.getWidth() / 2f;
        float bottom = ca.trackView.getHeight();
        press(ca.trackView, x, 0, 0); // top: pitch 127 - 127 = 0, forward
        assertEquals(0x40, awaitPacket(4, 0x00)[5]);
        release(ca.trackView, x, 0);
        awaitPacket(4, 0x40);
        press(ca.trackView, x, bottom, bottom); // bottom: 127, backward
        awaitPacket(4, 0x7F);
        release(ca.trackView, x, bottom);

        click(ca.controlSwitchBtn); // hand mode: the pad's Y doubled is the throttle
        press(ca.trackView, x, 0, 0);
        awaitPacket(2, 0xFE);
        release(ca.trackView, x, 0); // centred: the 0-254 dead zone gives 128
        awaitPacket(2, 0x80);
    }

    @Test
    public void gravityMovesTheSticksWhileTiltIsOn() throws Exception {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(sensorManager).addSensor(gravity);
        ControlActivity ca = open(ControlActivity.class);
        click(ca.controlBtn);
        click(ca.gravityBtn);
        assertEquals(R.drawable.ic_gravity_on, resId(ca.gravityBtn.getDrawable()));

        // Landscape, phone tilted forward: the direction stick goes to full pitch (byte 4 = 0).
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gravity).setValues(new float[]{9f, 0f, 0f}).build());
        byte[] packet = awaitPacket(4, 0x00);
        assertEquals(0x40, packet[5]);

        click(ca.gravityBtn);
        awaitPacket(4, 0x40);
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void gestureDialogUnlocksAndStartsTheDetector() throws Exception {
        ControlActivity ca = open(ControlActivity.class);
        click(ca.controlBtn);
        click(ca.btnGesture);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View slide = dialog.findViewById(R.id.slideUnLockView);
        float y = slide.getHeight() / 2f;
        touch(slide, MotionEvent.ACTION_DOWN, y / 2, y);
        touch(slide, MotionEvent.ACTION_MOVE, slide.getWidth() * 2, y);
        touch(slide, MotionEvent.ACTION_UP, slide.getWidth() * 2, y);
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.icon_gesture_press, resId(ca.btnGesture.getBackground()));
        assertTrue(detectorRunning());

        // What the detector posts for a hand seen twice: 1 gives the countdown, then the photo.
        Handler handler = (Handler) field(ca, "myHandler");
        Object renderer = field(DrawManager.getInstance(), "mFilterRender");
        handler.sendEmptyMessage(DetectorHandThread.DETECTOR_HAND_PHOTOGRAPH);
        idle();
        assertEquals("3", ca.handCountDownTv.getText().toString());
        idleFor(2000);
        assertEquals("1", ca.handCountDownTv.getText().toString());
        assertNull(field(renderer, "mPictureFile"));
        idleFor(1000);
        assertNotNull(field(renderer, "mPictureFile"));
        // 0 starts a recording.
        handler.sendEmptyMessage(DetectorHandThread.DETECTOR_HAND_RECORD);
        drone.await(BaseApplication.CMD_RECORD_START);

        click(ca.btnGesture);
        assertEquals(R.drawable.icon_gesture, resId(ca.btnGesture.getBackground()));
    }

    @Test
    public void voiceResultsMoveTheStickAndTakeOff() throws Exception {
        ControlActivity ca = open(ControlActivity.class);
        click(ca.controlBtn);
        click(ca.btnAudio);
        assertEquals(View.VISIBLE, ca.hintText.getVisibility());

        // What Vosk's SpeechService hands its listener.
        VoiceRecognizerManager.getInstance().onResult("{\"text\":\"fly\"}");
        assertEquals(ca.getString(R.string.text_fly), ShadowToast.getTextOfLatestToast());
        awaitPacket(9, 0x40);
        VoiceRecognizerManager.getInstance().onResult("{\"text\":\"向前\"}");
        assertEquals(ca.getString(R.string.text_foeward), ShadowToast.getTextOfLatestToast());
        awaitPacket(4, 0x00);
        idleFor(1000); // the stick is centred again, the take-off pulse is over
        awaitPacket(4, 0x40);
        awaitPacket(9, 0x00);
    }

    @Test
    public void remoteEventFromTheDroneStartsRecording() throws Exception {
        ControlActivity ca = open(ControlActivity.class);
        try (DatagramSocket remote = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            try (DatagramSocket free = new DatagramSocket(0)) {
                BaseApplication.UDP_RECEIVE_PORT = free.getLocalPort();
            }
            BaseApplication.getInstance().startUdpReceive();
            byte[] toggle = {0, 0, 0x07, (byte) 0xD9}; // 2009: toggle recording
            remote.send(new DatagramPacket(toggle, 4, InetAddress.getByName("127.0.0.1"), BaseApplication.UDP_RECEIVE_PORT));
        }
        drone.await(BaseApplication.CMD_RECORD_START);
    }

    @Test
    public void albumButtonOpensTheAlbumReturningHere() {
        ControlActivity ca = open(ControlActivity.class);
        click(ca.albumBtn);

        Intent album = shadowOf(ca).getNextStartedActivity();
        assertEquals(MyMediaActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(ControlActivity.class.getName(), album.getStringExtra("RETURN_ACTIVITY"));
        assertEquals(BaseApplication.SAVE_PATH, album.getStringExtra("MEDIA_PATH"));
        assertTrue(ca.isFinishing());
        MyMediaActivity media = Robolectric.buildActivity(MyMediaActivity.class, album).setup().get();
        media.onBackPressed();
        assertEquals(ControlActivity.class.getName(), shadowOf(media).getNextStartedActivity().getComponent().getClassName());
    }

    // --- helpers

    private <T extends Activity> T open(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        controller = c;
        return c.get();
    }

    private static void assertStartState(Activity a) {
        for (int id : new int[]{R.id.power_trv, R.id.direction_trv, R.id.rotate_htv, R.id.left_right_htv,
                R.id.up_down_vtv, R.id.btn_gesture, R.id.btn_track, R.id.btn_audio, R.id.track_view}) {
            assertEquals(View.INVISIBLE, a.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, a.findViewById(R.id.hint_text).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_time_chronometer).getVisibility());
        assertFalse(onTheLeft(a.findViewById(R.id.up_down_vtv)));
        assertTrue(onTheLeft(a.findViewById(R.id.fly_land_layout)));
        assertEquals(R.drawable.ic_speed_1, resId(((ImageView) a.findViewById(R.id.speed_btn)).getDrawable()));
        assertEquals(R.drawable.ic_no_head_off, resId(((ImageView) a.findViewById(R.id.no_head_btn)).getDrawable()));
        assertEquals(R.drawable.ic_gravity_off, resId(((ImageView) a.findViewById(R.id.gravity_btn)).getDrawable()));
        assertEquals(R.drawable.ic_video_off, resId(((ImageView) a.findViewById(R.id.video_btn)).getDrawable()));
        assertEquals(R.drawable.ic_control_mode2, resId(((ImageView) a.findViewById(R.id.control_switch_btn)).getDrawable()));
        assertEquals(255, a.findViewById(R.id.background_iv).getBackground().getAlpha());
        assertFalse(a.findViewById(R.id.speed_btn).isEnabled());
    }

    private static boolean onTheLeft(View v) {
        assertTrue(v.getWidth() > 0);
        return v.getRight() < ((View) v.getParent()).getWidth() / 2;
    }

    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Puts a finger on the stick at (x, y0) and moves it to (x, y1), holding it there. */
    private static void press(View stick, float x, float y0, float y1) {
        touch(stick, MotionEvent.ACTION_DOWN, x, y0);
        touch(stick, MotionEvent.ACTION_MOVE, x, y1);
    }

    private static void release(View stick, float x, float y) {
        touch(stick, MotionEvent.ACTION_UP, x, y);
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static boolean detectorRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof DetectorHandThread && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** Waits for a control packet whose byte at index is value (at most 100 receives, <= 10 s). */
    private byte[] awaitPacket(int index, int value) throws IOException {
        for (int i = 0; i < 100; i++) {
            byte[] b = drone.receive();
            if (b != null && b.length == 11 && (b[index] & 0xFF) == value) {
                return b;
            }
        }
        fail("no control packet with byte " + index + " = " + value);
        return null;
    }

    private void drain() throws IOException {
        for (int i = 0; i < 100 && drone.receive() != null; i++) {
            // discard
        }
    }

    private void assertNoPacket() throws IOException {
        assertNull(drone.receive());
    }

    private static void assertChecksum(byte[] p) {
        int sum = 0;
        for (int i = 1; i <= 9; i++) {
            sum += p[i];
        }
        assertEquals((byte) (0xFF - sum), p[10]);
    }
}
