/*
 * Turns the phone's tilt into rocker stick positions. A listener reads the gravity sensor, or the
 * accelerometer when there is none, and moves one or both TelloRockerView sticks on each reading.
 * startGravityControl stores the views and registers the listener; closeGravityControl drops the
 * views and unregisters it. The sensor manager and sensor are static, so each new instance
 * replaces them for all instances.
 */
package com.galvovo.hs.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.valdelix.baselibrary.utils.LogUtils;
import com.galvovo.hs.widet.TelloRockerView;

/*
 *@描述    重力感应控制
 */
public class GravityUtils {


    private static SensorManager mSensorManager;
    private static Sensor mSensor;
    private TelloRockerView directionTrv;
    private TelloRockerView powerTrv;
    private boolean handMode = false;

    public GravityUtils(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            LogUtils.e("deveice not support SensorManager");
        } else {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY); // 获取重力传感器
            if (mSensor == null) {//若设备没有重力传感器直接使用加速度传感器
                mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // X and Y are shifted by 9, clamped to 0-18 and later scaled by 127/18 into the 0-127
            // stick range; valuesZ here is the flipped X, not the sensor's Z axis.
            float valuesX = event.values[0];
            float valuesY = event.values[1] + 9;
            if (valuesY < 0) {
                valuesY = 0;
            } else if (valuesY > 18) {
                valuesY = 18;
            }
            float valuesZ = valuesX + 9;
            if (valuesZ < 0) {
                valuesZ = 0;
            } else if (valuesZ > 18) {
                valuesZ = 18;
            }
            valuesZ = 18 - valuesZ;

            // Views are cleared in closeGravityControl before the listener is unregistered, so a
            // reading delivered in between skips the stick update.
            if (directionTrv != null && powerTrv != null) {
                int directionValueX = 0;
                int directionValueY = 0;
                int powerValueX = 0;
                int powerValueY = 0;

                LogUtils.d("orientation", directionTrv.getResources().getConfiguration().orientation);
                if (directionTrv.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                    // Example: a Y reading of 0 gives valuesY 9, and (18 - 9) * 127 / 18 = 63.5,
                    // which truncates to 63, near the middle of the stick.
                    directionValueX = (int) ((18 - valuesY) * (127f / 18));
                    directionValueY = (int) ((18 - valuesZ) * (127f / 18));
                    powerValueX = (int) ((18 - valuesY) * (127f / 18));
                    powerValueY = (int) ((18 - valuesZ) * (127f / 18));
                } else {//竖屏
                    directionValueX = (int) (valuesZ * (127f / 18));
                    directionValueY = (int) ((18 - valuesY) * (127f / 18));
                    powerValueX = (int) (valuesZ * (127f / 18));
                    powerValueY = (int) ((18 - valuesY) * (127f / 18));
                }

                // In hand mode the tilt drives the power stick's Y and the direction stick's X;
                // otherwise it drives both axes of the direction stick.
                if (handMode) {
                    powerTrv.setYV(powerValueY);
                    directionTrv.setXV(powerValueX);
                    powerTrv.invalidate();
                    directionTrv.invalidate();
                } else {
                    directionTrv.setXV(directionValueX);
                    directionTrv.setYV(directionValueY);
                    directionTrv.invalidate();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    /**
     * 开始控制方向
     */
    public boolean startGravityControl(TelloRockerView powerTrv, TelloRockerView directionTrv, boolean isHandMode) {
        this.powerTrv = powerTrv;
        this.directionTrv = directionTrv;
        this.handMode = isHandMode;
        return registerListener();
    }


    private boolean registerListener() {
        if (mSensorManager != null) {
            // Returns true whenever the manager exists; readings then arrive at the game rate
            // until closeGravityControl is called.
            mSensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
            return true;
        }
        return false;
    }


    public void closeGravityControl() {
        this.directionTrv = null;
        this.powerTrv = null;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorListener);
        }
    }


}
