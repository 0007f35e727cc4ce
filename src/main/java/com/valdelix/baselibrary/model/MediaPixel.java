/*
 * Lists video resolutions and chooses a default one from the device type currently held in
 * PlayInfo.
 */
package com.valdelix.baselibrary.model;

import com.fh.lib.PlayInfo;

public enum MediaPixel {
    P_VGA,
    P_480,
    P_720,
    P_1080,

    P_2K,
    P_2K_2048,

    P_27K,

    P_4K,
    P_4K_4096,
    P_4K_4096_2160,
    P_4K_4800_2700,
    P_4K_5184_3040,


    P_6K,
    P_6K_6144_3456,



    CUSTOM;

    /**
     * setCustom writes these on the single shared CUSTOM constant, so each call replaces the size
     * that every holder of CUSTOM sees.
     */
    public int customWidth;
    public int customHeight;

    public int getCustomWidth() {
        return customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    /**
     * 设置自定义分辨率
     */
    public static MediaPixel setCustom(int w,int h){
        CUSTOM.customWidth = w;
        CUSTOM.customHeight = h;
        return CUSTOM;
    }

    /**
     * 默认分辨率，根据板卡配备
     * @return
     */
    public static MediaPixel getDefault(){
        // UDP_1080 also yields P_720 rather than P_1080; only device types outside both checks get
        // P_1080.
        if (PlayInfo.DeviceType.VGA ==PlayInfo.deviceType){
            return P_VGA;

        }else if (PlayInfo.DeviceType.UDP_720==PlayInfo.deviceType
                || PlayInfo.DeviceType.HZ_5G_720_1==PlayInfo.deviceType
                || PlayInfo.DeviceType.HZ_5G_720_2==PlayInfo.deviceType
                || PlayInfo.DeviceType.UDP_1080==PlayInfo.deviceType){
            return P_720;

        }else {
            return P_1080 ;
        }

    }
}
