/*
 * Builds an 11-byte flight control packet from the on-screen sticks, trim bars, track view and
 * button flags, and sends it over UDP through the application every 50 ms until cancel is called.
 * The UI thread only sets int flags and the hand mode through setters, and the loop reads them and
 * the views on each pass. Stick readings go through dead-zone helpers that snap values near the
 * middle to a fixed centre. The last byte is a checksum of bytes 1 to 9.
 */
package com.galvovo.hs.thread;

import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.TrackView;
import com.valdelix.baselibrary.widgets.TrimView;
import com.valdelix.baselibrary.widgets.VerticalTrimView;
import com.galvovo.hs.app.MyApplication;
import com.galvovo.hs.widet.TelloRockerView;

/**
 * 负载摇杆以及按钮状态的发送指令操作
 */
public class SendControlThread extends Thread {

    //飞仓控制
    private TelloRockerView powerRv;//动力摇杆
    private TelloRockerView directionRv;//方向控制摇杆
    private VerticalTrimView upDownVtv;//上升下降控制
    private TrimView rotateHtv;//旋转微调
    private TrimView leftRightHtv;//左右微调
    private TrackView mTrackView;//轨迹模式控制View

    //按钮状态值定义
    private int speedValue = 0;//速度值
    private int stopValue = 0;//停止动作
    private int toFlyValue = 0;//起飞
    private int toLandValue = 0;//降落
    private int goBackValue = 0;//返航
    private int noHeadValue = 0;//无头模式
    private int calibrationValue = 0;//校准
    private int rollValue = 0;//翻滚操作

    private boolean reverseHand = false;//自定义左右手
    private volatile boolean isRun = true;


    public SendControlThread(TelloRockerView powerRv,
                             TelloRockerView directionRv,
                             VerticalTrimView upDownVtv,
                             TrimView rotateHtv,
                             TrimView leftRightHtv,
                             TrackView mTrackView) {


        this.powerRv = powerRv;
        this.directionRv = directionRv;
        this.upDownVtv = upDownVtv;
        this.rotateHtv = rotateHtv;
        this.leftRightHtv = leftRightHtv;
        this.mTrackView = mTrackView;

    }

    @Override
    public void run() {
        while (isRun) {
            // A new buffer is built on each pass; byte 0 is a fixed header left out of the
            // checksum, while byte 1 is included in it.
            byte[] value = new byte[11];
            value[0] = (byte) 0xff;
            value[1] = (byte) 0x04;

            //动力（俯仰）
            if (reverseHand) {//自定义左右手
                // Example: a stick Y of 57 gives 57 * 2 = 114, which falls in the 110-146 dead
                // zone and is sent as 128; a Y of 127 (stick up) gives 254.
                value[2] = (byte) getRockerValue(directionRv.getYV() * 2);
            } else {
                value[2] = (byte) getRockerValue(powerRv.getYV() * 2);
            }

            value[3] = (byte) getHalfRangeRockerValue(powerRv.getXV());

            // With reverseHand the two sticks swap roles for bytes 2 and 4; byte 3 always comes
            // from the power stick's X.
            if (reverseHand) {//自定义左右手
                value[4] = (byte) getHalfRangeRockerValue(127f - powerRv.getYV());
            } else {
                value[4] = (byte) getHalfRangeRockerValue(127f - directionRv.getYV());
            }


            // When the track view is shown it replaces one stick axis: byte 2 comes from the
            // doubled track Y under reverseHand, otherwise byte 4 comes from the inverted track Y.
            if (ViewUtils.isVisible(mTrackView)) {//轨迹模式
                if (reverseHand) {//自定义左右手
                    value[2] = (byte) getRockerValue(mTrackView.getYV() * 2);
                } else {
                    value[4] = (byte) getHalfRangeRockerValue(127f - mTrackView.getYV());
                }
            }

            //横滚（左右）
            if (ViewUtils.isVisible(mTrackView)) {//轨迹模式
                value[5] = (byte) getHalfRangeRockerValue(mTrackView.getXV());
            } else {
                value[5] = (byte) getHalfRangeRockerValue(directionRv.getXV());
            }

            //旋转微调
            value[6] = (byte) rotateHtv.getPosition();
            // The low bits hold the rotate trim position, bit 7 is forced to 1 and the calibration
            // flag goes to bit 6, so the flag must be 0 or 1 to stay in its bit.
            value[6] |= 0x80;//固定第八位一直为1
            value[6] |= (calibrationValue << 6);//校准操作

            //上升下降微调
            value[7] = (byte) (upDownVtv.getMax() - upDownVtv.getPosition());

            //左右微调
            value[8] = (byte) (leftRightHtv.getPosition());


            //按钮状态位
            value[9] = (byte) speedValue;
            // Speed fills the low bits and each flag is shifted into its own bit above it; a flag
            // value wider than one bit would spill into its neighbours.
            value[9] |= (rollValue << 2);
            value[9] |= (stopValue << 3);
            value[9] |= (noHeadValue << 4);
            value[9] |= (goBackValue << 5);
            value[9] |= (toFlyValue << 6);
            value[9] |= (toLandValue << 7);


            //校验和
            value[10] = (byte) (0xff - (value[1] + value[2] + value[3] + value[4]
                    + value[5] + value[6] + value[7] + value[8] + value[9]));


            // The checksum above is 0xff minus the sum of bytes 1-9, cut to its low 8 bits by the
            // byte cast; for example, a sum of 300 gives 255 - 300 = -45, which is sent as 0xD3.
            MyApplication.getInstance().writeUDPCmd(value);

            // Each pass logs the four stick bytes and the flag state, so a set of log lines
            // appears about every 50 ms.
            LogRecordUtils.addLog("动力 = " + ObjectUtils.bytesToInt2(new byte[]{value[2]}));
            LogRecordUtils.addLog("旋转 = " + ObjectUtils.bytesToInt2(new byte[]{value[3]}));
            LogRecordUtils.addLog("前后 = " + ObjectUtils.bytesToInt2(new byte[]{value[4]}));
            LogRecordUtils.addLog("左右 = " + ObjectUtils.bytesToInt2(new byte[]{value[5]}));
            LogRecordUtils.addLog(this.toString());
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Clearing isRun ends the loop after the current pass; interrupt() cuts the 50 ms sleep short,
     * and the exception is caught in run.
     */
    public void cancel() {
        this.isRun = false;
        this.interrupt();
    }


    /**
     * A cancelled thread can't run again: this makes the one that replaces it, over the same views
     * and with this one's speed, no-head and hand settings. The caller starts it.
     */
    public SendControlThread renew() {
        SendControlThread next = new SendControlThread(powerRv, directionRv, upDownVtv, rotateHtv, leftRightHtv, mTrackView);
        next.setSpeedValue(speedValue);
        next.setNoHeadValue(noHeadValue);
        next.setReverseHand(reverseHand);
        return next;
    }

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public void setStopValue(int stopValue) {
        this.stopValue = stopValue;
    }

    public void setToFlyValue(int toFlyValue) {
        this.toFlyValue = toFlyValue;
    }

    public void setToLandValue(int toLandValue) {
        this.toLandValue = toLandValue;
    }

    public void setGoBackValue(int goBackValue) {
        this.goBackValue = goBackValue;
    }

    public void setNoHeadValue(int noHeadValue) {
        this.noHeadValue = noHeadValue;
    }

    public int getSpeedValue() {
        return speedValue;
    }


    public int getNoHeadValue() {
        return noHeadValue;
    }

    public int getCalibrationValue() {
        return calibrationValue;
    }

    public void setCalibrationValue(int calibrationValue) {
        this.calibrationValue = calibrationValue;
    }

    public int getStopValue() {
        return stopValue;
    }

    /**
     * Read by the loop on its next pass, so the swap shows in the next packet.
     */
    public void setReverseHand(boolean reverseHand) {
        this.reverseHand = reverseHand;
    }


    @Override
    public String toString() {
        return "SendControlThread {" +
                "speedValue=" + speedValue +
                ", stopValue=" + stopValue +
                ", toFlyValue=" + toFlyValue +
                ", toLandValue=" + toLandValue +
                ", goBackValue=" + goBackValue +
                ", noHeadValue=" + noHeadValue +
                ", calibrationValue=" + calibrationValue +
                ", rollValue=" + rollValue +
                ", reverseHand=" + reverseHand +
                '}';
    }

    /**
     * Dead zone for the 0-254 range: values strictly between 110 and 146 return 128, and all
     * others are truncated to int.
     */
    private int getRockerValue(float orgValue) {
        if (146 > orgValue && orgValue > 110) {//中间区域归为中位
            return 128;
        }
        return (int) orgValue;
    }

    /**
     * Dead zone for the 0-127 range: for example, 60 returns 64, while 55 or 73 pass through
     * unchanged.
     */
    private int getHalfRangeRockerValue(float orgValue) {
        if (73 > orgValue && orgValue > 55) {//中间区域归为中位
            return 64;
        }
        return (int) orgValue;
    }


}
