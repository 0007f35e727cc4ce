package com.valdelix.baselibrary.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.bravetra.entity.Setting;
import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.connect.UDPServiceByPort;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's base: the album folder, the album settings, the decode type, the crash log, and the
 * link to the drone at PlayInfo.targetIpAddr. Commands go out as UDP datagrams (or TCP text for
 * TCP devices) on one command thread, so callers never wait. Datagrams from the drone arrive on
 * UDP_RECEIVE_PORT through UDPServiceByPort: each marks the device connected for
 * DEVICE_TIMEOUT_MS, and one whose first four bytes read big-endian as 2008-2011 goes to the
 * AnalysisListener as that function, on the main thread. Losing Wi-Fi gives it 2016.
 */
public class BaseApplication extends Application {

    /** The drone's UDP port for commands. No file gives it; tests point it at a local port. */
    public static int UDP_COMMAND_PORT = 8090;
    /** The local UDP port the drone's datagrams arrive at. */
    public static int UDP_RECEIVE_PORT = 8091;
    /** The drone's TCP port for the text commands and the link watch of ConfigureInfo.checkTcp. */
    public static int TCP_PORT = 8092;

    /** How long after its last data the device still counts as connected. */
    public static final long DEVICE_TIMEOUT_MS = 3000;
    private static final int TCP_CONNECT_TIMEOUT_MS = 3000;
    private static final long TCP_RETRY_MS = 1000;

    /** UDP command bytes (no file gives them). */
    public static final byte[] CMD_VIDEO_START = {0x08, 0x01};
    public static final byte[] CMD_VIDEO_STOP = {0x08, 0x00};
    public static final byte[] CMD_I_FRAME = {0x09};
    public static final byte[] CMD_RECORD_START = {0x0C, 0x01};
    public static final byte[] CMD_RECORD_STOP = {0x0C, 0x00};
    /** Followed by the country code's ASCII letters, e.g. "us". */
    public static final byte[] CMD_COUNTRY_CODE = {0x0D};

    /** Functions handed to the AnalysisListener. */
    public static final int FUNCTION_FIRST = 2008;
    public static final int FUNCTION_LAST = 2011;
    public static final int FUNCTION_WIFI_LOST = 2016;

    /** Decode type for the SDK, before a subclass picks another in setDecodeType. */
    public static final int DEFAULT_DECODE_TYPE = 1;

    private static BaseApplication instance;

    /** The album folder. */
    public static String SAVE_PATH;
    /** The country code last sent to the drone. */
    public static String countryCode;
    /** The drone model of this build. */
    public static DroneEnum droneEnum = DroneEnum.drone29;

    private static volatile long lastDataTime;
    private static UDPServiceByPort udpService;
    private static int udpServicePort;
    private static Thread tcpThread;

    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();
    private DatagramSocket udpSocket;
    private volatile Socket tcpSocket;
    private AnalysisListener analysisListener;
    private boolean wifiConnected;

    /**
     * Hands the drone's datagrams to the running application, on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UDPServiceByPort.UDP_RECEIVE_DATA && instance != null) {
                instance.onUdpReceiveData((byte[]) msg.obj);
            }
        }
    };

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = isWifiConnected();
            if (wifiConnected && !connected) {
                lastDataTime = 0;
                dispatch(FUNCTION_WIFI_LOST, null);
            }
            wifiConnected = connected;
        }
    };

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        lastDataTime = 0;
        if (ConfigureInfo.CAUGHT_EXCEPTION) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
        }
        initMainSaveFilePath();
        initAlbum();
        setDecodeType();
        wifiConnected = isWifiConnected();
        registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        startUdpReceive();
    }

    /**
     * Opens the receiver of the drone's datagrams on UDP_RECEIVE_PORT, unless it is open there
     * already; one on another port is closed first.
     */
    public void startUdpReceive() {
        if (udpService != null) {
            if (udpServicePort == UDP_RECEIVE_PORT) {
                return;
            }
            udpService.close();
        }
        udpService = new UDPServiceByPort(mainHandler, UDP_RECEIVE_PORT);
        udpServicePort = UDP_RECEIVE_PORT;
    }

    /**
     * Creates the album folder, DCIM/<app name>, and sets SAVE_PATH to it.
     */
    public void initMainSaveFilePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppUtils.getAppName());
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e("cannot create", dir);
        }
        SAVE_PATH = dir.getPath();
    }

    /**
     * Points the album at SAVE_PATH in the app's language.
     */
    protected void initAlbum() {
        Setting.savePath = SAVE_PATH;
        Setting.locale = ConfigureInfo.locale;
    }

    /**
     * Sets the SDK's decode type; called at start and when a device connects (its type known).
     */
    protected void setDecodeType() {
        PlayInfo.decodeType = DEFAULT_DECODE_TYPE;
    }

    public static boolean isDeviceConnected() {
        long time = lastDataTime;
        return time != 0 && SystemClock.elapsedRealtime() - time < DEVICE_TIMEOUT_MS;
    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * The listener of the drone's events, or null for none.
     */
    public void setAnalysisListener(AnalysisListener listener) {
        analysisListener = listener;
    }

    private void dispatch(int function, byte[] data) {
        if (analysisListener != null) {
            analysisListener.data(function, data);
        }
    }

    private void onUdpReceiveData(byte[] data) {
        boolean wasConnected = isDeviceConnected();
        lastDataTime = SystemClock.elapsedRealtime();
        if (!wasConnected) {
            onDeviceConnected();
        }
        if (data.length >= 4) {
            int function = ObjectUtils.bytesToInt2(Arrays.copyOf(data, 4));
            if (function >= FUNCTION_FIRST && function <= FUNCTION_LAST) {
                dispatch(function, data);
            }
        }
    }

    private void onDeviceConnected() {
        setDecodeType();
        if (ConfigureInfo.checkTcp) {
            startTcpLink();
        }
    }

    /**
     * Data from the drone's TCP link (main thread); it keeps the device marked connected.
     */
    public void onTcpReceiveData(byte[] data) {
        lastDataTime = SystemClock.elapsedRealtime();
    }

    /**
     * Keeps a TCP connection to the drone while the device is connected and checkTcp holds,
     * handing what it reads to onTcpReceiveData.
     */
    private synchronized void startTcpLink() {
        if (tcpThread != null && tcpThread.isAlive()) {
            return;
        }
        tcpThread = new Thread("tcp-link") {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                while (ConfigureInfo.checkTcp && isDeviceConnected()) {
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(PlayInfo.targetIpAddr, TCP_PORT), TCP_CONNECT_TIMEOUT_MS);
                        socket.setSoTimeout((int) DEVICE_TIMEOUT_MS);
                        tcpSocket = socket;
                        InputStream in = socket.getInputStream();
                        while (ConfigureInfo.checkTcp && isDeviceConnected()) {
                            int len;
                            try {
                                len = in.read(buffer);
                            } catch (SocketTimeoutException e) {
                                continue;
                            }
                            if (len < 0) {
                                break;
                            }
                            final byte[] data = Arrays.copyOf(buffer, len);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onTcpReceiveData(data);
                                }
                            });
                        }
                    } catch (IOException e) {
                        LogUtils.e(e);
                    } finally {
                        tcpSocket = null;
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                    SystemClock.sleep(TCP_RETRY_MS);
                }
            }
        };
        tcpThread.start();
    }

    /**
     * Sends the bytes as one datagram to the drone's command port, on the command thread.
     */
    public void writeUDPCmd(byte[] data) {
        final byte[] bytes = data.clone();
        commandExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (udpSocket == null) {
                        udpSocket = new DatagramSocket();
                    }
                    udpSocket.send(new DatagramPacket(bytes, bytes.length,
                            InetAddress.getByName(PlayInfo.targetIpAddr), UDP_COMMAND_PORT));
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    /**
     * Sends the text as ASCII over the TCP link, or over a connection of its own when the link is
     * down, on the command thread.
     */
    public void writeTCPCmd(final String cmd) {
        commandExecutor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = ObjectUtils.parseAscii(cmd);
                try {
                    Socket socket = tcpSocket;
                    if (socket != null) {
                        socket.getOutputStream().write(bytes);
                    } else {
                        try (Socket s = new Socket()) {
                            s.connect(new InetSocketAddress(PlayInfo.targetIpAddr, TCP_PORT), TCP_CONNECT_TIMEOUT_MS);
                            s.getOutputStream().write(bytes);
                        }
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    public void requestVideoData(boolean start) {
        writeUDPCmd(start ? CMD_VIDEO_START : CMD_VIDEO_STOP);
    }

    public void requestIFrame() {
        writeUDPCmd(CMD_I_FRAME);
    }

    public void udpStartRecord() {
        writeUDPCmd(CMD_RECORD_START);
    }

    public void udpStopRecord() {
        writeUDPCmd(CMD_RECORD_STOP);
    }

    public void tcpStartRecord() {
        writeTCPCmd("begin " + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "\r\n");
    }

    public void tcpStopRecord() {
        writeTCPCmd("end\r\n");
    }

    /**
     * Sends the country code (ISO alpha-2, lower case) to the drone and keeps it in countryCode.
     */
    public void setCountryCode(String code) {
        byte[] letters = ObjectUtils.parseAscii(code);
        byte[] cmd = Arrays.copyOf(CMD_COUNTRY_CODE, CMD_COUNTRY_CODE.length + letters.length);
        System.arraycopy(letters, 0, cmd, CMD_COUNTRY_CODE.length, letters.length);
        writeUDPCmd(cmd);
        countryCode = code;
    }

    /**
     * Writes an uncaught exception to the log file, then hands it on.
     */
    private static class CrashHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler next;

        CrashHandler(Thread.UncaughtExceptionHandler next) {
            this.next = next instanceof CrashHandler ? ((CrashHandler) next).next : next;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                LogRecordUtils.addLog("uncaught in " + thread.getName() + "\n" + Log.getStackTraceString(throwable));
            } catch (Throwable ignored) {
            }
            if (next != null) {
                next.uncaughtException(thread, throwable);
            }
        }
    }
}
