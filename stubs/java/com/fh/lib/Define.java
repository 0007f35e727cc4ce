/*
 * Stand-in for the drone camera SDK's Define (the SDK is native and not served): the three
 * callback interfaces through which the SDK hands over events, decoded YUV frames and encoded
 * stream data, and the frame header that goes with stream data.
 */
package com.fh.lib;

public class Define {

    /** Device events: status code, data, data length. */
    public interface CbDataInterface {
        void cb_data(int status, byte[] buffer, int len);
    }

    /** Decoded frames: the size first, then the YUV bytes. */
    public interface YUVDataCallBackInterface {
        void update(byte[] data);

        void update(int width, int height);
    }

    /** Encoded stream data with its frame header. */
    public interface StreamDataCallBackInterface {
        void StreamDataCallBack(int encodeType, int frameHeadFlag, FrameHead frameHead, byte[] buffer, int len);
    }

    public static class FrameHead {
    }
}
