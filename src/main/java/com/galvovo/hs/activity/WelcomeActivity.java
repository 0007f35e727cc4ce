/*
 * Runs the start screen, which shows app and firmware versions, stores remote config and routes to
 * the control, help, learn, media and support screens. One main-thread Handler is the hub: message
 * 1 refreshes the version text every 500 ms, message 2 stores a changed config JSON, message 3
 * shows a warranty prompt at most three times, and message 4 enables the play button after a 4 s
 * delay. The play and media buttons each ignore repeat presses within 2 s, then request a
 * permission set through RxPermissions before moving on. PlayInfo's firmware version and device id
 * decide which control screen opens.
 */
package com.galvovo.hs.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fh.lib.PlayInfo;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.galvovo.hs.BuildConfig;
import com.galvovo.hs.R;
import com.galvovo.hs.app.MyApplication;
import com.galvovo.hs.utils.ConfigBean;
import com.galvovo.hs.utils.ConfigSPUtils;
import com.galvovo.hs.utils.ConnectionUtils;
import com.galvovo.hs.utils.LanguageUtils;
import com.galvovo.hs.utils.XLocationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;

public class WelcomeActivity extends BaseActivity {

    private static String[] products = new String[]{"HS161", "HS160"};

    /**
     * Holds the subscription from the play button's permission request, and each accepted press
     * replaces it; the media button's subscription is not kept.
     */
    private Disposable mDisposable;
    //防止案件重复点击
    private long mControlLastTime;
    /**
     * Both timestamps start at 0, so the first press always passes the 2000 ms check, because the
     * current time is far larger.
     */
    private long mMediaLastTime;
    /**
     * These three fields are package-private so that WelcomeActivity_ViewBinding can assign them
     * during ButterKnife.bind.
     */
    CustomButton btnFacebook;
    TextView playBtn;
    TextView versionTv;
    private XLocationUtils locationUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // Starts the version refresh loop. Message 1 re-posts itself every 500 ms until onDestroy,
        // so the firmware version shows up as soon as PlayInfo.firmwareVer is filled.
        myHandler.sendEmptyMessageDelayed(1, 200);
        // The support button is forced visible only for Japanese or English; other languages keep
        // whatever visibility the layout sets.
        if (LanguageUtils.isJapanese() || LanguageUtils.isEnglish()) {
            btnFacebook.setVisibility(View.VISIBLE);
        }
        // The handler is passed on so that the config result can come back as message 2, whose obj
        // is read as the server JSON string.
        ConnectionUtils.updateConfig(myHandler);
        LogUtils.setShowLog(true);
        // Play starts dimmed and disabled. Message 4, posted 4000 ms later, turns it back on.
        ViewUtils.setEnabledByAlpha(playBtn,false);
        myHandler.sendEmptyMessageDelayed(4,4000);
    }



    /**
     * Built without a Looper argument, the handler uses the thread that creates the activity, the
     * main thread, so every case may touch views.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // versionTv is null before binding and after unbind. The check keeps the
                    // repeating tick from dereferencing it, and the tick re-posts itself either
                    // way.
                    if (versionTv != null) {
                        // setText replaces the whole text on each tick before the firmware part is
                        // appended, so the text is rebuilt every time instead of growing.
                        versionTv.setText(String.format("app ver: %s\t\t", BuildConfig.VERSION_NAME));
                        if (PlayInfo.firmwareVer != null && !PlayInfo.firmwareVer.isEmpty()) {
                            versionTv.append("firmware ver: " + PlayInfo.firmwareVer);
                        }
                    }
                    myHandler.sendEmptyMessageDelayed(1, 500);
                    break;
                case 2:
                    try {
                        // A non-String obj or malformed JSON throws into the catch, which only
                        // logs, leaving the stored config unchanged.
                        String serverString = (String) msg.obj;
                        String saveString = ConfigSPUtils.getInstance().getJson();
                        Gson gson = new Gson();
                        ConfigBean bean = gson.fromJson(serverString, ConfigBean.class);
                        // A null string makes Gson return null, so nothing is stored. A new config
                        // is saved only when it parses and differs from the saved text. Resetting
                        // showCount lets the media screen's promo button appear again up to 10
                        // times.
                        if (bean != null && !serverString.equals(saveString)) {
                            ConfigSPUtils.getInstance().updateJson(serverString);
                            ConfigSPUtils.getInstance().setShowCount(0);
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // index counts how often the prompt has been shown. It appears only for
                    // English when no firmware version is known, so index values 0, 1 and 2 show
                    // it and 3 stops it.
                    int index = SPUtils.getInstance(WelcomeActivity.this).getInt("index", 0);
                    if (LanguageUtils.isEnglish() && TextUtils.isEmpty(PlayInfo.firmwareVer) && index<3) {
                        new AlertDialog.Builder(WelcomeActivity.this)
                                .setMessage("EXTEND PRODUCT WARRANTY TO 90 DAYS!")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        String URL = "https://webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=http://APPAS&urlTitle=DroneAPP&language=EN&otherParams=%7B";
                                        openWeb(URL);
                                    }
                                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();
                        // The count goes up when the dialog is shown, whichever button the user
                        // then presses.
                        SPUtils.getInstance(WelcomeActivity.this).put("index",index+1);
                    }
                    break;
                case 4:
                    ViewUtils.setEnabledByAlpha(playBtn,true);
                    break;
            }
        }
    };

    /**
     * Hands the URL to any app that handles ACTION_VIEW for it.
     */
    private void openWeb(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }


    /**
     * Matches the default locale's language code by substring, not exact equality.
     */
    public static boolean isJA() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return language.contains("ja");
    }

    /**
     * All five bound views send their clicks here, and the view id picks the action.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_btn:
                // Only accepted presses move the timestamp. Example: accepted at t=10000, a press
                // at 11500 (diff 1500) is ignored, and one at 12100 (diff 2100) is accepted.
                long controlCurrentTime = System.currentTimeMillis();
                if (controlCurrentTime - mControlLastTime > 2000) {
                    mControlLastTime = controlCurrentTime;
                    // RxPermissions emits one Boolean for the whole request, true only when every
                    // listed permission is granted.
                    RxPermissions rxPermission = new RxPermissions(this);
                    mDisposable = rxPermission.request(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) {
                                    if (granted) {
                                        // The save path is set up only after the storage
                                        // permissions are granted.
                                        MyApplication.getInstance().initMainSaveFilePath();
                                        LogRecordUtils.addLog("跟随码：" + MyApplication.droneEnum.getDrone());
                                        LogRecordUtils.addLog("板类型：" + PlayInfo.deviceId + "-----" + PlayInfo.deviceType + "-----"+ PlayInfo.firmwareVer);

                                        // An empty firmware version, or drone29 with deviceId 25,
                                        // opens ControlActivityD60; every other combination opens
                                        // ControlActivity.
                                        if(TextUtils.isEmpty(PlayInfo.firmwareVer)){
                                            startActivity(ControlActivityD60.class);
                                        }else if (MyApplication.droneEnum == DroneEnum.drone29&&PlayInfo.deviceId==25) {
                                            startActivity(ControlActivityD60.class);
                                        } else {
                                            startActivity(ControlActivity.class);
                                        }
                                    } else {
                                        // On denial the user stays on this screen; the error path
                                        // below shows the same toast after logging.
                                        Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    LogUtils.e(throwable);
                                    Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                                }
                            });
                }
                break;
            case R.id.help_btn:
                startActivity(HelpImagePageActivity.class);
                break;
            case R.id.bnt_learn:
                startActivity(LearnActivity.class);
                break;
            case R.id.btn_facebook:
                // Japanese users go straight to a web page. Everyone else sees an info dialog
                // first and opens the chat only on OK.
                if (LanguageUtils.isJapanese()) {
                    openWeb("https://lin.ee/YOUR_LINE_ID/");
                } else {
                    new AlertDialog.Builder(WelcomeActivity.this)
                            .setMessage(Html.fromHtml("<b>You are connecting with our customer support agent.</b></br>" +
                                    "<p>In order to save your time, please call us or contact us via Live Chat during our working hours.</p>" +
                                    "<p>US＆CA 4:30 PM to 12:00 PM(PST)</p>" +
                                    "<p>DE＆UK 6:00 AM to 3:00 PM(GMT)</p>" +
                                    "<p>You can also send an email at any time, we will reply to you within 24hours.</p>"))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    String URL = "https://webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=http://fpv-en-as.example&urlTitle=FPV EN AS&language=EN&otherParams={\"peerId\":\"YOUR_PEER_ID\"}\n";
                                    openWeb(URL);
                                }
                            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
                }
                break;
            case R.id.btn_media:
                long mediaCurrentTime = System.currentTimeMillis();
                if (mediaCurrentTime - mMediaLastTime > 2000) {
                    mMediaLastTime = mediaCurrentTime;
                    RxPermissions rxPermission = new RxPermissions(this);
                    // Same permission flow as play, but the subscription is not stored. On success
                    // the gallery opens at MyApplication.SAVE_PATH with no return activity.
                    rxPermission.request(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) {
                                    if (granted) {
                                        MyApplication.getInstance().initMainSaveFilePath();
                                        startActivity(MyMediaActivity.intent(getContext(), MyApplication.SAVE_PATH));
                                    } else {
                                        Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    LogUtils.e(throwable);
                                    Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                                }
                            });
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are removed only when a locator exists, so a null field skips this.
        if (locationUtils != null) locationUtils.removeLocationUpdates();
        // Ends the version refresh loop, which would otherwise hold the finished screen.
        myHandler.removeMessages(1);
    }


}
