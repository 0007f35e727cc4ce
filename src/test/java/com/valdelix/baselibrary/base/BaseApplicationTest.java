package com.valdelix.baselibrary.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravetra.entity.Setting;
import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.model.ConfigureInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The application as the manifest names it (MyApplication over BaseApplication), its drone link
 * pointed at 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    private BaseApplication app;

    @Before
    public void setUp() {
        PlayInfo.targetIpAddr = "127.0.0.1";
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startUpPointsAlbumAtSavePath() {
        assertTrue(new File(BaseApplication.SAVE_PATH).isDirectory());
        assertEquals(BaseApplication.SAVE_PATH, Setting.savePath);
        assertEquals(VideoPlayFilterActivity.class, Setting.mp4PlayActivity);
    }

    @Test
    public void writeUDPCmdSendsToTargetAddress() throws Exception {
        try (DatagramSocket drone = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            drone.setSoTimeout(3000);
            BaseApplication.UDP_COMMAND_PORT = drone.getLocalPort();
            byte[] cmd = {(byte) 0xFF, 0x04, 63, 63};
            app.writeUDPCmd(cmd);
            cmd[2] = 0; // the caller may reuse its array at once

            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            drone.receive(packet);
            assertArrayEquals(new byte[]{(byte) 0xFF, 0x04, 63, 63},
                    Arrays.copyOf(packet.getData(), packet.getLength()));
        }
    }

    @Test
    public void datagramFromDroneReachesAnalysisListener() throws Exception {
        boolean checkTcp = ConfigureInfo.checkTcp;
        ConfigureInfo.checkTcp = false;
        try (DatagramSocket drone = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            BaseApplication.UDP_RECEIVE_PORT = freePort();
            app.startUdpReceive();
            final List<Integer> functions = new ArrayList<>();
            app.setAnalysisListener(new AnalysisListener() {
                @Override
                public void data(int function, byte[] parm) {
                    functions.add(function);
                }
            });
            assertFalse(BaseApplication.isDeviceConnected());

            InetAddress local = InetAddress.getByName("127.0.0.1");
            byte[] other = {0, 0, 0x07, (byte) 0xDC}; // 2012: no event
            byte[] photo = {0, 0, 0x07, (byte) 0xD8}; // 2008
            drone.send(new DatagramPacket(other, 4, local, BaseApplication.UDP_RECEIVE_PORT));
            drone.send(new DatagramPacket(photo, 4, local, BaseApplication.UDP_RECEIVE_PORT));
            for (int i = 0; i < 300 && functions.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(Arrays.asList(2008), functions);
            assertTrue(BaseApplication.isDeviceConnected());
        } finally {
            ConfigureInfo.checkTcp = checkTcp;
        }
    }

    private static int freePort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
