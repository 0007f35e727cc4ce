package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdelix.baselibrary.base.BaseApplication;

/**
 * The library's own settings, in the private preferences file "DefaultSPUtils".
 */
public class DefaultSPUtils {

    private static DefaultSPUtils instance;

    private SharedPreferences sp;

    private DefaultSPUtils() {
        sp = BaseApplication.getInstance().getSharedPreferences("DefaultSPUtils", Context.MODE_PRIVATE);
    }

    public static synchronized DefaultSPUtils getInstance() {
        if (instance == null) {
            instance = new DefaultSPUtils();
        }
        return instance;
    }

    /**
     * The rotation in degrees of the sub camera of devices 50 and 51; 0 until one is stored.
     */
    public int get50And51SubCameraAngle() {
        return sp.getInt("SUB_CAMERA_ANGLE_50_51", 0);
    }
}
