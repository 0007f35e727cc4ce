/*
 * Fetches a full-size image from the device over TCP, with a snapshot bitmap passed in from
 * outside as the fallback result. The caller sets the bitmap, path, size and listener, and
 * optionally the static config, then starts the thread. run() first checks PlayInfo: some devices,
 * firmware and stream modes get the bitmap back at once. Otherwise it sends a request on port 8888
 * and puts the reply together from chunks in a length-prefixed frame. A timer thread and the
 * reader share close() and the volatile read flag; silence longer than DELAY_TIME closes the
 * socket, and the blocked read then fails into the fallback.
 */
package com.valdelix.baselibrary.connect;

import android.graphics.Bitmap;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class OriginalImageThread extends Thread {
    /**
     * 保存图片路径
     */
    private String savePath;
    /**
     * The snapshot handed to onStart and to every onScreenshots call; it is passed through
     * unchanged and never built here.
     */
    private Bitmap mScreenshots;
    private onGetPicturesListener mPicturesListener;
    /**
     * Image size in bytes, taken from the 4-byte length in the frame header; reset to 0 once the
     * image is complete.
     */
    private int dataLength = 0;
    /**
     * Payload bytes copied into imageDataByte so far; the image is complete when this equals
     * dataLength.
     */
    private int sumDataLength = 0;
    /**
     * Allocated to exactly dataLength when a header arrives; stays null until then, and a chunk
     * with no header before it is treated as a failure.
     */
    private byte[] imageDataByte;
    private Socket mSocket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Loop condition of the reader, cleared by close() from either thread; volatile so the reader
     * sees a clear made by the timer thread.
     */
    private volatile boolean read = true;
    /**
     * 是否保存图片标识,true为保存
     */
    private boolean saveImage = true;
    //原始图片尺寸
    private Size mSize;

    /**
     * Static, so one setConfig call affects the request of every later instance; null selects the
     * short 12-byte request.
     */
    private static Config config;

    /**
     * Milliseconds without data before the timer closes the link; restarted after each chunk, so
     * this bounds the gap between chunks, not the whole transfer.
     */
    public static final int DELAY_TIME = 2000;

    @Override
    public void run() {
        super.run();

        // The first task covers connecting, sending and waiting for the first chunk; the finally
        // block cancels the timer on every exit.
        Timer timer = new Timer();
        TimeoutTask timeoutTask = new TimeoutTask();
        timer.schedule(timeoutTask, DELAY_TIME);

        try {
            // These device and firmware cases never open a socket: onStart and onScreenshots fire
            // back to back with the snapshot, and return goes straight to the finally block.
            if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2
                    || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320
                    || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640
                    || PlayInfo.deviceId == PlayInfo.DeviceId._872_720.getId()
                    || PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
                saveImage = false;
                if (mPicturesListener != null) {
                    mPicturesListener.onStart(mScreenshots);
                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                }
                return;
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048 &&
                    ("V3.2.6".equals(PlayInfo.firVersion) || "V3.2.5".equals(PlayInfo.firVersion))) {
                saveImage = false;
                if (mPicturesListener != null) {
                    mPicturesListener.onStart(mScreenshots);
                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                }
                return;
            } else if (PlayInfo.isMr100() && PlayInfo.streamMode == 1) {
                //mr100副镜头不发送拍照指令
                LogUtils.d("mr100 副镜头不发送拍照指令");
                saveImage = false;
                if (mPicturesListener != null) {
                    mPicturesListener.onStart(mScreenshots);
                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                }
                return;
            } else {
                // A failed connect throws IOException and takes the catch path to the snapshot
                // fallback.
                mSocket = new Socket(PlayInfo.targetIpAddr, 8888);
                inputStream = mSocket.getInputStream();
                outputStream = mSocket.getOutputStream();
            }

            // Picks one of three request layouts by firmware and device type; each starts with the
            // bytes 0 to 9 followed by two equal marker bytes.
            if (PlayInfo.firVersion.equals("V3.6.1") && PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080) {
                byte[] dataReq = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, (byte) 0x16, (byte) 0x16};
                if (inputStream != null) {
                    outputStream.write(dataReq);
                }
            } else if (ReceiveImageUtils.compareVersion("V3.1.6", PlayInfo.firmwareVer) <= 0 && PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080) {
                String str = "name=Acmevue&model=QC 90 GPS";
                byte[] buffer = ObjectUtils.parseAscii(str);
                // Layout: 10 sequence bytes, 2 marker bytes, 1 length byte, then the ASCII text;
                // (byte) keeps only the low 8 bits of the length, so text over 255 bytes would be
                // sent with a wrong length.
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
                System.arraycopy(buffer, 0, dataReq, 13, buffer.length);
                if (inputStream != null) {
                    outputStream.write(dataReq);
                }
            } else {
                byte[] dataReq;
                //按配置选择获取原图和拍照
                if (config != null) {
                    // Two flag bytes follow the marker: byte 12 becomes 1 for P_6K pixels and byte
                    // 13 becomes 1 when receiveOriginal is false.
                    dataReq = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0x11, 0x11, 0x00, 0x00};
                    if (config.mediaPixel == MediaPixel.P_6K) {
                        dataReq[12] = 1;
                    }
                    if (!config.receiveOriginal) {
                        dataReq[13] = 1;
                    }
                } else {
                    dataReq = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0x11, 0x11};
                }
                if (inputStream != null) {
                    outputStream.write(dataReq);
                }
            }

            // onStart fires once the request is out, before any image data is read.
            if (mPicturesListener != null) {
                mPicturesListener.onStart(mScreenshots);
            }

            // read is false when the timer closed the link before the request went out
            if (saveImage && read) {
                while (read) {
                    // A read returns whatever bytes have arrived, so one frame may span many
                    // reads; the reply is put together from these chunks.
                    byte[] buffer = new byte[1024 * 1024];
                    int readLength = inputStream.read(buffer);
                    // 判断是否读取到文件数据
                    if (readLength > 0) {
                        byte[] data = new byte[readLength];
                        System.arraycopy(buffer, 0, data, 0, readLength);
                        // A chunk opening with two 0xFF bytes (-1 as signed bytes) starts a frame;
                        // bytes 2 to 5 hold the image length and any rest is payload.
                        if (data.length >= 6 && (data[0] == -1) && (data[1] == -1)) {
                            byte[] lengthByte = new byte[4];
                            lengthByte[0] = data[2];
                            lengthByte[1] = data[3];
                            lengthByte[2] = data[4];
                            lengthByte[3] = data[5];
                            dataLength = ObjectUtils.bytesToInt2(lengthByte);
                            // A negative length, or more payload than declared, gives up with the
                            // snapshot; for example a declared length of 100 with 110 bytes after
                            // the header.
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
                            // A chunk before any header, or one larger than the space left, ends
                            // with the fallback; with 1000 bytes allocated and 900 filled, a
                            // 200-byte chunk is rejected.
                            if (imageDataByte == null || data.length > imageDataByte.length - sumDataLength) {
                                if (mPicturesListener != null) {
                                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                                }
                                break;
                            }
                            System.arraycopy(data, 0, imageDataByte, sumDataLength, data.length);
                            // readLength equals data.length here, so this adds the bytes just
                            // copied.
                            sumDataLength += readLength;
                        }
                        // Each accepted chunk replaces the pending task, so the 2-second window
                        // restarts from the latest data.
                        timeoutTask.cancel();
                        timeoutTask = new TimeoutTask();
                        timer.schedule(timeoutTask, DELAY_TIME);

                        LogUtils.d("正在取原图", sumDataLength, dataLength);
                        if (mPicturesListener != null) {
                            float sd = (float) sumDataLength;
                            float dl = (float) dataLength;
                            // Whole percent, truncated: 300000 of 1200000 bytes gives 0.25,
                            // reported as 25.
                            float percent = sd / dl;
                            mPicturesListener.onProgress((int) (percent * 100));
                        }
                        // Completion resets the counters and hands over the buffer; close() then
                        // clears read so the loop stops.
                        if (sumDataLength == dataLength) {
                            dataLength = 0;
                            sumDataLength = 0;
                            if (mPicturesListener != null) {
                                mPicturesListener.onSuccess(imageDataByte, savePath);
                                close();
                            }
                        }
                    } else {
                        // -1 means the device ended the stream before the image was complete, so
                        // the snapshot is used.
                        close();
                        if (mPicturesListener != null) {
                            mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                        }
                    }
                }
            } else {
                // With saveImage false, the request is still sent but nothing is read, and the
                // snapshot is returned.
                close();
                if (mPicturesListener != null) {
                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                }
            }
            // Runs even on paths that already closed; close() just clears the flag again and
            // closes whatever handles remain.
            close();
        } catch (IOException e) {
            // Also reached when the timer closes the socket under a blocked read, which is how a
            // timeout turns into the fallback.
            e.printStackTrace();
            close();
            if (mPicturesListener != null) {
                mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
            }
        } finally {
            // Cancelling here covers the early returns and the exception path, so no timeout task
            // outlives run().
            timer.cancel();
        }
    }

    /**
     * Called by the reading thread and by the timer; the streams stay set, so a read after close
     * fails with an IOException.
     */
    private synchronized void close() {
        // read is cleared first so the loop stops at its next check even if a close below throws.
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
        } catch (IOException e) {
            e.printStackTrace();
        }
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

    public void setScreenshotsBitmap(Bitmap mScreenshots) {
        this.mScreenshots = mScreenshots;
    }

    public void setOnGetPicturesListener(onGetPicturesListener onGetPicturesListener) {
        this.mPicturesListener = onGetPicturesListener;
    }

    /**
     * Call order per run: onStart once, then onProgress per accepted chunk, then either onSuccess
     * with the full bytes or onScreenshots with the snapshot, size and path.
     */
    public interface onGetPicturesListener {
        void onProgress(int percent);

        void onSuccess(byte[] imageDataByte, String savePath);

        void onStart(Bitmap screenshots);

        void onScreenshots(Bitmap screenshots, String savePath, Size size);
    }


    /**
     * Size of the original picture as given by the caller; it only travels to onScreenshots.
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

    /**
     * Inner class so it can call this thread's close(); closing the socket wakes the blocked read
     * with an IOException.
     */
    public class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            LogUtils.d("取原图超时,关闭流");
            close();
        }
    }

    /**
     * Set before starting a thread; the value stays for all later instances until replaced.
     */
    public static void setConfig(Config cfg) {
        config = cfg;
    }

    /**
     * mediaPixel P_6K and receiveOriginal false each set one flag byte in the 14-byte request.
     */
    public static class Config {

        public MediaPixel mediaPixel;

        public boolean receiveOriginal = true;
    }
}
