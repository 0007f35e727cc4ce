/*
 * Runs a background loop that passes the latest camera frame, either YUV with its size or JPEG, to
 * a native hand detector. A result seen on two passes in a row becomes a message to the caller's
 * Handler: 0 asks for recording and 1 for a photo. Callers push frames with setYuvInfo or
 * setJpgData, and each frame is cleared once handled. After a message is sent, detection stops
 * until setAction(true) is called. cancel ends the loop, which then frees the native detector.
 */
package com.galvovo.hs.thread;

import android.content.Context;
import android.os.Handler;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sdk.JNIManage;

/*
 *@描述        手势检测线程
 */
public class DetectorHandThread extends Thread {

    public static final int DETECTOR_HAND_PHOTOGRAPH = 180501;
    public static final int DETECTOR_HAND_RECORD = 180502;
    private int nowHand = -1;
    private int lastHand = -1;
    private volatile boolean action = true;
    private volatile byte[] nowData;
    private int yuvWidth;
    private int yuvHeight;
    private volatile boolean run = true;
    private Handler callBackHandler;
    private boolean isJpg = false;
    private boolean recording;

    /**
     * The native detector is set up with the app's assets here, so it is ready before the loop
     * first calls it.
     */
    public DetectorHandThread(Handler callBackHandler, Context context) {
        this.callBackHandler = callBackHandler;
        //初始化手势
        JNIManage.NCHandInit(context.getAssets());
    }

    @Override
    public void run() {
        super.run();
        while (run) {
            if (nowData != null && action) {
                long startTime = System.currentTimeMillis();
                if (isJpg) {
                    nowHand = JNIManage.NCHandDetectorByJpeg(nowData);
                } else {
                    nowHand = JNIManage.NCHandDetector(yuvWidth, yuvHeight, nowData);
                }
                LogUtils.i("手势检测耗时=" + (System.currentTimeMillis() - startTime) + "\n结果=" + JNIManage.handConvert(nowHand) + "  " + lastHand + "  " + nowHand);
                // On this path the frame is not cleared and lastHand is not updated, so the same
                // frame is checked again after the pause unless a new one has arrived.
                if (recording && (nowHand != 0)) { //如果在录像中,并且此次识别结果不是0 直接跳过
                    LogUtils.i("录像中，跳过");
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                if (-2 == nowHand) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (-1 == nowHand) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (nowHand == lastHand) {//连续两次手势相同
                    if (nowHand == 0) {
                        action = false;
                        //录像
                        callBackHandler.sendEmptyMessage(DETECTOR_HAND_RECORD);

                    }
                    if (nowHand == 1) {
                        action = false;
                        //拍照
                        callBackHandler.sendEmptyMessage(DETECTOR_HAND_PHOTOGRAPH);
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Keeping this result lets the next pass compare against it; clearing nowData
                // makes the loop wait for the next frame.
                lastHand = nowHand;
                nowData = null;
            }

        }
        JNIManage.NCHandRelease();
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setNowHand(int nowHand) {
        this.nowHand = nowHand;
    }

    public void setLastHand(int lastHand) {
        this.lastHand = lastHand;
    }

    public void setYuvInfo(byte[] nowData, int yuvWidth, int yuvHeight) {
        this.isJpg = false;
        this.nowData = nowData;
        this.yuvWidth = yuvWidth;
        this.yuvHeight = yuvHeight;
    }

    public void setJpgData(byte[] jpgData) {
        this.isJpg = true;
        this.nowData = jpgData;
    }

    /**
     * interrupt() wakes a sleep in the loop; the InterruptedException is caught there, and the
     * loop then sees that run is false and frees the detector on this thread, after its last use.
     */
    public void cancel() {
        this.run = false;
        this.interrupt();
    }
}
