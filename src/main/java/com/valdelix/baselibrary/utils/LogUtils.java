package com.valdelix.baselibrary.utils;

import android.util.Log;

/**
 * Logcat wrapper: joins its arguments with spaces (a Throwable gives its stack trace) and logs
 * them under one tag while setShowLog(true) is in force.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    private static boolean showLog = false;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void print(Object... objects) {
        if (showLog) {
            Log.v(TAG, join(objects));
        }
    }

    public static void d(Object... objects) {
        if (showLog) {
            Log.d(TAG, join(objects));
        }
    }

    public static void i(Object... objects) {
        if (showLog) {
            Log.i(TAG, join(objects));
        }
    }

    public static void e(Object... objects) {
        if (showLog) {
            Log.e(TAG, join(objects));
        }
    }

    private static String join(Object... objects) {
        if (objects == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }
}
