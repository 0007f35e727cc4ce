/*
 * Fetches the device's image on port 8888 on its own thread and hands back either the received
 * bytes or a caller-supplied ByteArrayOutputStream snapshot. run() opens the socket, sends a
 * request chosen with compareVersion, and then puts the reply together from chunks in a frame that
 * starts with a 4-byte length. A single timer task, scheduled at start, calls close() after 12
 * seconds whatever the progress. close() runs on both threads and stops the read loop through the
 * volatile read flag. compareVersion is also used by OriginalImageThread.
 */
package com.valdelix.baselibrary.connect;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class ReceiveImageUtils extends Thread {
    /**
     * 保存图片路径
     */
    private String savePath;
    /**
     * The snapshot passed to onStart and to every onScreenshots fallback, unchanged.
     */
    private ByteArrayOutputStream mScreenshots;
    private onGetPicturesListener mPicturesListener;
    /**
     * Image length from the frame header; reset to 0 once the image is complete.
     */
    private int dataLength = 0;
    private int sumDataLength = 0;
    /**
     * Sized to the declared length when a header arrives; null until a header has been seen.
     */
    private byte[] imageDataByte;
    private Socket mSocket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Cleared by close() from the timer thread or the reader; volatile so the loop sees the
     * change.
     */
    private volatile boolean read = true;
    /**
     * 是否保存图片标识,true为保存
     */
    private boolean saveImage = true;
    //原始图片尺寸
    private Size mSize;

    /**
     * Runs once, 12 seconds after run() starts, and is never rescheduled, so the whole transfer
     * must finish in that time; close() cancels it on success.
     */
    private TimerTask mTimerTask = new TimerTask() {

        @Override
        public void run() {
            LogRecordUtils.addLog("获取原图延迟关闭");
            LogUtils.d("获取原图延迟关闭");
            close();
        }
    };
    /**
     * Created in run() and cancelled and nulled by close(), so a second close() skips it.
     */
    private Timer mTimer;

    @Override
    public void run() {
        super.run();
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 12000);
        try {
            // Connection errors go to the catch block and end in the snapshot fallback.
            mSocket = new Socket(PlayInfo.targetIpAddr, 8888);
            inputStream = mSocket.getInputStream();
            outputStream = mSocket.getOutputStream();
            LogUtils.d("拍照Socket链接状态", mSocket.isConnected());

            // A result of zero or less means the firmware is V3.1.6 or newer; only UDP_1080
            // devices then get the longer request with a length byte and text.
            if (compareVersion("V3.1.6", PlayInfo.firmwareVer) <= 0 && PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080) {
                String str = "name=Acmevue&model=QC 90 GPS";
                byte[] buffer = ObjectUtils.parseAscii(str);
                byte[] dataReq = new byte[buffer.length + 13];
                dataReq[0] = 0;
                dataReq[1] = 1;
                dataReq[2] = 2;
                dataReq[3] = 3;
                dataReq[4] = 4;
                dataReq[5] = 5;
                dataReq[6] = 6;
                dataReq[7] = 7;
                dataReq[8] = 8;
                dataReq[9] = 9;
                dataReq[10] = 23;
                dataReq[11] = 23;
                dataReq[12] = (byte) buffer.length;
                // Copies the text after the 13-byte prefix; the length byte above holds only the
                // low 8 bits of buffer.length.
                for (int i = 0; i < buffer.length; i++) {
                    dataReq[i + 13] = buffer[i];
                }
                outputStream.write(dataReq);
            } else {
                // Default 12-byte request: bytes 0 to 9, then two equal marker bytes.
                byte[] dataReq = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0x11, 0x11};
                outputStream.write(dataReq);
            }

            // onStart fires once the request is written and before any data is read.
            if (mPicturesListener != null) {
                mPicturesListener.onStart(mScreenshots);
            }

            // read is false when the timer closed the link before the request went out
            if (saveImage && read) {
                while (read) {
                    // Each read returns whatever has arrived, so a frame usually spans several
                    // reads.
                    byte[] buffer = new byte[1024 * 1024];
                    int readLength = inputStream.read(buffer);
                    // 判断是否读取到文件数据
                    if (readLength > 0) {
                        byte[] data = new byte[readLength];
                        System.arraycopy(buffer, 0, data, 0, readLength);
                        // Two 0xFF bytes open a frame; bytes 2 to 5 give the length, and any bytes
                        // after them are payload.
                        if (data.length >= 6 && (data[0] == -1) && (data[1] == -1)) {
                            byte[] lengthByte = new byte[4];
                            lengthByte[0] = data[2];
                            lengthByte[1] = data[3];
                            lengthByte[2] = data[4];
                            lengthByte[3] = data[5];
                            dataLength = ObjectUtils.bytesToInt2(lengthByte);
                            // A negative length, or more payload than declared, gives up with the
                            // snapshot.
                            if (dataLength < 0 || data.length - 6 > dataLength) {
                                imageDataByte = null;
                                if (mPicturesListener != null) {
                                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                                }
                                break;
                            }
                            imageDataByte = new byte[dataLength];
                            if (data.length > 6) {
                                System.arraycopy(data, 6, imageDataByte, 0, data.length - 6);
                                sumDataLength = data.length - 6;
                            }
                        } else {
                            // A chunk with no header before it, or one that would overflow the
                            // buffer, also falls back; with 1000 allocated and 900 filled, 200
                            // bytes is too many.
                            if (imageDataByte == null || data.length > imageDataByte.length - sumDataLength) {
                                if (mPicturesListener != null) {
                                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                                }
                                break;
                            }
                            System.arraycopy(data, 0, imageDataByte, sumDataLength, data.length);
                            sumDataLength += readLength;
                        }
                        // Truncated whole percent: 600000 of 800000 bytes reports 75.
                        if (mPicturesListener != null) {
                            float sd = (float) sumDataLength;
                            float dl = (float) dataLength;
                            float percent = sd / dl;
                            mPicturesListener.onProgress((int) (percent * 100));
                        }
                        // When the count reaches the declared length, the counters reset,
                        // onSuccess gets the buffer, and close() ends the loop.
                        if (sumDataLength == dataLength) {
                            dataLength = 0;
                            sumDataLength = 0;
                            if (mPicturesListener != null) {
                                mPicturesListener.onSuccess(imageDataByte, savePath);
                                close();
                            }
                        }
                    } else {
                        // -1 means the device closed the stream early.
                        close();
                        if (mPicturesListener != null) {
                            mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                        }
                    }
                }
            } else {
                close();
                if (mPicturesListener != null) {
                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                }
            }
            close();
        } catch (IOException e) {
            // This path does not call close(); the pending timer task still closes the socket when
            // it fires.
            e.printStackTrace();
            LogRecordUtils.addLog("获取原图异常");
            LogUtils.d("获取原图异常");
            if (mPicturesListener != null) {
                mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
            }
        }
    }

    /**
     * Called by the reading thread and by the timer; the streams stay set, so a read after close
     * fails with an IOException.
     */
    private synchronized void close() {
        // Clearing read first stops the loop even if a close below throws; cancelling the task and
        // timer stops a late timeout after success.
        read = false;
        try {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares firmware versions such as V3.1.6 number by number, so V3.1.10 is the newer; a
     * version with fewer numbers is the older.
     */
    static int compareVersion(String a, String b) {
        // The delimiter is any run of non-digits, so the leading V and the dots only split the
        // numbers: V3.1.6 gives 3, 1, 6.
        Scanner x = new Scanner(a).useDelimiter("\\D+");
        Scanner y = new Scanner(b).useDelimiter("\\D+");
        while (x.hasNextInt() && y.hasNextInt()) {
            int c = Integer.compare(x.nextInt(), y.nextInt());
            if (c != 0) {
                return c;
            }
        }
        return Boolean.compare(x.hasNextInt(), y.hasNextInt());
    }

    /**
     * set是否保存图片
     */
    public void setSaveImage(boolean saveImage) {
        this.saveImage = saveImage;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSize(Size size) {
        this.mSize = size;
    }

    public void setScreenshotsBitmap(ByteArrayOutputStream mScreenshots) {
        this.mScreenshots = mScreenshots;
    }

    public void setOnGetPicturesListener(onGetPicturesListener onGetPicturesListener) {
        this.mPicturesListener = onGetPicturesListener;
    }

    /**
     * Same call order as the reader: onStart, onProgress per chunk, then onSuccess or the
     * onScreenshots fallback.
     */
    public interface onGetPicturesListener {
        void onProgress(int percent);

        void onSuccess(byte[] imageDataByte, String savePath);

        void onStart(ByteArrayOutputStream screenshots);

        void onScreenshots(ByteArrayOutputStream screenshots, String savePath, Size size);
    }


    /**
     * Dimensions supplied by the caller, passed through unchanged to onScreenshots.
     */
    public static class Size {
        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
