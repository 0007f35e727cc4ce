package com.bravetra.entity;

import java.util.Locale;

public class Setting {

    /**
     * 应用语言类型
     */
    public static Locale locale;

    /**
     * 本地相册文件保存路径
     */
    public static String savePath;

    /**
     * 图片列表是否显示图片名称
     */
    public static boolean showImageName;

    /**
     * 视频库是否使用网格展示
     */
    @Deprecated
    public static boolean gridVideo = true;

    /**
     * 是否显示远程相册
     */
    public static boolean showRemoteAlbum;

    /**
     * 播放RTSP的界面
     */
    public static Class rtspPlayActivity;

    /**
     * 播放mp4 和 m4v的界面
     */
    public static Class mp4PlayActivity;

    /**
     * 播放avi的界面
     */
    public static Class mjMp4PlayActivity;

    /**
     * 播放264(h264)的界面
     */
    public static Class h264PlayActivity;

    /**
     * 设备FTP服务器 (the drone's FTP server; tests point ftpHost and ftpPort at 127.0.0.1)
     */
    public static String ftpHost = "172.16.10.1";
    public static int ftpPort = 8021;
    public static String ftpUsername = "ftp";
    public static String ftpPassword = null;
    /** Remote folder of the photos, and of the videos. */
    public static String ftpPhotoFileName = "picture";
    public static String ftpVideoFileName = "video";

    private static final Setting instance = new Setting();

    /**
     * For chained settings: Setting.getInstance().locale(..).mp4(..).
     */
    public static Setting getInstance() {
        return instance;
    }

    public Setting locale(Locale locale) {
        Setting.locale = locale;
        return this;
    }

    public Setting mp4(Class mp4PlayActivity) {
        Setting.mp4PlayActivity = mp4PlayActivity;
        return this;
    }

    /**
     * 初始化配置
     *
     * @param rtspPlayActivity  播放rtsp的activity
     * @param mp4PlayActivity   播放mp4,m4v等等 内置的MediaPlayer支持格式的
     * @param mjMp4PlayActivity 播放avi格式
     * @param h264PlayActivity  播放h264、264的activity
     */
    public static void init(Locale locale, Class rtspPlayActivity, Class mp4PlayActivity, Class mjMp4PlayActivity, Class h264PlayActivity) {
        Setting.locale = locale;
        Setting.rtspPlayActivity = rtspPlayActivity;
        Setting.mp4PlayActivity = mp4PlayActivity;
        Setting.mjMp4PlayActivity = mjMp4PlayActivity;
        Setting.h264PlayActivity = h264PlayActivity;
    }

    /**
     * 初始化配置
     *
     * @param rtspPlayActivity  播放rtsp的activity
     * @param mp4PlayActivity   播放mp4,m4v等等 内置的MediaPlayer支持格式的
     * @param mjMp4PlayActivity 播放avi格式
     * @param h264PlayActivity  播放h264、264的activity
     */
    public static void init(Locale locale, Class rtspPlayActivity, Class mp4PlayActivity, Class mjMp4PlayActivity, Class h264PlayActivity, boolean showImageName) {
        init(locale, rtspPlayActivity, mp4PlayActivity, mjMp4PlayActivity, h264PlayActivity);
        Setting.showImageName = showImageName;
    }

    /**
     * 初始化配置
     *
     * @param locale           使用语言
     * @param mp4PlayActivity  播放mp4格式
     * @param h264PlayActivity 播放h264格式
     * @param showImageName    是否显示图片名称
     * @param gridVideo        是否使用网格布局显示视频
     */
    public static void init(Locale locale, Class mp4PlayActivity, Class h264PlayActivity, boolean showImageName, boolean gridVideo) {
        init(locale, null, mp4PlayActivity, null, h264PlayActivity);
        Setting.showImageName = showImageName;
        Setting.gridVideo = gridVideo;
    }

    /**
     * 初始化配置
     *
     * @param locale           使用语言
     * @param showImageName    是否显示图片名称
     * @param gridVideo        是否使用网格布局显示视频
     * @param showRemoteAlbum  是否显示远程相册
     */
    public static void init(Locale locale, boolean showImageName, boolean gridVideo, boolean showRemoteAlbum) {
        init(locale, null, null, null, null);
        Setting.showImageName = showImageName;
        Setting.gridVideo = gridVideo;
        Setting.showRemoteAlbum = showRemoteAlbum;
    }
}
