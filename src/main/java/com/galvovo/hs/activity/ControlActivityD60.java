/*
 * Runs the flight-control screen: live video, two rocker sticks, trim bars and a track pad, with
 * taps, remote-control data, hand gestures and voice commands turned into values read by a
 * SendControlThread or into photo and recording calls. Input arrives through onClick, data(), the
 * frame callbacks and the voice listener, which either set flags on the control thread or post
 * messages to myHandler. onHandleMessage then clears one-shot flags about a second later, runs the
 * gesture countdown, fades the start-up background and retries failed recordings. The Boolean tag
 * on videoBtn holds the recording state; buttons, remote commands, the gesture thread and
 * lifecycle methods all read it, and onRecordListener keeps it up to date.
 */
package com.galvovo.hs.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fh.lib.Define;
import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.utils.CacheFrameHandler;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.baselibrary.widgets.TrackView;
import com.valdelix.baselibrary.widgets.TrimView;
import com.valdelix.baselibrary.widgets.VerticalTrimView;
import com.galvovo.hs.R;
import com.galvovo.hs.app.MyApplication;
import com.galvovo.hs.thread.DetectorHandThread;
import com.galvovo.hs.thread.SendControlThread;
import com.galvovo.hs.utils.GravityUtils;
import com.galvovo.hs.utils.ToastUtils;
import com.galvovo.hs.voice.VoiceEnum;
import com.galvovo.hs.voice.VoiceRecognizerManager;
import com.galvovo.hs.voice.VoiceResultListener;
import com.galvovo.hs.widet.MyLineChartView;
import com.galvovo.hs.widet.TelloRockerView;
import com.galvovo.hs.widet.UnLookDialog;

/**
 * Implements AnalysisListener so that MyApplication, once this is registered in onCreate, delivers
 * parsed remote-control data to data() until onDestroy clears the registration.
 */
public class ControlActivityD60 extends BaseFilterActivity implements AnalysisListener {

    /**
     * The NOTIFY_* codes are myHandler message ids; the other handler codes (2004 to 2007, 180501,
     * 180502) appear as bare literals in onHandleMessage. NOTIFY_RECORD is posted from
     * onRecordListener.onStop to restart a failed recording at 1080.
     */
    private static final int NOTIFY_RECORD = 3010;
    private static final int NOTIFY_PHOTO = 2012;
    private static final int NOTIFY_CONTINUE_DETECTOR = 2013;
    private static final int NOTIFY_CALIBRATION = 190101;
    private static final int NOTIFY_TO_ROCKERVIEW_Y = 3009;

    /**
     * Shares the 0..127 range of the sticks and swaps places with directionTrv when btn_track is
     * toggled.
     */
    TrackView trackView;
    CustomButton controlBtn; //控制按钮
    TelloRockerView powerTrv; //遥控1
    TelloRockerView directionTrv; //遥控2
    VerticalTrimView upDownVtv; //上1下1
    TrimView rotateHtv; //左3右3
    TrimView leftRightHtv; //上4下4
    Chronometer videoTimeChronometer; //录像时间记录器
    TextView handCountDownTv; //手势拍摄提示
    TextView hintText;//语音提示
    /**
     * Flipped by control_switch_btn. It decides which stick a voice forward or back command moves
     * and which stick the reset message recentres.
     */
    private boolean handMode = false;//true代表右手，false代表左手

    MyLineChartView lineChartView;

    LinearLayout flyLandLayout; //飞行 降落布局
    CustomButton btnTakeoff;
    CustomButton btnLand;

    CustomButton photoBtn;
    CustomButton videoBtn;

    CustomButton controlSwitchBtn;
    CustomButton speedBtn;
    CustomButton noHeadBtn;

    CustomButton stopBtn;

    CustomButton gravityBtn;
    CustomButton vrBtn;

    CustomButton btnGesture, btnAudio;
    CustomButton albumBtn;
    CustomButton backBtn;
    CustomButton revBtn;
    ImageView backgroundIv;
    CustomButton btnTrack;

    /**
     * Set true in onCreate and cleared by the first 2004 message, so the background fade runs only
     * once per activity.
     */
    private boolean isBgShow = false;

    /**
     * Inverted sense: true means the recognizer is off, so the next btn_audio press starts it.
     */
    private boolean isVoice = true;

    /**
     * Flipped and tested in one expression by btn_track; true shows trackView in place of
     * directionTrv.
     */
    private boolean isTrack = false;

    private GravityUtils gravityUtils;

    /**
     * Created the first time the controls are opened. The speed, no-head, stop, takeoff, land and
     * mode-switch cases dereference it directly, and those buttons are only enabled while the
     * controls are open.
     */
    private SendControlThread sendControlThread;
    /**
     * Non-null exactly while gesture detection is on; the frame callbacks feed it only in that
     * state.
     */
    private DetectorHandThread detectorHandThread;

    /**
     * Timestamps of the last accepted photo and record request. photograph() ignores calls within
     * 800 ms of the last accepted one, and record() ignores calls within 2000 ms (a stop on
     * leaving the screen or losing Wi-Fi clears mVideoLastTime first).
     */
    private long mPhotographLastTime;
    private long mVideoLastTime;

    /**
     * Built and shown by the first call to onVideoError and reused by later calls.
     */
    private AlertDialog onErrorDialog;

    /**
     * Static and persisted through SPUtils: loaded in onCreate and set true by the first recording
     * error. Once true, record() chooses 1080 instead of 2K on the drone29 720/1080 boards.
     */
    private static boolean ERROR_NOT_2K = false;
    /**
     * Set by the first recording error while ERROR_NOT_2K is still false, so that the following
     * onStop schedules a NOTIFY_RECORD restart instead of hiding the timer; the restart clears it.
     */
    private static boolean ERROR_NOTIFY = false;
    /**
     * Counts errors within one recording attempt and is reset on start and stop. Only the first
     * error triggers the fallback, so errors raised during the forced stop do not repeat it.
     */
    private int ERROR_COUNT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run right after setContentView, since every view field is null
        // until it is bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_d60);
        ButterKnife.bind(this);

        //背景
        isBgShow = true;
        // The background starts fully opaque (alpha 255), the start value of the fade that message
        // 2004 animates down to 0.
        backgroundIv.setBackgroundResource(R.drawable.img_control_bg);
        backgroundIv.getBackground().setAlpha(255);

        // initView must run before the analysis listener is registered: data() casts videoBtn's
        // tag to Boolean, and initView is what sets that tag.
        initView();
        MyApplication.getInstance().setAnalysisListener(this);
        // Restores the 2K-failure flag from earlier sessions, so a phone that failed 2K once
        // records at 1080 from the start.
        ERROR_NOT_2K = SPUtils.getInstance(this).getBoolean("ERROR_NOT_2K", false);
        LogRecordUtils.addLog("ERROR_NOT_2K：" + ERROR_NOT_2K);
        LogRecordUtils.addLog("跟随码：" + MyApplication.droneEnum.getDrone());
        LogRecordUtils.addLog("板类型：" + PlayInfo.deviceId + "-----" + PlayInfo.deviceType);
        // Loads the voice model with mVoiceResultListener; recognition itself only starts when
        // btn_audio is pressed.
        VoiceRecognizerManager.getInstance().initModel(this, mVoiceResultListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops an active recording before leaving the screen. Clearing the last time lets the stop
        // past record()'s 2000 ms debounce, even when the start came less than two seconds earlier.
        if ((Boolean) videoBtn.getTag()) {
            mVideoLastTime = 0;
            record(false);
        }
        // The thread is kept so that onResume, seeing the controls open, sends again.
        if (sendControlThread != null) {
            sendControlThread.cancel();
        }
        // The gesture thread is cancelled and the field nulled so the frame callbacks stop handing
        // it data. The btn_gesture state shown on screen is left as it was.
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }
        // Undoes the setOutputVideo(true) made when gesture detection is switched on.
        setOutputVideo(false);
        LogRecordUtils.addLog("暂停界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controls are still open after a pause, so a new thread replaces the one onPause
        // cancelled, with the settings the buttons show.
        if (sendControlThread != null) {
            sendControlThread = sendControlThread.renew();
            sendControlThread.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats the onPause teardown, because onDestroy can also follow paths where no recording
        // or thread was stopped. It then unregisters from MyApplication, stops the recognizer and
        // tilt control and drops the pending messages, so no callback, pulse reset, countdown or
        // 1080 restart reaches this finished activity.
        super.onDestroy();
        if (sendControlThread != null) {
            sendControlThread.cancel();
        }
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }
        if ((Boolean) videoBtn.getTag()) {
            record(false);
        }
        setOutputVideo(false);
        // Clearing the listener stops MyApplication from calling data() after the views are gone.
        MyApplication.getInstance().setAnalysisListener(null);
        VoiceRecognizerManager.getInstance().stop();
        gravityUtils.closeGravityControl();
        ERROR_NOTIFY = false;
        myHandler.removeCallbacksAndMessages(null);
        LogRecordUtils.addLog("退出界面");
    }

    /**
     * Sets the stick and track ranges to 0..127; elsewhere 63 serves as the centre, since 127 / 2
     * rounds down to 63. The flight option buttons start dimmed and disabled until control_btn
     * opens the controls.
     */
    private void initView() {
        gravityUtils = new GravityUtils(getContext());
        powerTrv.setMaxValue(127);
        directionTrv.setMaxValue(127);
        trackView.setMaxX(127);
        trackView.setMaxY(127);
        // Both tags must start as Boolean false, because several methods cast them with (Boolean)
        // and would throw on a null tag.
        videoBtn.setTag(false);
        gravityBtn.setTag(false);
        ViewUtils.setEnabledByAlpha(speedBtn,false);
        speedBtn.setEnabled(false);
        ViewUtils.setEnabledByAlpha(controlSwitchBtn,false);
        controlSwitchBtn.setEnabled(false);
        ViewUtils.setEnabledByAlpha(noHeadBtn,false);
        noHeadBtn.setEnabled(false);
        ViewUtils.setEnabledByAlpha(stopBtn,false);
        stopBtn.setEnabled(false);
        ViewUtils.setEnabledByAlpha(gravityBtn,false);
    }

    /**
     * 手机震动
     */
    public void vibrate() {
        // Vibrates for 200 ms only when the device reports a vibrator; otherwise it does nothing.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //判断系统是否能够震动
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    @Override
    public void onCbData(int type, byte[] data, int size) {
        super.onCbData(type, data, size);
        switch (type) {
            case 5:
                myHandler.sendEmptyMessage(2004);
                break;
        }
    }

    @Override
    public void data(int dataType, byte[] data) {
        if (dataType != 2016) {
            switch (dataType) {
                case 2008://拍照
                    LogRecordUtils.addLog("遥控器拍照 = " + dataType);
                    // A remote photo request is dropped while recording, matching the dimmed photo
                    // button in that state.
                    if (!(Boolean) videoBtn.getTag()) {
                        photograph();
                    }
                    break;
                case 2009://录像
                    LogRecordUtils.addLog("遥控器录像 = " + dataType);
                    record(!(Boolean) videoBtn.getTag());
                    break;
                case 2010://录像开始
                    LogRecordUtils.addLog("遥控器录像 开始 = " + dataType);
                    record(true);
                    break;
                case 2011://录像结束
                    LogRecordUtils.addLog("遥控器录像 结束 = " + dataType);
                    record(false);
                    break;
            }
        } else {
            LogRecordUtils.addLog("Wi-Fi断开 = " + dataType);
            if ((Boolean) videoBtn.getTag()) {
                mVideoLastTime = 0;
                record(false);
            }

        }
    }

    @Override
    public void onUpdateFrame(byte[] yuv, int width, int height) {
        super.onUpdateFrame(yuv, width, height);
        if (detectorHandThread != null) {
            detectorHandThread.setYuvInfo(yuv, width, height);
            detectorHandThread.setRecording((Boolean) videoBtn.getTag());
        }
    }

    @Override
    public void StreamDataCallBack(int type, int frameHeadFlag, Define.FrameHead frameHead, byte[] data, int dataLen) {
        super.StreamDataCallBack(type, frameHeadFlag, frameHead, data, dataLen);
        if (detectorHandThread != null) {
            detectorHandThread.setJpgData(data);
            detectorHandThread.setRecording((Boolean) videoBtn.getTag());
        }
    }

    @OnClick({R.id.back_btn, R.id.btn_takeoff, R.id.btn_land, R.id.album_btn, R.id.control_btn, R.id.control_switch_btn, R.id.speed_btn, R.id.no_head_btn, R.id.stop_btn, R.id.gravity_btn, R.id.rev_btn, R.id.vr_btn, R.id.photo_btn, R.id.video_btn, R.id.btn_gesture, R.id.btn_audio, R.id.btn_track})
    void onClick(View view) {
        // Dispatches every button bound in the @OnClick list above. Only the cases listed here
        // react; any other id falls through to the empty default.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.control_btn:
                // Whether powerTrv is visible serves as the "controls open" state, so this branch
                // closes the controls and the else branch opens them.
                if (ViewUtils.isVisible(powerTrv)) {
                    //关闭飞控
                    if (sendControlThread != null) {
                        sendControlThread.cancel();
                        // Nulled after cancel so the next open builds a fresh thread, because a
                        // Java Thread cannot be started twice.
                        sendControlThread = null;
                    }

                    ViewUtils.setEnabledByAlpha(speedBtn,false);
                    speedBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(controlSwitchBtn,false);
                    controlSwitchBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(noHeadBtn,false);
                    noHeadBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(stopBtn,false);
                    stopBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(gravityBtn,false);

                    LogRecordUtils.addLog("点击关闭飞控线程");
                    // Hides trackView along with the sticks; the open branch below does not show
                    // it again, so the track pad only reappears through btn_track.
                    ViewUtils.invisible(
                            powerTrv,
                            directionTrv,
                            rotateHtv,
                            leftRightHtv,
                            upDownVtv,
                            btnTakeoff,
                            btnLand,
                            btnGesture,
                            btnTrack,
                            btnAudio,
                            trackView
                    );
                } else {
                    //开启飞控
                    LogRecordUtils.addLog("点击打开飞控线程");
                    if (sendControlThread == null) {
                        // The thread receives the stick, trim and track views themselves, so it
                        // reads their current values rather than being sent updates by this class.
                        sendControlThread = new SendControlThread(powerTrv, directionTrv, upDownVtv, rotateHtv, leftRightHtv, trackView);
                        sendControlThread.setReverseHand(handMode);
                        sendControlThread.start();
                    }

                    ViewUtils.setEnabledByAlpha(speedBtn,true);
                    speedBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(controlSwitchBtn,true);
                    controlSwitchBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(noHeadBtn,true);
                    noHeadBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(stopBtn,true);
                    stopBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(gravityBtn,true);

                    ViewUtils.visible(
                            powerTrv,
                            directionTrv,
                            rotateHtv,
                            leftRightHtv,
                            upDownVtv,
                            btnTakeoff,
                            btnLand,
                            btnGesture,
                            btnTrack,
                            btnAudio
                    );

                }
                break;
            case R.id.photo_btn:
                LogRecordUtils.addLog("点击拍照");
                photograph();
                break;
            case R.id.video_btn:
                LogRecordUtils.addLog("点击录像");
                record(!(Boolean) videoBtn.getTag());
                break;
            case R.id.gravity_btn:
                // startGravityControl returns false when the device cannot do gravity control.
                // Only on success do the sticks stop taking touch (setManual(false)) and the tag
                // flip.
                boolean toOpen = !(Boolean) gravityBtn.getTag();
                if (toOpen) {
                    if (gravityUtils.startGravityControl(powerTrv, directionTrv, handMode)) {
                        directionTrv.setManual(false);
                        powerTrv.setManual(false);
                        gravityBtn.setTag(toOpen);
                        gravityBtn.setImageResource(R.drawable.ic_gravity_on);
                        // The hand-mode switch is dimmed while gravity drives the sticks; closing
                        // gravity undims it.
                        ViewUtils.setEnabledByAlpha(controlSwitchBtn,false);
                        LogRecordUtils.addLog("点击打开重力感应");
                    } else {
                        showToast( "device not support gravity");
                    }
                } else {
                    LogRecordUtils.addLog("点击关闭重力感应");
                    gravityUtils.closeGravityControl();
                    directionTrv.setManual(true);
                    // Each stick is recentred after gravity is turned off, so no tilt value is
                    // left standing.
                    directionTrv.centreBall();
                    powerTrv.setManual(true);
                    powerTrv.centreBall();
                    gravityBtn.setTag(toOpen);
                    gravityBtn.setImageResource(R.drawable.ic_gravity_off);
                    ViewUtils.setEnabledByAlpha(controlSwitchBtn,true);
                }
                break;
            case R.id.vr_btn:
                LogRecordUtils.addLog("点击打开VR");
                // Both callbacks are empty: the VR switch is left to FunctionHelper and no view
                // here reacts to it.
                FunctionHelper.switchVRMode(new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                    }

                    @Override
                    public void onClose() {
                    }
                });
                break;
            case R.id.album_btn:
                LogRecordUtils.addLog("点击打开相册");
                // Opens the media screen, passing this class and the save path, then finishes this
                // activity, which runs the onPause and onDestroy teardown.
                startActivity(MyMediaActivity.intent(getContext(), ControlActivityD60.class, MyApplication.SAVE_PATH));
                finish();
                break;
            case R.id.control_switch_btn:
                // Both alignment rules are removed before one is added, because RelativeLayout
                // keeps rules set earlier and two opposite rules would conflict.
                RelativeLayout.LayoutParams upDownParams = (RelativeLayout.LayoutParams) upDownVtv.getLayoutParams(); //取上下微调控件当前的布局参数
                upDownParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                upDownParams.removeRule(RelativeLayout.ALIGN_PARENT_START);

                RelativeLayout.LayoutParams flyLandParams = (RelativeLayout.LayoutParams) flyLandLayout.getLayoutParams();
                flyLandParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                flyLandParams.removeRule(RelativeLayout.ALIGN_PARENT_START);

                // Assigns and tests in one step. Starting from false, the first press sets
                // handMode true: the up/down trim moves to the start edge, fly/land moves to the
                // end, and the second set of stick backgrounds is used.
                if (handMode = !handMode) {//右手控制模式
                    upDownParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    upDownParams.leftMargin = ViewUtils.dp2px(this, 16);
                    flyLandParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    flyLandParams.rightMargin = ViewUtils.dp2px(this, 16);
                    powerTrv.setBgBmp(R.drawable.img_rocker_power_bg2);
                    directionTrv.setBgBmp(R.drawable.img_rocker_direction_bg2);
                    controlSwitchBtn.setImageResource(R.drawable.ic_control_mode1);

                } else {//左手控制模式
                    upDownParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    upDownParams.rightMargin = ViewUtils.dp2px(this, 16);

                    flyLandParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    flyLandParams.leftMargin = ViewUtils.dp2px(this, 16);

                    powerTrv.setBgBmp(R.drawable.img_rocker_power_bg);
                    directionTrv.setBgBmp(R.drawable.img_rocker_direction_bg);
                    controlSwitchBtn.setImageResource(R.drawable.ic_control_mode2);

                }
                LogRecordUtils.addLog("点击切换模式 = " + handMode);
                // The control thread is told the new hand mode, so the two sticks swap roles in
                // the values it reads.
                sendControlThread.setReverseHand(handMode);
                // The modified params are set back on the views so the new rules take effect in
                // the next layout pass.
                upDownVtv.setLayoutParams(upDownParams);
                flyLandLayout.setLayoutParams(flyLandParams);
                break;
            case R.id.speed_btn:
                LogRecordUtils.addLog("点击切换速度 = " + sendControlThread.getSpeedValue());
                // Cycles the speed value 0 → 1 → 2 → 0. The icon number is the value plus one, so
                // value 1 shows ic_speed_2.
                if (sendControlThread.getSpeedValue() == 0) {
                    sendControlThread.setSpeedValue(1);
                    speedBtn.setImageResource(R.drawable.ic_speed_2);
                } else if (1 == sendControlThread.getSpeedValue()) {
                    sendControlThread.setSpeedValue(2);
                    speedBtn.setImageResource(R.drawable.ic_speed_3);
                } else {
                    sendControlThread.setSpeedValue(0);
                    speedBtn.setImageResource(R.drawable.ic_speed_1);
                }
                break;
            case R.id.no_head_btn:
                LogRecordUtils.addLog("点击打开无头 = " + sendControlThread.getNoHeadValue());
                // Toggles the no-head value between 0 and 1; any value other than 0 switches it
                // back to 0.
                if (sendControlThread.getNoHeadValue() == 0) {
                    sendControlThread.setNoHeadValue(1);
                    noHeadBtn.setImageResource(R.drawable.ic_no_head_on);
                } else {
                    sendControlThread.setNoHeadValue(0);
                    noHeadBtn.setImageResource(R.drawable.ic_no_head_off);
                }
                break;
            case R.id.stop_btn:
                LogRecordUtils.addLog("点击急停");
                // Emergency stop is a pulse: the flag is set to 1 and the button dimmed, and
                // message 2007 one second later sets it back to 0 and undims the button.
                sendControlThread.setStopValue(1);
                ViewUtils.setEnabledByAlpha(stopBtn,false);
                ViewUtils.setEnabledByAlpha(controlSwitchBtn,true);

                myHandler.sendEmptyMessageDelayed(2007, 1000);
                break;
            case R.id.btn_takeoff:
                LogRecordUtils.addLog("点击起飞");

                // Takeoff uses the same one-second pulse, with message 2005 resetting the flag.
                // The hand-mode switch stays dimmed after takeoff and is undimmed by land or stop.
                sendControlThread.setToFlyValue(1);

                ViewUtils.setEnabledByAlpha(btnTakeoff,false);
                ViewUtils.setEnabledByAlpha(controlSwitchBtn,false);

                myHandler.sendEmptyMessageDelayed(2005, 1000);
                break;
            case R.id.btn_land:
                LogRecordUtils.addLog("点击降落");

                // Landing pulses its flag the same way, with message 2006 resetting it after 1000
                // ms.
                sendControlThread.setToLandValue(1);
                ViewUtils.setEnabledByAlpha(btnLand,false);
                ViewUtils.setEnabledByAlpha(controlSwitchBtn,true);

                myHandler.sendEmptyMessageDelayed(2006, 1000);

                break;
            case R.id.btn_gesture:
                // Detection starts only after the user slides to unlock in the dialog. The thread
                // is created inside onSuccess, so closing the dialog any other way leaves
                // detection off and detectorHandThread null.
                if (detectorHandThread == null) {
                    final UnLookDialog dialog = new UnLookDialog(getContext());
                    dialog.setTitle(getDetectorHandDialogTitle(), 13);
                    dialog.setMessage(R.string.detector_hand_dialog_message);
                    dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            setOutputVideo(true);
                            LogRecordUtils.addLog("点击打开手势");
                            btnGesture.setBackgroundResource(R.drawable.icon_gesture_press);
                            // The thread receives myHandler and this activity. Handler messages
                            // 180501 and 180502 are not posted anywhere in this class.
                            detectorHandThread = new DetectorHandThread(myHandler, ControlActivityD60.this);
                            detectorHandThread.setAction(true);
                            detectorHandThread.start();
                        }
                    });
                    dialog.show();

                } else {
                    LogRecordUtils.addLog("点击关闭手势");
                    btnGesture.setBackgroundResource(R.drawable.icon_gesture_d60);
                    detectorHandThread.cancel();
                    detectorHandThread = null;
                    setOutputVideo(false);
                }

                break;
            case R.id.btn_audio:
                // Starting recognition shows the hint text; stopping it recentres directionTrv to
                // 63,63 so a voice move in progress does not leave the stick off centre.
                if (isVoice) {
                    //开启语音控制
                    btnAudio.setBackgroundResource(R.drawable.icon_audio_press);
                    LogRecordUtils.addLog("点击打开语音识别");
                    VoiceRecognizerManager.getInstance().start();
                    isVoice = false;
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(getResources().getText(R.string.hint_text_2));
                } else {
                    //关闭语音控制
                    LogRecordUtils.addLog("点击关闭语音识别");
                    btnAudio.setBackgroundResource(R.drawable.icon_audio_d60);
                    hintText.setVisibility(View.GONE);
                    directionTrv.setXV(63);
                    directionTrv.setYV(63);
                    VoiceRecognizerManager.getInstance().stop();
                    isVoice = true;
                }

                break;
            case R.id.btn_track:
                // Assigns and tests in one step; each press swaps which of trackView and
                // directionTrv is visible.
                if (isTrack = !isTrack) {
                    LogRecordUtils.addLog("点击打开轨迹");
                    trackView.setVisibility(View.VISIBLE);
                    directionTrv.setVisibility(View.INVISIBLE);
                } else {
                    LogRecordUtils.addLog("点击关闭轨迹");
                    trackView.setVisibility(View.INVISIBLE);
                    directionTrv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rev_btn:
                LogRecordUtils.addLog("点击反转镜头");
                // The button is dimmed from onStart until onEnd so a second switch cannot begin
                // while one is running.
                FunctionHelper.switchRev(new OnRevListener() {
                    @Override
                    public void onStart() {
                        ViewUtils.setEnabledByAlpha(revBtn,false);
                    }

                    @Override
                    public void onEnd() {
                        ViewUtils.setEnabledByAlpha(revBtn,true);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Takes a photo at a resolution chosen from the drone type and the video board. Calls within
     * 800 ms of the last accepted one are ignored: with an accepted tap at t=1000, a tap at t=1500
     * gives 500, which is not > 800, so it is dropped and the timestamp stays at 1000.
     */
    private void photograph() {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - mPhotographLastTime) > 800) {
            mPhotographLastTime = currentTimeMillis;
            OnPhotographListener listener = new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    SoundPoolUtil.play(getContext(), R.raw.mic_photograph);
                }
            };
            // The order of the branches matters. This drone29 test catches the 1080 board types
            // before the general 1080 branch below, and a drone29 board whose type matches here
            // gets 2K even if its deviceId is 24 or 25.
            if (MyApplication.droneEnum == DroneEnum.drone29 && (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_720 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_720_1 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_720_2 || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2)) {
                FunctionHelper.photograph(this, MediaPixel.P_2K_2048, listener);
                LogRecordUtils.addLog("插值2K拍照");
            } else if (MyApplication.droneEnum == DroneEnum.drone29 && (PlayInfo.deviceId == 24 || PlayInfo.deviceId == 25)) {
                FunctionHelper.photograph(this, MediaPixel.P_1080, listener);
                LogRecordUtils.addLog("插值1080拍照");
            } else if ((PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080) || (PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1) || (PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2)) {
                FunctionHelper.photograph(this, MediaPixel.P_2K_2048, listener);
                LogRecordUtils.addLog("插值2K拍照");
            } else if (MyApplication.droneEnum == DroneEnum.drone35 && (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_720 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_720_1 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_720_2)) {
                FunctionHelper.photograph(this, MediaPixel.P_1080, listener);
                LogRecordUtils.addLog("客户丙-插值720拍照");
            } else if (MyApplication.droneEnum == DroneEnum.drone13) {
                FunctionHelper.photograph(this, MediaPixel.P_1080, listener);
                LogRecordUtils.addLog("客户乙-插值1080拍照");
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640 || PlayInfo.deviceId == PlayInfo.DeviceId._872_720.getId() || PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
                FunctionHelper.photograph(this, MediaPixel.P_720, listener);
                LogRecordUtils.addLog("VGA-插值720拍照");
            } else {
                LogRecordUtils.addLog("默认拍照");
                FunctionHelper.photograph(this, listener);
            }
        }
    }

    @Override
    protected void onTakePictureStart() {
        super.onTakePictureStart();
        ViewUtils.setEnabledByAlpha(videoBtn,false);
    }

    @Override
    protected void onTakePictureEnd() {
        super.onTakePictureEnd();
        ViewUtils.setEnabledByAlpha(videoBtn,true);
    }

    /**
     * Starts or stops recording, choosing the resolution from the firmware, the drone and the
     * board. Any request, stop included, within 2000 ms of the last accepted one is ignored,
     * unless the caller clears mVideoLastTime first, as leaving the screen and losing Wi-Fi do.
     * The recording state itself is set by onRecordListener, not here.
     */
    public void record(boolean toRecord) {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - mVideoLastTime) > 2000) {
            mVideoLastTime = currentTimeMillis;
            // The firmware check comes first and wins over every drone or board branch; it passes
            // 720 with an extra argument of 20.
            if (PlayInfo.firmwareVer.contains("3.6.2") || PlayInfo.firmwareVer.contains("3.6.3")) {
                FunctionHelper.recordByGL(this, toRecord, false, MediaPixel.P_720, 20, onRecordListener);
            } else if (MyApplication.droneEnum == DroneEnum.drone29 && (PlayInfo.deviceId == 24 || PlayInfo.deviceId == 25)) {
                FunctionHelper.recordByGL(this, toRecord, false, MediaPixel.P_720, 25, onRecordListener);
                LogRecordUtils.addLog("客户甲-插值1080P录像");
            } else if (MyApplication.droneEnum == DroneEnum.drone29 && (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_720 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_720_1 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_720_2 || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2)) {
                // On the drone29 720/1080 boards, a 2K failure remembered in ERROR_NOT_2K switches
                // recording to 1080; otherwise 2K is tried.
                if (ERROR_NOT_2K) {
                    LogRecordUtils.addLog("客户甲-插值1080P录像");
                    FunctionHelper.recordByGL(this, toRecord, false, MediaPixel.P_1080, onRecordListener);
                } else {
                    LogRecordUtils.addLog("客户甲-2K失败插值1080录像");
                    FunctionHelper.recordByGL(this, toRecord, false, MediaPixel.P_2K_2048, onRecordListener);
                }
            } else if (MyApplication.droneEnum == DroneEnum.drone13) {
                FunctionHelper.recordByGL(this, toRecord, false, MediaPixel.P_1080, onRecordListener);
                LogRecordUtils.addLog("客户乙-插值1080录像");
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320 || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640 || PlayInfo.deviceId == PlayInfo.DeviceId._872_720.getId() || PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
                FunctionHelper.recordByGL(this, toRecord, false, MediaPixel.P_720, onRecordListener);
                LogRecordUtils.addLog("VGA-插值720录像");
            } else {
                LogRecordUtils.addLog("默认录像");
                FunctionHelper.recordByGL(this, toRecord, false, onRecordListener);
            }
        }
    }

    /**
     * Asks whether to record at 1080 instead. Confirm restarts recording at 1080 with the tag set
     * true; cancel stops recording at 2K with the tag set false. If the dialog already exists and
     * is hidden, recording is stopped at 2K before the dialog is shown again; if it is showing,
     * nothing happens.
     */
    private void onVideoError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.prompt);
        builder.setMessage(getString(R.string.mobile_not_4k));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                videoBtn.setTag(true);
                FunctionHelper.recordByGL(ControlActivityD60.this, true, false, MediaPixel.P_1080, onRecordListener);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                videoBtn.setTag(false);
                FunctionHelper.recordByGL(ControlActivityD60.this, false, false, MediaPixel.P_2K_2048, onRecordListener);
            }
        });
        if (onErrorDialog == null) {
            onErrorDialog = builder.show();
        } else if (!onErrorDialog.isShowing()) {
            videoBtn.setTag(false);
            FunctionHelper.recordByGL(this, false, false, MediaPixel.P_2K_2048, onRecordListener);
            onErrorDialog.show();
        }
    }

    /**
     * Builds the gesture dialog title by replacing the placeholders "[BITMAP0]" and "[BITMAP1]",
     * each 9 characters long, with the two hand images. The string resource must contain both
     * placeholders, otherwise indexOf returns -1 and setSpan throws.
     */
    public CharSequence getDetectorHandDialogTitle() {
        Bitmap b0 = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_0);
        Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_1);
        ImageSpan span0 = new ImageSpan(getContext(), b0);
        ImageSpan span1 = new ImageSpan(getContext(), b1);
        String str = getString(R.string.gusture_dialog_title);
        int start0 = str.indexOf("[BITMAP0]");
        int start1 = str.indexOf("[BITMAP1]");
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(span0, start0, start0 + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span1, start1, start1 + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void onHandleMessage(Message msg) {
        // Runs on the main thread through myHandler, so it can touch views directly.
        switch (msg.what) {
            case NOTIFY_PHOTO:
                LogRecordUtils.addLog("手势开始拍照");
                // A gesture photo reuses the photo button's click path, debounce included.
                // Detection is re-armed 3 s later, and the earlier re-arm message is removed first
                // so repeated triggers restart the wait instead of stacking.
                photoBtn.callOnClick();
                myHandler.removeMessages(NOTIFY_CONTINUE_DETECTOR);
                myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                break;
            case NOTIFY_CONTINUE_DETECTOR:
                LogUtils.i("---clean---");
                LogRecordUtils.addLog("手势识别完成后");
                if (detectorHandThread != null) {
                    // Re-arms detection by enabling action and resetting both hand values to -1.
                    detectorHandThread.setAction(true);
                    detectorHandThread.setNowHand(-1);
                    detectorHandThread.setLastHand(-1);
                }
                break;
            // Each tick shows a digit that shrinks from 18x to 1x and fades out over 900 ms, just
            // inside the 1 s between ticks. With no obj the count starts at "3": "3" vibrates and
            // posts "2", "2" posts "1", and "1" takes the default branch and posts NOTIFY_PHOTO,
            // so the photo is taken about 3 s after the count starts.
            case 180501://手势拍照倒计时
                SoundPoolUtil.play(getContext(), R.raw.countdown);
                AnimationSet set = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(18, 1, 18, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(900);
                set.addAnimation(scaleAnimation);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(900);
                set.addAnimation(alphaAnimation);
                set.setFillAfter(true);
                String digit = msg.obj == null ? "3" : (String) msg.obj;
                handCountDownTv.setText(digit);
                handCountDownTv.startAnimation(set);
                // A new Message is built for every tick because a Message that has been handed to
                // the queue cannot be sent again.
                Message message = new Message();
                message.what = 180501;
                switch (digit) {
                    case "3"://三秒后拍照
                        vibrate();
                        message.obj = "2";
                        myHandler.sendMessageDelayed(message, 1000);
                        break;
                    case "2":
                        message.obj = "1";
                        myHandler.sendMessageDelayed(message, 1000);
                        break;
                    default:
                        myHandler.sendEmptyMessageDelayed(NOTIFY_PHOTO, 1000);
                        break;
                }
                break;
            case 180502://手势录像
                LogRecordUtils.addLog("手势录像");
                // A gesture recording toggles through the video button, so record()'s 2000 ms
                // debounce applies, and detection is re-armed after 3 s as for photos.
                videoBtn.callOnClick();
                vibrate();
                SoundPoolUtil.play(getContext(), R.raw.video_rec);
                myHandler.removeMessages(NOTIFY_CONTINUE_DETECTOR);
                myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                break;
            case 2004://背景淡出
                // isBgShow limits the fade to one run. The animator steps the alpha from 255
                // (0xff) down to 0 over 1500 ms.
                if (isBgShow && backgroundIv != null) {
                    isBgShow = false;
                    Drawable background = backgroundIv.getBackground();

                    ValueAnimator colorAnimator = ValueAnimator.ofInt(0xff, 0x00);
                    colorAnimator.setDuration(1500);
                    colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer value = (Integer) animation.getAnimatedValue();
                            background.setAlpha(value);
                        }
                    });
                    colorAnimator.start();
                }
                break;
            case NOTIFY_CALIBRATION:
                if (sendControlThread != null) {
                    sendControlThread.setCalibrationValue(0);
                }
                break;
            case 2005://起飞复位
                // Ends the one-second takeoff pulse begun in onClick or by voice and undims the
                // takeoff button; the thread is gone if the controls were closed meanwhile.
                if (sendControlThread != null) {
                    sendControlThread.setToFlyValue(0);
                }
                ViewUtils.setEnabledByAlpha(btnTakeoff,true);
                break;
            case 2006://降落复位
                if (sendControlThread != null) {
                    sendControlThread.setToLandValue(0);
                }
                ViewUtils.setEnabledByAlpha(btnLand,true);
                break;
            case NOTIFY_RECORD:
                // Restarts recording at 1080 directly through FunctionHelper, not through
                // record(), so the 2000 ms debounce does not swallow it. Clearing ERROR_NOTIFY
                // first means this recording's own onStop hides the timer normally.
                ERROR_NOTIFY = false;
                videoBtn.setTag(true);
                LogRecordUtils.addLog("录制视频失败，硬件不支持");
                FunctionHelper.recordByGL(this, true, false, MediaPixel.P_1080, onRecordListener);
                break;
            case NOTIFY_TO_ROCKERVIEW_Y:
                // Recentres whatever a voice command moved: with handMode false both axes of
                // directionTrv; with handMode true powerTrv's Y and directionTrv's X.
                if (!handMode) {
                    directionTrv.setYV(63);
                    directionTrv.setXV(63);
                } else {
                    powerTrv.setYV(63);
                    directionTrv.setXV(63);
                }
                LogRecordUtils.addLog("语音识别动作执行完成后，重置摇杆");
                break;
            case 2007://急停复位
                // Null-checked, like the takeoff and land resets, before the stop flag is cleared
                // and the button undimmed.
                if (sendControlThread != null) {
                    sendControlThread.setStopValue(0);
                }
                ViewUtils.setEnabledByAlpha(stopBtn,true);
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds it. Field initialisers
     * run when the activity is constructed on the main thread, so every message is handled there.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onHandleMessage(msg);
        }
    };

    OnRecordListener onRecordListener = new OnRecordListener() {
        @Override
        public void onStart() {
            // While recording, photo, VR, album and lens-flip are dimmed. The tag becomes true
            // only when recording really starts, and the timer counts from now.
            ERROR_COUNT = 0;
            ViewUtils.setEnabledByAlpha(false, photoBtn,vrBtn,albumBtn,revBtn);
            videoBtn.setTag(true);
            videoBtn.setImageResource(R.drawable.record_video_anim);
            ((AnimationDrawable) videoBtn.getDrawable()).start();
            videoTimeChronometer.setVisibility(View.VISIBLE);
            videoTimeChronometer.setBase(SystemClock.elapsedRealtime());
            videoTimeChronometer.start();
        }

        @Override
        public void onStop() {
            videoBtn.setTag(false);
            videoBtn.setImageResource(R.drawable.ic_video_off);
            videoTimeChronometer.stop();

            // The dimmed buttons come back after an 800 ms delay, not at once.
            videoBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setEnabledByAlpha(true, photoBtn,vrBtn,albumBtn,revBtn);
                }
            },800);

            ERROR_COUNT = 0;
            // After a forced stop following the first error, the timer stays visible and a 1080
            // restart is posted 1 s later; otherwise the timer is hidden.
            if (ERROR_NOTIFY) {
                myHandler.sendEmptyMessageDelayed(NOTIFY_RECORD, 1000);
            } else {
                videoTimeChronometer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            // Fallback sequence: the first error persists ERROR_NOT_2K, sets ERROR_NOTIFY and
            // forces a stop at 2K. onStop then posts NOTIFY_RECORD, which restarts at 1080. Later
            // errors in the same attempt are only logged. ERROR_NOTIFY stays false when
            // ERROR_NOT_2K was already set: a failure at 1080 just stops, so restarts cannot loop.
            ERROR_COUNT++;
            LogRecordUtils.addLog("当前手机不支持2K录像,是否使用1080P录像 " + throwable.getMessage());
            LogUtils.d("当前手机不支持4K录像,是否使用1080P录像", ERROR_COUNT);
            if (ERROR_COUNT == 1) {
                ERROR_NOTIFY = !ERROR_NOT_2K;
                ERROR_NOT_2K = true;
                SPUtils.getInstance(ControlActivityD60.this).put("ERROR_NOT_2K", ERROR_NOT_2K);
                videoBtn.setTag(false);
                FunctionHelper.recordByGL(ControlActivityD60.this, false, false, MediaPixel.P_2K_2048, onRecordListener);
            }
        }
    };

    @Override
    protected void initCacheFrame() {
        // The CacheFrameHandler statics are set only when no handler exists yet, just before the
        // first one is built: DELAYED_TIME becomes 1000000 / 15 = 66666 after integer division,
        // and LIMIT_SIZE becomes 3.
        if (mCacheFrameHandler == null) {
            CacheFrameHandler.DELAYED_TIME = 1000000 / 15;
            CacheFrameHandler.LIMIT_SIZE = 3;
            mCacheFrameHandler = new CacheFrameHandler();
        }
        super.initCacheFrame();
    }

    VoiceResultListener mVoiceResultListener = new VoiceResultListener() {
        // Voice forward and back push a stick's Y to 127 or 0 with X centred at 63; the stick is
        // directionTrv when handMode is false and powerTrv when it is true. Left and right always
        // move directionTrv's X to 0 or 127. Each move is undone 800 ms later by
        // NOTIFY_TO_ROCKERVIEW_Y.
        @Override
        public void onResult(VoiceEnum voice) {
            LogUtils.d("语音", voice);
            LogRecordUtils.addLog("语音识别" + voice);
            switch (voice) {
                case FOR_WARD://前进
                    LogRecordUtils.addLog("语音识别向前 = " + handMode);
                    if (!handMode) {
                        directionTrv.setYV(127);
                        directionTrv.setXV(63);
                    } else {
                        powerTrv.setYV(127);
                        powerTrv.setXV(63);
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 800);
                    ToastUtils.showShort(R.string.text_foeward);
                    break;
                case BACK_WARD://后退
                    LogRecordUtils.addLog("语音识别向后 = " + handMode);
                    if (!handMode) {
                        directionTrv.setYV(0);
                        directionTrv.setXV(63);
                    } else {
                        powerTrv.setYV(0);
                        powerTrv.setXV(63);
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 800);
                    ToastUtils.showShort(R.string.text_backwall);
                    break;
                case LEFT://左移
                    LogRecordUtils.addLog("语音识别向左 = " + handMode);
                    directionTrv.setXV(0);
                    directionTrv.setYV(63);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 800);
                    ToastUtils.showShort(R.string.text_left);
                    break;
                case RIGHT://右移
                    LogRecordUtils.addLog("语音识别向右 = " + handMode);
                    directionTrv.setXV(127);
                    directionTrv.setYV(63);
                    ToastUtils.showShort(R.string.text_right);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 800);
                    break;
                case FLY://起。降
                    ToastUtils.showShort(R.string.text_fly);
                    // With the controls closed there is no thread to take off with.
                    if (sendControlThread == null) {
                        break;
                    }

                    LogRecordUtils.addLog("语音识别起飞");
                    // Voice takeoff repeats the button's pulse: flag set to 1, takeoff button
                    // dimmed, and message 2005 clears the flag after 1000 ms.
                    sendControlThread.setToFlyValue(1);
                    ViewUtils.setEnabledByAlpha(btnTakeoff,false);
                    ViewUtils.setEnabledByAlpha(controlSwitchBtn,false);
                    myHandler.sendEmptyMessageDelayed(2005, 1000);
                    break;
                case LAND:
                    ToastUtils.showShort(R.string.text_down);
                    if (sendControlThread == null) {
                        break;
                    }

                    LogRecordUtils.addLog("语音识别降落");
                    // Voice landing mirrors the land button, with message 2006 clearing the flag
                    // after 1000 ms.
                    sendControlThread.setToLandValue(1);
                    ViewUtils.setEnabledByAlpha(btnLand,false);
                    ViewUtils.setEnabledByAlpha(controlSwitchBtn,true);
                    myHandler.sendEmptyMessageDelayed(2006, 1000);
                    break;
            }
        }
    };

}
