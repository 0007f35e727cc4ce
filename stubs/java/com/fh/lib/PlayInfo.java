/*
 * Stand-in for the drone camera SDK's PlayInfo (the SDK is native and not served). It holds the
 * device and stream facts the SDK fills in once the drone connects, as static fields with the
 * values of a drone not yet connected; the project's code reads and writes them. The nested
 * types carry the names the code compares against; their ids are this stand-in's own.
 */
package com.fh.lib;

public class PlayInfo {

    /** Video link type reported by the device; 7 is an RTSP camera, 0 none yet. */
    public static int udpDevType = 0;
    public static int decodeType = 0;
    /** 0 = UDP, 1 = TCP. */
    public static int transMode = 0;
    public static int deviceId = 0;
    public static int streamMode = 0;
    public static int frameCacheNum = 0;
    public static int doubleCameraType = 0;
    public static int bandId = 0;
    public static int frameRate = 25;
    public static int frameWidth = 0;
    public static int frameHeight = 0;
    public static boolean mirror = false;
    public static String RTSPUrl = "";
    /** The drone's address; tests point it at 127.0.0.1. */
    public static String targetIpAddr = "172.16.10.1";
    public static String firVersion = "";
    /** Empty until a device reports its firmware. */
    public static String firmwareVer = "";
    /** Null until a device reports its type. */
    public static DeviceType deviceType = null;
    public static MRDirection mrDirection = MRDirection.NONE;

    public enum DeviceType {
        VGA, VGA2, VGA2_872ET_320_320, VGA2_872AT_640_640,
        UDP_720, UDP_1080, UDP_2K, UDP_2_7K, UDP_4K,
        HZ_5G_720_1, HZ_5G_720_2, HZ_5G_1080_1, HZ_5G_1080_2,
        I_1080, HI2K, HI25K, HI4K,
        Mr100_ssv6x5x_2048_2048, Mr100_8801_2048_2048,
        FH8856_8812cu_4000_1280
    }

    public enum DeviceId {
        _872_720(10), _872_DOUBLE_CAMERA(11), _8626_5G_8801_8603_1080P(12);

        private final int id;

        DeviceId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum Band {
        _8822CS_58G_202(202);

        private final int id;

        Band(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum MRDirection {
        NONE, POSITIVE, REVERSE
    }

    public static boolean is5G() {
        return deviceType == DeviceType.HZ_5G_720_1 || deviceType == DeviceType.HZ_5G_720_2
                || deviceType == DeviceType.HZ_5G_1080_1 || deviceType == DeviceType.HZ_5G_1080_2;
    }

    public static boolean isMr100() {
        return deviceType == DeviceType.Mr100_ssv6x5x_2048_2048 || deviceType == DeviceType.Mr100_8801_2048_2048;
    }

    public static boolean isVGA() {
        return deviceType == DeviceType.VGA || deviceType == DeviceType.VGA2
                || deviceType == DeviceType.VGA2_872ET_320_320 || deviceType == DeviceType.VGA2_872AT_640_640;
    }

    public static String string() {
        return "PlayInfo{udpDevType=" + udpDevType + ", deviceType=" + deviceType + ", deviceId=" + deviceId
                + ", bandId=" + bandId + ", firmwareVer=" + firmwareVer + ", transMode=" + transMode
                + ", streamMode=" + streamMode + ", decodeType=" + decodeType + ", frameRate=" + frameRate
                + ", frame=" + frameWidth + "x" + frameHeight + ", targetIpAddr=" + targetIpAddr + "}";
    }
}
