package com.valdelix.baselibrary.base;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.fh.lib.PlayInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * A drone of the tests' own: PlayInfo points at 127.0.0.1 as a UDP device with no TCP link, and a
 * socket there at BaseApplication's command port receives what the app sends.
 */
public final class DroneLink {

    private final DatagramSocket socket;

    public DroneLink() throws IOException {
        ConfigureInfo.checkTcp = false; // no TCP link (its retries move the looper's clock)
        PlayInfo.targetIpAddr = "127.0.0.1";
        PlayInfo.udpDevType = 1;
        PlayInfo.transMode = 0;
        PlayInfo.deviceId = 0;
        PlayInfo.deviceType = null;
        PlayInfo.firmwareVer = "";
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        socket.setSoTimeout(100);
        BaseApplication.UDP_COMMAND_PORT = socket.getLocalPort();
    }

    /** The next datagram, or null after 100 ms without one. */
    public byte[] receive() throws IOException {
        DatagramPacket p = new DatagramPacket(new byte[64], 64);
        try {
            socket.receive(p);
        } catch (SocketTimeoutException e) {
            return null;
        }
        return Arrays.copyOf(p.getData(), p.getLength());
    }

    /** Waits for exactly these bytes (at most 100 receives, <= 10 s), running the main looper. */
    public byte[] await(byte[] expected) throws IOException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            byte[] b = receive();
            if (Arrays.equals(expected, b)) {
                return b;
            }
        }
        fail("not received: " + Arrays.toString(expected));
        return null;
    }

    public void close() {
        socket.close();
        ConfigureInfo.checkTcp = true;
    }
}
