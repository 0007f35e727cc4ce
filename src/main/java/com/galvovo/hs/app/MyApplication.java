/*
 * Sets up the app at start-up on top of BaseApplication: it turns on an exception flag, loads
 * voice files, hides the VR option in the video player, points the photo album at that player for
 * MP4 playback, and picks a decode type from the phone maker and the connected device type.
 */
package com.galvovo.hs.app;

import android.os.Build;

import com.fh.lib.PlayInfo;
import com.bravetra.entity.Setting;
import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.galvovo.hs.utils.VoiceUtils;

import java.util.Locale;

public class MyApplication extends BaseApplication {


    @Override
    public void onCreate() {
        // Set before super.onCreate(), so the flag is already in place while the base start-up
        // runs.
        ConfigureInfo.CAUGHT_EXCEPTION = true;
        super.onCreate();

        VoiceUtils.initVoiceFile(this);

        VideoPlayFilterActivity.isShowVr = false;
    }

    @Override
    public void onTcpReceiveData(byte[] data) {
        super.onTcpReceiveData(data);
    }

    @Override
    protected void initAlbum() {
        super.initAlbum();

        Setting.getInstance()
                .locale(Locale.getDefault())
                .mp4(VideoPlayFilterActivity.class); // 设置播放页面
    }

    @Override
    protected void setDecodeType() {
        super.setDecodeType();
        // Upper-casing lets the checks below match the maker name whatever its case.
        String deviceName = Build.MANUFACTURER.toUpperCase();
        //按厂商设置解码方式
        LogRecordUtils.addLog("设备："+deviceName);
        if (deviceName.contains("OPPO")){
            PlayInfo.decodeType = 0;
        }else if (deviceName.contains("XIAOMI")){
            PlayInfo.decodeType = 0;
        }else if (deviceName.contains("VIVO")){
            PlayInfo.decodeType = 0;
        }else if(deviceName.contains("K40")){
            PlayInfo.decodeType = 0;
        }

        // Checked after the maker tests, so these device types get decodeType 0 on any phone.
        if(PlayInfo.deviceType == PlayInfo.DeviceType.HI2K || PlayInfo.deviceType == PlayInfo.DeviceType.HI25K||PlayInfo.deviceType == PlayInfo.DeviceType.HI4K){
            PlayInfo.decodeType = 0;
        }
    }
}
