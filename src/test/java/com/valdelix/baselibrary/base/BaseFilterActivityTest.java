package com.valdelix.baselibrary.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;

import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.galvovo.hs.R;
import com.galvovo.hs.activity.ControlActivity;
import com.valdelix.baselibrary.egl.manager.DrawManager;
import com.valdelix.baselibrary.egl.manager.RecordManager;
import com.valdelix.baselibrary.helper.FunctionHelper;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * The live-view base as the control screen uses it (no GL frame is drawn here): the SDK handle and
 * GL view, the wait for the device, frames into DrawManager, and photo, record and mirror through
 * FunctionHelper, with a drone socket of the test's own on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class BaseFilterActivityTest {

    private DroneLink drone;
    private ActivityController<ControlActivity> controller;
    private ControlActivity activity;

    @Before
    public void setUp() throws Exception {
        // ButterKnife's click debounce is static: a click an earlier test left un-idled would
        // swallow this test's clicks.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        PlayInfo.mirror = false;
        drone = new DroneLink();
        try (DatagramSocket free = new DatagramSocket(0)) {
            BaseApplication.UDP_RECEIVE_PORT = free.getLocalPort();
        }
        BaseApplication.getInstance().startUdpReceive();
    }

    @After
    public void tearDown() {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        DrawManager.getInstance().onStopVideo(); // a stop within 2 s of the start is dropped
        drone.close();
    }

    @Test
    public void opensGlViewAndSdkHandleAndRecreatesOnceTheDeviceIsConnected() throws Exception {
        long before = FHSDK.handle;
        open();
        assertEquals(before + 1, FHSDK.handle);
        assertTrue(activity.mLayout.getChildAt(0) instanceof GLSurfaceView);

        idleFor(3000); // no device yet: it waits
        assertEquals(before + 1, FHSDK.handle);

        connect();
        assertEquals("recreated: a new SDK handle", before + 2, FHSDK.handle);
        assertTrue(activity.isDestroyed());
        activity = controller.get();
        assertArrayEquals(BaseApplication.CMD_VIDEO_START, drone.await(BaseApplication.CMD_VIDEO_START));
    }

    @Test
    public void firstStreamCallbackFadesTheBackground() {
        open();
        View background = activity.findViewById(R.id.background_iv);
        assertEquals(255, background.getBackground().getAlpha());

        activity.StreamDataCallBack(0, 0, null, new byte[16], 16);
        idleFor(1600);
        assertEquals(0, background.getBackground().getAlpha());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: garbage gives null
    public void jpegFrameThatFailsToDecodeIsSkipped() {
        PlayInfo.udpDevType = 10;
        open();
        activity.update(new byte[]{1, 2, 3});
        activity.StreamDataCallBack(0, 0, null, new byte[]{1, 2, 3}, 3);
    }

    @Test
    public void destroyWhileWaitingStopsPollingAndTheRtspRestart() throws Exception {
        PlayInfo.udpDevType = 7;
        long before = FHSDK.handle;
        open();
        IjkVideoView video = activity.mjVideoView;
        ((IjkVideoView.IVideoView.OnErrorListener) field(video, "onErrorListener")).onError(video, -1, 0);
        controller.pause().stop().destroy();
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(new byte[]{1}, 1, InetAddress.getByName("127.0.0.1"), BaseApplication.UDP_RECEIVE_PORT));
        }
        for (int i = 0; i < 300 && !BaseApplication.isDeviceConnected(); i++) {
            Thread.sleep(10);
            idle();
        }
        idleFor(2000);
        assertEquals("no recreate after destroy", before + 1, FHSDK.handle);
        assertFalse((Boolean) field(video, "playing"));
    }

    @Test
    public void framesReachDrawManagerAsYUV() throws Exception {
        open();
        int w = 8, h = 4;
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 11);
        Arrays.fill(frame, w * h, w * h * 5 / 4, (byte) 22);
        Arrays.fill(frame, w * h * 5 / 4, frame.length, (byte) 33);

        activity.update(w, h);
        for (int i = 0; i < 4; i++) { // the screen's frame cache holds three before it shows
            activity.update(frame.clone());
        }
        ByteBuffer[] buffers = (ByteBuffer[]) field(DrawManager.getInstance(), "mBuffers");
        for (int i = 0; i < 200 && buffers[2] == null; i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(Arrays.copyOfRange(frame, 0, w * h), buffers[0].array());
        assertArrayEquals(Arrays.copyOfRange(frame, w * h, w * h * 5 / 4), buffers[1].array());
        assertArrayEquals(Arrays.copyOfRange(frame, w * h * 5 / 4, frame.length), buffers[2].array());
    }

    @Test
    public void photoAndRecordReachDrawManagerWithAFileInSavePath() throws Exception {
        open();
        activity.findViewById(R.id.photo_btn).performClick();
        idle();
        File picture = (File) field(field(DrawManager.getInstance(), "mFilterRender"), "mPictureFile");
        assertEquals(new File(BaseApplication.SAVE_PATH), picture.getParentFile());
        assertTrue(picture.getName().endsWith(".jpg"));

        activity.findViewById(R.id.video_btn).performClick();
        idle();
        drone.await(BaseApplication.CMD_RECORD_START); // this device is told to record too
        String video = RecordManager.getInstance().getOutputPath();
        assertEquals(new File(BaseApplication.SAVE_PATH), new File(video).getParentFile());
        assertTrue(video.endsWith(".mp4"));
    }

    @Test
    public void vgaDeviceRecordsWithoutTheRecordCommand() throws Exception {
        PlayInfo.deviceType = PlayInfo.DeviceType.VGA2;
        open();
        activity.findViewById(R.id.video_btn).performClick();
        idle();
        assertTrue(RecordManager.getInstance().getOutputPath().startsWith(BaseApplication.SAVE_PATH));
        for (int i = 0; i < 5; i++) { // half a second of quiet
            assertFalse(Arrays.equals(BaseApplication.CMD_RECORD_START, drone.receive()));
        }
    }

    @Test
    public void musicRecordingStopsAfterTheDeviceIsLost() throws Exception {
        open();
        connect();
        FunctionHelper.recordMusic(true, "music.mp3", null);
        drone.await(BaseApplication.CMD_RECORD_START);
        idleFor(BaseApplication.DEVICE_TIMEOUT_MS);
        assertFalse(BaseApplication.isDeviceConnected());
        FunctionHelper.recordMusic(false, "music.mp3", null);
        drone.await(BaseApplication.CMD_RECORD_STOP);
    }

    @Test
    public void mirrorSendsTwoThenOne() throws Exception {
        open();
        View rev = activity.findViewById(R.id.rev_btn);
        rev.performClick();
        idle();
        drone.await(new byte[]{2});
        assertEquals(0.5f, rev.getAlpha(), 0f);
        idleFor(1500);
        assertEquals(1f, rev.getAlpha(), 0f);
        rev.performClick();
        idle();
        drone.await(new byte[]{1});
    }

    // --- helpers

    private void open() {
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        activity = controller.get();
    }

    /** Sends the device's first datagram and waits until it counts as connected. */
    private static void connect() throws Exception {
        byte[] hello = {0x01};
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(hello, 1, InetAddress.getByName("127.0.0.1"), BaseApplication.UDP_RECEIVE_PORT));
        }
        for (int i = 0; i < 300 && !BaseApplication.isDeviceConnected(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(BaseApplication.isDeviceConnected());
        idleFor(1000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        Object value = f.get(target);
        assertNotNull(name, value);
        return value;
    }

}
