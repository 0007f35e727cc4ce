/*
 * Holds process-wide settings as mutable static fields with no locking, so any caller may read or
 * reassign them at run time.
 */
package com.valdelix.baselibrary.model;

import java.util.Locale;

public class ConfigureInfo {

    @Deprecated
    public static String version = "1.4.5";

    /**
     * Captured once when the class loads, so later changes to the default locale are not picked up
     * here.
     */
    public static Locale locale = Locale.getDefault();

    /**监测是否允许增加TCP长连接机制监测设备状态*/
    public static boolean checkTcp = true;

    /**日志文件保存方式*/
    public static int LOG_SAVE_TYPE = 0;
    public static boolean LOG_SHOW_DELETE_ALL = true;
    public static boolean LOG_SHOW_PASSWORD = false;

    public static boolean CAUGHT_EXCEPTION = true;
    public static boolean ORIGINAL_IMAGE = true;
    public static boolean ORIGINAL_FILTER = true;
    public static boolean SUB_CAMERA_SCALE = true;
    /**连接Camera超过时间，直接退出App*/
    public static int exitAppDelayed=0;


    public static boolean mj720p;
}
