/*
 * Drives the drone control screen: it shows the live camera view, turns on-screen rocker and trim
 * input into flight commands, and takes photos and videos chosen by device type. Taps,
 * remote-control events from MyApplication, voice results, and frames passed to the hand-gesture
 * thread all end up in the same few calls: photograph(), record(), the SendControlThread setters,
 * and messages to myHandler. myHandler runs on the main thread and holds every delayed step:
 * resetting a one-second command pulse, the gesture countdown, fading the background, and retrying
 * a failed recording. The record button's view tag is the shared recording flag that every path
 * reads and writes.
 */
package com.galvovo.hs.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Service;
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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

import butterknife.BindView;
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

import static com.fh.lib.PlayInfo.DeviceType.HZ_5G_1080_1;
import static com.fh.lib.PlayInfo.DeviceType.HZ_5G_1080_2;
import static com.fh.lib.PlayInfo.DeviceType.HZ_5G_720_1;
import static com.fh.lib.PlayInfo.DeviceType.HZ_5G_720_2;
import static com.fh.lib.PlayInfo.DeviceType.UDP_1080;
import static com.fh.lib.PlayInfo.DeviceType.UDP_720;
import static com.fh.lib.PlayInfo.DeviceType.VGA2;
import static com.fh.lib.PlayInfo.DeviceType.VGA2_872AT_640_640;
import static com.fh.lib.PlayInfo.DeviceType.VGA2_872ET_320_320;

/**
 * Activity that owns both worker threads. It registers itself as the application's
 * AnalysisListener so remote-control events reach data().
 */
public class ControlActivity extends BaseFilterActivity implements AnalysisListener {

    /**
     * Throttle rocker, range 0..127 (set in initView). In reversed-hand mode the voice forward and
     * backward commands move this stick instead of directionTrv.
     */
    @BindView(R.id.power_trv)
    TelloRockerView powerTrv;
    /**
     * Direction rocker, range 0..127. Voice commands and resets write to it directly, with 63 as
     * the resting midpoint.
     */
    @BindView(R.id.direction_trv)
    TelloRockerView directionTrv;
    @BindView(R.id.rotate_htv)
    TrimView rotateHtv;
    @BindView(R.id.left_right_htv)
    TrimView leftRightHtv;
    @BindView(R.id.up_down_vtv)
    VerticalTrimView upDownVtv;
    @BindView(R.id.btn_to_fly)
    CustomButton btnToFly;
    @BindView(R.id.fly_land_layout)
    LinearLayout flyLandLayout;
    @BindView(R.id.gravity_btn)
    CustomButton gravityBtn;
    @BindView(R.id.btn_gesture)
    CustomButton btnGesture;
    @BindView(R.id.btn_audio)
    CustomButton btnAudio;
    @BindView(R.id.hint_text)
    TextView hintText;
    @BindView(R.id.btn_track)
    CustomButton btnTrack;
    @BindView(R.id.track_view)
    TrackView trackView;
    @BindView(R.id.control_btn)
    CustomButton controlBtn;
    @BindView(R.id.speed_btn)
    CustomButton speedBtn;
    @BindView(R.id.control_switch_btn)
    CustomButton controlSwitchBtn;
    @BindView(R.id.no_head_btn)
    CustomButton noHeadBtn;
    @BindView(R.id.stop_btn)
    CustomButton stopBtn;
    @BindView(R.id.back_btn)
    CustomButton backBtn;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.rev_btn)
    CustomButton revBtn;
    @BindView(R.id.vr_btn)
    CustomButton vrBtn;
    @BindView(R.id.photo_btn)
    CustomButton photoBtn;
    @BindView(R.id.video_time_chronometer)
    Chronometer videoTimeChronometer;
    @BindView(R.id.video_btn)
    CustomButton videoBtn;
    @BindView(R.id.hand_count_down_tv)
    TextView handCountDownTv;
    @BindView(R.id.line_chart_view)
    MyLineChartView lineChartView;
    @BindView(R.id.background_iv)
    ImageView backgroundIv;

    /**
     * Gesture detector. It is non-null only while gesture mode is on, and the frame callbacks feed
     * it only in that case.
     */
    private DetectorHandThread detectorHandThread;
    /**
     * Sends flight commands, built from the rocker and trim views. It is null until control_btn
     * shows the controls, and it is nulled again when they are hidden.
     */
    private SendControlThread sendControlThread;
    /**
     * Reversed-hand layout flag, flipped by control_switch_btn. It decides which rocker voice
     * commands and resets act on.
     */
    private boolean handMode = false;
    /**
     * Local idea of whether the drone is airborne. The take-off button and the voice FLY and LAND
     * commands read it to choose take-off or landing.
     */
    private boolean isToFly = false;
    /**
     * True while the startup background image is still showing. It makes the fade in message 2004
     * run only once.
     */
    private boolean isBgShow = false;
    /**
     * Inverted sense: true means voice recognition is idle, so the next tap on btn_audio starts
     * it.
     */
    private boolean isVoice = true;
    private boolean isTrack = false;
    private GravityUtils gravityUtils;
    /**
     * Number of recording errors since the last successful start. Only the first error triggers
     * the 1080 fallback.
     */
    private int ERROR_COUNT = 0;
    /**
     * Static, and saved to SPUtils under the same key. Once 2K recording has failed, later drone29
     * recordings go straight to P_1080, even after the app restarts, because onCreate reads the
     * value back.
     */
    private static boolean ERROR_NOT_2K=false;
    /**
     * Set by the first recording error while ERROR_NOT_2K is still false. onStop reads it to
     * decide whether to restart recording at 1080 instead of hiding the timer.
     */
    private static boolean ERROR_NOTIFY=false;
    /**
     * Message ids handled by myHandler. NOTIFY_TO_ROCKERVIEW_Y recentres the rockers after a voice
     * move; the others are explained at their cases.
     */
    private static final int NOTIFY_TO_ROCKERVIEW_Y = 3009;
    private static final int NOTIFY_RECORD = 3010;
    private static final int NOTIFY_PHOTO = 2012;
    private static final int NOTIFY_CONTINUE_DETECTOR = 2013;
    private static final int NOTIFY_CALIBRATION = 190101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set and bound before the background and initView touch the bound
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        ButterKnife.bind(this);
        // The background starts fully opaque (alpha 255). It stays until the stream callback fades
        // it out.
        isBgShow = true;
        backgroundIv.setBackgroundResource(R.drawable.img_control_bg);
        backgroundIv.getBackground().setAlpha(255);
        initView();
        // From here MyApplication can call data() with remote-control events. onDestroy clears
        // this registration.
        MyApplication.getInstance().setAnalysisListener(this);
        // Restores the saved 2K-failure flag so record() picks the right resolution from the first
        // tap.
        ERROR_NOT_2K = SPUtils.getInstance(this).getBoolean("ERROR_NOT_2K", false);
        LogRecordUtils.addLog("ERROR_NOT_2K：" + ERROR_NOT_2K);
        LogRecordUtils.addLog("跟随码：" + MyApplication.droneEnum.getDrone());
        LogRecordUtils.addLog("板类型：" + PlayInfo.deviceId + "-----" + PlayInfo.deviceType);
        VoiceRecognizerManager.getInstance().initModel(this, mVoiceResultListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tag is always a Boolean because initView sets it, so the unboxing cast is valid. A
        // recording in progress is stopped when the screen leaves the foreground, past record()'s
        // debounce, so a start less than 2 s before still gets its stop.
        if ((boolean) videoBtn.getTag()) {
            mVideoLastTime = 0;
            record(false);
        }
        // The thread is kept so that onResume, seeing the controls shown, sends again.
        if (sendControlThread != null) {
            sendControlThread.cancel();
        }
        // Clearing the reference stops onUpdateFrame and StreamDataCallBack from feeding frames.
        // The next gesture tap then builds a new thread.
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }
        // Video output is turned off here, matching setOutputVideo(true) when gesture mode starts.
        setOutputVideo(false);
        LogRecordUtils.addLog("暂停界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controls are still shown after a pause, so a new thread replaces the one onPause
        // cancelled, with the settings the buttons show.
        if (sendControlThread != null) {
            sendControlThread = sendControlThread.renew();
            sendControlThread.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Same teardown as onPause, plus stopping voice recognition and tilt control, dropping the
        // analysis listener registered in onCreate and the pending messages, so no pulse reset,
        // countdown or 1080 restart runs on the finished screen.
        super.onDestroy();
        if (sendControlThread != null) {
            sendControlThread.cancel();
        }
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }
        if ((boolean) videoBtn.getTag()) {
            record(false);
        }
        VoiceRecognizerManager.getInstance().stop();
        gravityUtils.closeGravityControl();
        setOutputVideo(false);
        MyApplication.getInstance().setAnalysisListener(null);
        ERROR_NOTIFY = false;
        myHandler.removeCallbacksAndMessages(null);
        LogRecordUtils.addLog("退出界面");
    }

    /**
     * Sets the stick ranges and the Boolean tags that later casts depend on. It also disables the
     * mode buttons until control_btn starts the control thread.
     */
    private void initView() {
        gravityUtils = new GravityUtils(getContext());
        // Both rockers and the track view share the 0..127 range. 63, the integer midpoint, is
        // used everywhere as the centred value.
        powerTrv.setMaxValue(127);
        directionTrv.setMaxValue(127);
        trackView.setMaxX(127);
        trackView.setMaxY(127);
        // The tags hold state for the video and gravity buttons. Without these initial values the
        // (boolean) casts on getTag() would see null.
        videoBtn.setTag(false);
        gravityBtn.setTag(false);
        ViewUtils.setEnabledByAlpha(speedBtn, false);
        speedBtn.setEnabled(false);
        ViewUtils.setEnabledByAlpha(controlSwitchBtn, false);
        controlSwitchBtn.setEnabled(false);
        ViewUtils.setEnabledByAlpha(noHeadBtn, false);
        noHeadBtn.setEnabled(false);
        ViewUtils.setEnabledByAlpha(stopBtn, false);
        stopBtn.setEnabled(false);
        // The gravity button is only dimmed, not disabled, so it can still receive clicks.
        ViewUtils.setEnabledByAlpha(gravityBtn, false);
    }

    /**
     * Main-thread handler for every delayed or cross-thread step. Posting here lets worker threads
     * and callbacks update views safely.
     */
    @SuppressWarnings("ConstantConditions")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted from onCbData. It fades the background drawable's alpha from 255 down to
                // 0 over 1500 ms. isBgShow is cleared first so repeated callbacks do not restart
                // the fade.
                case 2004:
                    if (isBgShow && backgroundIv != null) {
                        isBgShow = false;
                        final Drawable drawable = backgroundIv.getBackground();
                        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
                        animator.setDuration(1500);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer value = (Integer) animation.getAnimatedValue();
                                drawable.setAlpha(value);
                            }
                        });
                        animator.start();
                    }
                    break;
                // Final step of the gesture countdown. It takes the photo through the button's own
                // click path, then schedules the detector to resume 3 s later. Any earlier pending
                // resume is removed so only one timer is active.
                case NOTIFY_PHOTO:
                    LogRecordUtils.addLog("手势开始拍照");
                    photoBtn.callOnClick();
                    myHandler.removeMessages(NOTIFY_CONTINUE_DETECTOR);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                    break;
                // Re-arms the detector after a gesture action. The current and last hand values
                // are reset to -1, so the next gesture is treated as new rather than a repeat.
                case NOTIFY_CONTINUE_DETECTOR:
                    LogUtils.i("---clean---");
                    LogRecordUtils.addLog("手势识别完成后");
                    if (detectorHandThread != null) {
                        detectorHandThread.setAction(true);
                        detectorHandThread.setNowHand(-1);
                        detectorHandThread.setLastHand(-1);
                    }
                    break;
                // Ends the one-second take-off pulse: the fly value set to 1 on tap goes back to
                // 0, unless the controls were hidden meanwhile, and the button is re-enabled.
                case 2005:
                    isToFly = true;
                    if (sendControlThread != null) {
                        sendControlThread.setToFlyValue(0);
                    }
                    ViewUtils.setEnabledByAlpha(btnToFly, true);
                    break;
                // Ends the one-second landing pulse in the same way as 2005.
                case 2006:
                    isToFly = false;
                    if (sendControlThread != null) {
                        sendControlThread.setToLandValue(0);
                    }
                    ViewUtils.setEnabledByAlpha(btnToFly, true);
                    break;
                // Ends the emergency-stop pulse, which also marks the drone as not airborne.
                case 2007:
                    isToFly = false;
                    if (sendControlThread != null) {
                        sendControlThread.setStopValue(0);
                    }
                    ViewUtils.setEnabledByAlpha(stopBtn, true);
                    break;
                // Clears the calibration value. Nothing in this class posts this id, so it only
                // arrives from a holder of myHandler.
                case NOTIFY_CALIBRATION:
                    if (sendControlThread != null) {
                        sendControlThread.setCalibrationValue(0);
                    }
                    break;
                // Recentres the rockers 800 ms after a voice move so the drone only nudges. In
                // reversed-hand mode the forward and backward moves went to powerTrv, so its Y
                // axis is the one reset.
                case NOTIFY_TO_ROCKERVIEW_Y:
                    if (!handMode){
                        directionTrv.setYV(63);
                        directionTrv.setXV(63);
                    } else {
                        powerTrv.setYV(63);
                        directionTrv.setXV(63);
                    }
                    LogRecordUtils.addLog("语音识别动作执行完成后，重置摇杆");
                    break;
                // Second half of the 2K fallback. It runs 1 s after onStop sees ERROR_NOTIFY,
                // clears the flag so this happens only once, marks recording as on, and restarts
                // it at P_1080.
                case NOTIFY_RECORD:
                    ERROR_NOTIFY=false;
                    videoBtn.setTag(true);
                    LogRecordUtils.addLog("录制视频失败，硬件不支持");
                    LogUtils.d("录制视频失败，硬件不支持");
                    FunctionHelper.recordByGL(ControlActivity.this, true, false, MediaPixel.P_1080, onRecordListener);
                    break;
                // Gesture photo countdown; it is not posted in this class, but myHandler is given
                // to DetectorHandThread. Each step shows a digit that shrinks 18x to 1x and fades
                // over 900 ms, then posts the next one 1 s later. Trace: obj null shows "3" and
                // vibrates, then "2", then "1". "1" falls to the default branch, which posts
                // NOTIFY_PHOTO after 1 s, so the photo comes about 3 s after the first message.
                case 180501:
                    SoundPoolUtil.play(getContext(), R.raw.countdown);
                    AnimationSet animationSet = new AnimationSet(true);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(18f, 1f, 18f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(900);
                    animationSet.addAnimation(scaleAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
                    alphaAnimation.setDuration(900);
                    animationSet.addAnimation(alphaAnimation);
                    // Fill-after keeps the faded end state, so the digit stays invisible between
                    // steps.
                    animationSet.setFillAfter(true);
                    String digit = msg.obj == null ? "3" : (String) msg.obj;
                    handCountDownTv.setText(digit);
                    handCountDownTv.startAnimation(animationSet);
                    Message message = new Message();
                    message.what = 180501;
                    switch (digit) {
                        case "3":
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
                // Gesture video toggle. It taps the record button, then pauses detection for 3 s
                // as the photo path does.
                case 180502:
                    LogRecordUtils.addLog("手势录像");
                    videoBtn.callOnClick();
                    vibrate();
                    SoundPoolUtil.play(getContext(), R.raw.video_rec);
                    myHandler.removeMessages(NOTIFY_CONTINUE_DETECTOR);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                    break;
            }
        }
    };

    /**
     * Vibrates for 200 ms only when the device reports a vibrator. It is used at the start of the
     * countdown and for gesture recording.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                // 震动200毫秒
                vibrator.vibrate(200);
            }
        }
    }

    @Override
    public void onCbData(int function, byte[] buffer, int len) {
        super.onCbData(function, buffer, len);
        if (function == 0x05) {
            myHandler.sendEmptyMessage(2004);
        }
    }

    @Override
    public void data(int function, byte[] parm) {
        switch (function) {
            case 2008:
                LogRecordUtils.addLog("遥控器拍照 = 2008");
                if (!(boolean) videoBtn.getTag()) {
                    photograph();
                }
                break;
            case 2009:
                LogRecordUtils.addLog("遥控器录像 = 2009");
                record(!(boolean) videoBtn.getTag());
                break;
            case 2010:
                LogRecordUtils.addLog("遥控器录像 开始 = 2010");
                record(true);
                break;
            case 2011:
                LogRecordUtils.addLog("遥控器录像 结束 = 2011");
                record(false);
                break;
            case 2016:
                LogRecordUtils.addLog("Wi-Fi断开 = 2016");
                if ((boolean) videoBtn.getTag()) {
                    mVideoLastTime = 0;
                    record(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateFrame(byte[] yuv, int width, int height) {
        super.onUpdateFrame(yuv, width, height);
        if (detectorHandThread != null) {
            detectorHandThread.setYuvInfo(yuv, width, height);
            detectorHandThread.setRecording((boolean) videoBtn.getTag());
        }
    }

    @Override
    public void StreamDataCallBack(int type, int frameHeadFlag, Define.FrameHead head, byte[] image, int len) {
        super.StreamDataCallBack(type, frameHeadFlag, head, image, len);
        if (detectorHandThread != null) {
            detectorHandThread.setJpgData(image);
            detectorHandThread.setRecording((boolean) videoBtn.getTag());
        }
    }

    @OnClick({R.id.control_btn, R.id.back_btn, R.id.album_btn, R.id.photo_btn, R.id.rev_btn,
            R.id.vr_btn, R.id.stop_btn, R.id.video_btn, R.id.speed_btn, R.id.control_switch_btn,
            R.id.no_head_btn, R.id.gravity_btn, R.id.btn_to_fly, R.id.btn_gesture, R.id.btn_audio,
            R.id.btn_track})
    void onClick(View view) {
        switch (view.getId()) {
            // The throttle rocker's visibility is the on/off state for manual control. Hiding
            // cancels and drops the send thread and disables its mode buttons. Showing creates one
            // thread only if none exists, then enables them.
            case R.id.control_btn:
                if (ViewUtils.isVisible(powerTrv)) {
                    if (sendControlThread != null) {
                        sendControlThread.cancel();
                        sendControlThread = null;
                    }
                    ViewUtils.setEnabledByAlpha(speedBtn, false);
                    speedBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(controlSwitchBtn, false);
                    controlSwitchBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(noHeadBtn, false);
                    noHeadBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(stopBtn, false);
                    stopBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(gravityBtn, false);
                    LogRecordUtils.addLog("点击关闭飞控线程");
                    // trackView is hidden here but not shown again in the other branch; it becomes
                    // visible only through btn_track.
                    ViewUtils.invisible(powerTrv, directionTrv, rotateHtv, leftRightHtv, upDownVtv, btnToFly, btnGesture, btnTrack, btnAudio, trackView);
                } else {
                    LogRecordUtils.addLog("点击打开飞控线程");
                    if (sendControlThread == null) {
                        sendControlThread = new SendControlThread(powerTrv, directionTrv, upDownVtv, rotateHtv, leftRightHtv, trackView);
                        sendControlThread.setReverseHand(handMode);
                        sendControlThread.start();
                    }
                    ViewUtils.setEnabledByAlpha(speedBtn, true);
                    speedBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(controlSwitchBtn, true);
                    controlSwitchBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(noHeadBtn, true);
                    noHeadBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(stopBtn, true);
                    stopBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(gravityBtn, true);
                    ViewUtils.visible(powerTrv, directionTrv, rotateHtv, leftRightHtv, upDownVtv, btnToFly, btnGesture, btnTrack, btnAudio);
                }
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.album_btn:
                LogRecordUtils.addLog("点击打开相册");
                // Opens the media browser on the save path, passing this class so it can return
                // here, then finishes this screen. onPause and onDestroy then stop threads and
                // recording.
                startActivity(MyMediaActivity.intent(getContext(), ControlActivity.class, MyApplication.SAVE_PATH));
                finish();
                break;
            case R.id.photo_btn:
                LogRecordUtils.addLog("点击拍照");
                photograph();
                break;
            case R.id.rev_btn:
                LogRecordUtils.addLog("点击反转镜头");
                // The lens flip runs asynchronously. The button stays dimmed from onStart to onEnd
                // so a second flip cannot overlap.
                FunctionHelper.switchRev(new OnRevListener() {
                    @Override
                    public void onStart() {
                        ViewUtils.setEnabledByAlpha(revBtn, false);
                    }

                    @Override
                    public void onEnd() {
                        ViewUtils.setEnabledByAlpha(revBtn, true);
                    }
                });
                break;
            case R.id.vr_btn:
                LogRecordUtils.addLog("点击打开VR");
                FunctionHelper.switchVRMode(new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                break;
            case R.id.stop_btn:
                LogRecordUtils.addLog("点击急停");
                // Sets the stop value to 1, then message 2007 clears it 1 s later, the same pulse
                // pattern as take-off and landing.
                sendControlThread.setStopValue(1);
                ViewUtils.setEnabledByAlpha(stopBtn, false);
                myHandler.sendEmptyMessageDelayed(2007, 1000);
                break;
            case R.id.video_btn:
                LogRecordUtils.addLog("点击录像");
                record(!(boolean) videoBtn.getTag());
                break;
            case R.id.speed_btn:
                // Cycles the speed level 0 → 1 → 2 → 0, showing icon ic_speed_1/2/3 for levels
                // 0/1/2. Any value other than 0 or 1 goes back to 0.
                LogRecordUtils.addLog("点击切换速度 = " + sendControlThread.getSpeedValue());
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
            case R.id.control_switch_btn:
                // Both alignment rules are removed before one is added back. Otherwise
                // ALIGN_PARENT_START and END could both remain and stretch the view.
                RelativeLayout.LayoutParams upDownParams = (RelativeLayout.LayoutParams) upDownVtv.getLayoutParams();
                upDownParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                upDownParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                RelativeLayout.LayoutParams flyLandLayoutParams = (RelativeLayout.LayoutParams) flyLandLayout.getLayoutParams();
                flyLandLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                flyLandLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                // Assigns and tests at once: handMode is flipped, and the new value picks the
                // layout. true puts the vertical trim on the start side and take-off/landing on
                // the end side, with the _bg2 rocker images.
                if (handMode = !handMode) {
                    upDownParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    upDownParams.leftMargin = ViewUtils.dp2px(this, 16);
                    flyLandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    flyLandLayoutParams.rightMargin = ViewUtils.dp2px(this, 16);
                    powerTrv.setBgBmp(R.drawable.img_rocker_power_bg2);
                    directionTrv.setBgBmp(R.drawable.img_rocker_direction_bg2);
                    controlSwitchBtn.setImageResource(R.drawable.ic_control_mode1);
                } else {
                    upDownParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    upDownParams.rightMargin = ViewUtils.dp2px(this, 16);
                    flyLandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    flyLandLayoutParams.leftMargin = ViewUtils.dp2px(this, 16);
                    powerTrv.setBgBmp(R.drawable.img_rocker_power_bg);
                    directionTrv.setBgBmp(R.drawable.img_rocker_direction_bg);
                    controlSwitchBtn.setImageResource(R.drawable.ic_control_mode2);
                }
                LogRecordUtils.addLog("点击切换模式 = " + handMode);
                // The send thread is told about the swap so it reads the sticks in the matching
                // order. The layout params only take effect once set back on the views below.
                sendControlThread.setReverseHand(handMode);
                upDownVtv.setLayoutParams(upDownParams);
                flyLandLayout.setLayoutParams(flyLandLayoutParams);
                break;
            case R.id.no_head_btn:
                LogRecordUtils.addLog("点击打开无头 = " + sendControlThread.getNoHeadValue());
                // Toggles the no-head value between 0 and 1 and updates the icon to match.
                if (sendControlThread.getNoHeadValue() == 0) {
                    sendControlThread.setNoHeadValue(1);
                    noHeadBtn.setImageResource(R.drawable.ic_no_head_on);
                } else {
                    sendControlThread.setNoHeadValue(0);
                    noHeadBtn.setImageResource(R.drawable.ic_no_head_off);
                }
                break;
            case R.id.gravity_btn:
                // The tag is only flipped after startGravityControl returns true, so on an
                // unsupported device it stays false and a toast is shown.
                boolean gravity = !(boolean) gravityBtn.getTag();
                if (gravity) {
                    if (gravityUtils.startGravityControl(powerTrv, directionTrv, handMode)) {
                        directionTrv.setManual(false);
                        powerTrv.setManual(false);
                        gravityBtn.setTag(gravity);
                        gravityBtn.setImageResource(R.drawable.ic_gravity_on);
                        // While tilt control drives the sticks, the hand-mode switch is dimmed,
                        // since the mapping was fixed when control started.
                        ViewUtils.setEnabledByAlpha(controlSwitchBtn, false);
                        LogRecordUtils.addLog("点击打开重力感应");

                    } else {
                        showToast("device not support gravity");
                    }
                } else {
                    LogRecordUtils.addLog("点击关闭重力感应");
                    gravityUtils.closeGravityControl();
                    directionTrv.setManual(true);
                    // On turning tilt control off, manual input is restored and both balls are
                    // centred so no leftover tilt value keeps being sent.
                    directionTrv.centreBall();
                    powerTrv.setManual(true);
                    powerTrv.centreBall();
                    gravityBtn.setTag(gravity);
                    gravityBtn.setImageResource(R.drawable.ic_gravity_off);
                    ViewUtils.setEnabledByAlpha(controlSwitchBtn, true);
                }
                break;
            case R.id.btn_to_fly:
                LogRecordUtils.addLog("点击起飞按钮 isToFly = " + isToFly);
                // Toggles on isToFly. Take-off sets the fly value to 1 and locks the hand-mode
                // switch. Landing sets the land value and unlocks it. Either way, 2005 or 2006
                // clears the value 1 s later.
                if (!isToFly) {
                    isToFly = true;
                    LogRecordUtils.addLog("点击起飞");
                    sendControlThread.setToFlyValue(1);
                    ViewUtils.setEnabledByAlpha(btnToFly, false);
                    ViewUtils.setEnabledByAlpha(controlSwitchBtn, false);
                    myHandler.sendEmptyMessageDelayed(2005, 1000);
                } else {
                    isToFly = false;
                    LogRecordUtils.addLog("点击降落");
                    sendControlThread.setToLandValue(1);
                    ViewUtils.setEnabledByAlpha(btnToFly, false);
                    ViewUtils.setEnabledByAlpha(controlSwitchBtn, true);
                    myHandler.sendEmptyMessageDelayed(2006, 1000);
                }
                break;
            case R.id.btn_gesture:
                // Gesture mode starts only after the slide-to-unlock dialog succeeds. Video output
                // is switched on before the thread is created so frames reach it.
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
                            detectorHandThread = new DetectorHandThread(myHandler, ControlActivity.this);
                            detectorHandThread.setAction(true);
                            detectorHandThread.start();
                        }
                    });
                    dialog.show();

                } else {
                    LogRecordUtils.addLog("点击关闭手势");
                    btnGesture.setBackgroundResource(R.drawable.icon_gesture);
                    // Turning off mirrors onPause: cancel the thread, clear the reference, and
                    // stop video output.
                    detectorHandThread.cancel();
                    detectorHandThread = null;
                    setOutputVideo(false);
                }
                break;
            case R.id.btn_audio:
                // Starting recognition picks the hint text: hint_text_2 for firmware containing
                // 3.6.2 or 3.6.3, or for drone29 with deviceId 24 or 25; otherwise hint_text.
                if (isVoice) {
                    btnAudio.setBackgroundResource(R.drawable.icon_audio_press);
                    LogRecordUtils.addLog("点击打开语音识别");
                    VoiceRecognizerManager.getInstance().start();
                    isVoice = false;
                    hintText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(PlayInfo.firmwareVer) && (PlayInfo.firmwareVer.contains("3.6.2") || PlayInfo.firmwareVer.contains("3.6.3"))) {
                        hintText.setText(getResources().getText(R.string.hint_text_2));
                    } else if (MyApplication.droneEnum == DroneEnum.drone29 && (PlayInfo.deviceId == 24 || PlayInfo.deviceId == 25)) {
                        hintText.setText(getResources().getText(R.string.hint_text_2));
                    } else {
                        hintText.setText(getResources().getText(R.string.hint_text));
                    }
                } else {
                    LogRecordUtils.addLog("点击关闭语音识别");
                    btnAudio.setBackgroundResource(R.drawable.icon_audio);
                    hintText.setVisibility(View.GONE);
                    // On stopping, the direction rocker is centred in case a voice move's reset is
                    // still pending.
                    directionTrv.setXV(63);
                    directionTrv.setYV(63);
                    VoiceRecognizerManager.getInstance().stop();
                    isVoice = true;
                }
                break;
            case R.id.btn_track:
                // Track mode and the direction rocker take turns: only one of them is visible at a
                // time.
                isTrack = !isTrack;
                if (isTrack) {
                    LogRecordUtils.addLog("点击打开轨迹");
                    trackView.setVisibility(View.VISIBLE);
                    directionTrv.setVisibility(View.INVISIBLE);
                } else {
                    LogRecordUtils.addLog("点击关闭轨迹");
                    trackView.setVisibility(View.INVISIBLE);
                    directionTrv.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Time of the last accepted photo; 0 at first, so the first request always passes.
     */
    private long mPhotographLastTime;

    /**
     * Ignores requests within 800 ms of the last accepted one: a tap at 1000 ms and a remote press
     * at 1500 ms gives one photo, since 500 ≤ 800. The first matching branch picks the resolution.
     * For example, drone29 with UDP_1080 takes the first 2K branch before the deviceId 25 check is
     * reached.
     */
    private void photograph() {
        long time = System.currentTimeMillis();
        if (time - mPhotographLastTime > 800) {
            mPhotographLastTime = time;
            OnPhotographListener listener = new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    SoundPoolUtil.play(getContext(), R.raw.mic_photograph);
                }
            };
            if (MyApplication.droneEnum == DroneEnum.drone29
                    && (PlayInfo.deviceType == UDP_720 || PlayInfo.deviceType == HZ_5G_720_1 || PlayInfo.deviceType == HZ_5G_720_2
                    || PlayInfo.deviceType == UDP_1080 || PlayInfo.deviceType == HZ_5G_1080_1 || PlayInfo.deviceType == HZ_5G_1080_2)) {
                FunctionHelper.photograph(this, MediaPixel.P_2K_2048, listener);
                LogRecordUtils.addLog("插值2K拍照");
            } else if (PlayInfo.deviceId == 25) {
                FunctionHelper.photograph(this, MediaPixel.P_1080, listener);
                LogRecordUtils.addLog("插值1080拍照");
            } else if (PlayInfo.deviceType == UDP_1080 || PlayInfo.deviceType == HZ_5G_1080_1 || PlayInfo.deviceType == HZ_5G_1080_2) {
                FunctionHelper.photograph(this, MediaPixel.P_2K_2048, listener);
                LogRecordUtils.addLog("插值2K拍照");
            } else if (MyApplication.droneEnum == DroneEnum.drone35 && (PlayInfo.deviceType == UDP_720 || PlayInfo.deviceType == HZ_5G_720_1 || PlayInfo.deviceType == HZ_5G_720_2)) {
                FunctionHelper.photograph(this, MediaPixel.P_1080, listener);
                LogRecordUtils.addLog("客户丙-插值720拍照");
            } else if (MyApplication.droneEnum == DroneEnum.drone13) {
                FunctionHelper.photograph(this, MediaPixel.P_1080, listener);
                LogRecordUtils.addLog("客户乙-插值1080拍照");
            }else if (PlayInfo.deviceType == VGA2 || PlayInfo.deviceType == VGA2_872ET_320_320 || PlayInfo.deviceType == VGA2_872AT_640_640
                    ||PlayInfo.deviceId==PlayInfo.DeviceId._872_720.getId()||PlayInfo.deviceId==PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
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
        ViewUtils.setEnabledByAlpha(videoBtn, false);
    }

    @Override
    protected void onTakePictureEnd() {
        super.onTakePictureEnd();
        ViewUtils.setEnabledByAlpha(videoBtn, true);
    }

    /**
     * Time of the last accepted record request; 0 at first, so the first one always passes.
     */
    private long mVideoLastTime;

    /**
     * The flag is the wanted state, not a toggle. Calls within 2000 ms of the last accepted one
     * are dropped, including a stop that follows a start too quickly, unless the caller clears
     * mVideoLastTime first, as leaving the screen and losing Wi-Fi do. The first matching branch
     * decides: firmware 3.6.2 or 3.6.3 wins before any device check, and the drone29 branch
     * chooses P_1080 or P_2K_2048 by the saved failure flag.
     */
    public void record(boolean record) {
        long time = System.currentTimeMillis();
        if (time - mVideoLastTime > 2000) {
            mVideoLastTime = time;
            if (PlayInfo.firmwareVer.contains("3.6.2") || PlayInfo.firmwareVer.contains("3.6.3")) {
                FunctionHelper.recordByGL(this, record, false, MediaPixel.P_720, 20, onRecordListener);
                return;
            } else if (PlayInfo.deviceId == 25) {
                FunctionHelper.recordByGL(this, record, false, MediaPixel.P_720, 25, onRecordListener);
                LogRecordUtils.addLog("客户甲-插值1080P录像");
            } else if (MyApplication.droneEnum == DroneEnum.drone29
                    && (PlayInfo.deviceType == UDP_720 || PlayInfo.deviceType == HZ_5G_720_1 || PlayInfo.deviceType == HZ_5G_720_2
                    || PlayInfo.deviceType == UDP_1080 || PlayInfo.deviceType == HZ_5G_1080_1 || PlayInfo.deviceType == HZ_5G_1080_2)) {
                // ERROR_NOT_2K true means 2K has already failed on this phone, so 1080 is used;
                // otherwise 2K is attempted.
                if (ERROR_NOT_2K) {
                    LogRecordUtils.addLog("客户甲-插值1080P录像");
                    FunctionHelper.recordByGL(this, record, false, MediaPixel.P_1080, onRecordListener);
                } else {
                    LogRecordUtils.addLog("客户甲-2K失败插值1080录像");
                    FunctionHelper.recordByGL(this, record, false, MediaPixel.P_2K_2048, onRecordListener);
                }
            } else if (MyApplication.droneEnum == DroneEnum.drone13) {
                FunctionHelper.recordByGL(this, record, false, MediaPixel.P_1080, onRecordListener);
                LogRecordUtils.addLog("客户乙-插值1080录像");
            } else if (PlayInfo.deviceType == VGA2 || PlayInfo.deviceType == VGA2_872ET_320_320 || PlayInfo.deviceType == VGA2_872AT_640_640
                    ||PlayInfo.deviceId==PlayInfo.DeviceId._872_720.getId()||PlayInfo.deviceId==PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
                FunctionHelper.recordByGL(this, record, false, MediaPixel.P_720, onRecordListener);
                LogRecordUtils.addLog("VGA-插值720录像");
            } else {
                LogRecordUtils.addLog("默认录像");
                FunctionHelper.recordByGL(this, record, false, onRecordListener);
            }
        }
    }

    /**
     * Shared by every recordByGL call in this class. It keeps the recording tag, the button
     * animation and the timer in step with the recorder.
     */
    OnRecordListener onRecordListener = new OnRecordListener() {

        @Override
        public void onStart() {
            // A successful start clears the error count, so a later failure can trigger the
            // fallback again.
            ERROR_COUNT = 0;
            ViewUtils.setEnabledByAlpha(false, photoBtn, vrBtn, albumBtn, revBtn);
            videoBtn.setTag(true);
            videoBtn.setImageResource(R.drawable.record_video_anim);
            AnimationDrawable drawable = (AnimationDrawable) videoBtn.getDrawable();
            drawable.start();
            videoTimeChronometer.setVisibility(View.VISIBLE);
            // The timer base is the current elapsed time, so the display counts from 00:00.
            videoTimeChronometer.setBase(SystemClock.elapsedRealtime());
            videoTimeChronometer.start();
        }

        @Override
        public void onStop() {
            videoBtn.setTag(false);
            videoBtn.setImageResource(R.drawable.ic_video_off);
            videoTimeChronometer.stop();
            // The other buttons come back 800 ms after stopping rather than at once.
            videoBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setEnabledByAlpha(true, photoBtn, vrBtn, albumBtn, revBtn);
                }
            }, 800);
            ERROR_COUNT = 0;
            // When stopping because 2K failed, the timer stays visible and a 1080 restart is
            // scheduled via NOTIFY_RECORD. Otherwise the timer is hidden.
            if (ERROR_NOTIFY){
                myHandler.sendEmptyMessageDelayed(NOTIFY_RECORD, 1000);
            }else {
                videoTimeChronometer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ERROR_COUNT++;
            LogRecordUtils.addLog("当前手机不支持2K录像,是否使用1080P录像 "+e.getMessage());
            LogUtils.d("当前手机不支持4K录像,是否使用1080P录像", ERROR_COUNT);
            if (ERROR_COUNT == 1) {
                // Only the first failure on this phone restarts at 1080. Once ERROR_NOT_2K is set,
                // a failure (at 1080 by then) just stops, so the restarts cannot loop.
                ERROR_NOTIFY = !ERROR_NOT_2K;
                ERROR_NOT_2K = true;
                SPUtils.getInstance(ControlActivity.this).put("ERROR_NOT_2K", ERROR_NOT_2K);
                videoBtn.setTag(false);
                FunctionHelper.recordByGL(ControlActivity.this, false, false, MediaPixel.P_2K_2048, onRecordListener);
            }
        }
    };

    /**
     * Kept so the same dialog is re-shown instead of stacking new ones.
     */
    private AlertDialog onErrorDialog;

    /**
     * Asks whether to record at 1080 after a 2K failure. Confirm restarts at P_1080; cancel stops
     * the 2K recording. The first call builds and shows the dialog. Later calls act only when it
     * is hidden, stopping the 2K recording before showing it again.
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
                FunctionHelper.recordByGL(ControlActivity.this, true, false, MediaPixel.P_1080, onRecordListener);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                videoBtn.setTag(false);
                FunctionHelper.recordByGL(ControlActivity.this, false, false, MediaPixel.P_2K_2048, onRecordListener);
            }
        });
        if (onErrorDialog == null) {
            onErrorDialog = builder.show();
        } else if (!onErrorDialog.isShowing()) {
            videoBtn.setTag(false);
            FunctionHelper.recordByGL(ControlActivity.this, false, false, MediaPixel.P_2K_2048, onRecordListener);
            onErrorDialog.show();
        }
    }

    /**
     * Turns recognised voice commands into short stick moves or take-off and landing. Each move
     * pushes one axis fully (0 or 127) with the other at 63, and NOTIFY_TO_ROCKERVIEW_Y centres it
     * 800 ms later.
     */
    VoiceResultListener mVoiceResultListener = new VoiceResultListener() {
        @Override
        public void onResult(VoiceEnum ve) {
            LogUtils.d("语音", ve);
            LogRecordUtils.addLog("语音识别 = " + ve + " isToFly = " + isToFly);
            switch (ve) {
                case FOR_WARD://FOR_WARD
                    LogRecordUtils.addLog("语音识别向前 = " + handMode);
                    // Forward and backward follow the hand mode: in reversed-hand mode they drive
                    // the throttle rocker's Y axis.
                    if (!handMode){
                        directionTrv.setYV(127);
                        directionTrv.setXV(63);
                    } else {
                        powerTrv.setYV(127);
                        powerTrv.setXV(63);
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 800);
                    ToastUtils.showShort(R.string.text_foeward);
                    break;
                case BACK_WARD://BACK_WARD
                    LogRecordUtils.addLog("语音识别向后 = " + handMode);
                    if (!handMode){
                        directionTrv.setYV(0);
                        directionTrv.setXV(63);
                    } else {
                        powerTrv.setYV(0);
                        powerTrv.setXV(63);
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 800);
                    ToastUtils.showShort(R.string.text_backwall);
                    break;
                case LEFT://LEFT
                    LogRecordUtils.addLog("语音识别向左 = " + handMode);
                    // Left and right always use the direction rocker's X axis, whatever the hand
                    // mode.
                    directionTrv.setXV(0);
                    directionTrv.setYV(63);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 800);
                    ToastUtils.showShort(R.string.text_left);
                    break;
                case RIGHT://RIGHT
                    LogRecordUtils.addLog("语音识别向右 = " + handMode);
                    directionTrv.setXV(127);
                    directionTrv.setYV(63);
                    ToastUtils.showShort(R.string.text_right);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 800);
                    break;
                case FLY://FLY
                    ToastUtils.showShort(R.string.text_fly);
                    LogUtils.d("执行状态", isToFly);
                    // Unlike the button, voice FLY does nothing when already airborne, and LAND
                    // does nothing when not, so a repeated phrase cannot undo itself. With the
                    // controls hidden there is no thread, and neither does anything.
                    if (!isToFly && sendControlThread != null) {
                        isToFly = true;
                        LogRecordUtils.addLog("语音识别起飞");
                        sendControlThread.setToFlyValue(1);
                        ViewUtils.setEnabledByAlpha(btnToFly, false);
                        ViewUtils.setEnabledByAlpha(controlSwitchBtn, false);
                        myHandler.sendEmptyMessageDelayed(2005, 1000);
                    }
                    break;
                case LAND://LAND
                    ToastUtils.showShort(R.string.text_down);
                    LogUtils.d("执行状态", isToFly);
                    if (isToFly && sendControlThread != null) {
                        isToFly = false;
                        LogRecordUtils.addLog("语音识别降落");
                        sendControlThread.setToLandValue(1);
                        ViewUtils.setEnabledByAlpha(btnToFly, false);
                        ViewUtils.setEnabledByAlpha(controlSwitchBtn, true);
                        myHandler.sendEmptyMessageDelayed(2006, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Builds the gesture dialog title by covering the [BITMAP0] and [BITMAP1] tokens in the string
     * resource with the two hand images. Both tokens must be present: indexOf returns -1
     * otherwise, and setSpan rejects a negative start.
     */
    public CharSequence getDetectorHandDialogTitle() {
        Bitmap bitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_0);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_1);
        ImageSpan imageSpan0 = new ImageSpan(getContext(), bitmap0);
        ImageSpan imageSpan1 = new ImageSpan(getContext(), bitmap1);
        String title = getString(R.string.gusture_dialog_title);
        int i0 = title.indexOf("[BITMAP0]");
        int i1 = title.indexOf("[BITMAP1]");
        SpannableString spanString = new SpannableString(title);
        spanString.setSpan(imageSpan0, i0, i0 + "[BITMAP0]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(imageSpan1, i1, i1 + "[BITMAP1]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    protected void initCacheFrame() {
        if (mCacheFrameHandler == null) {
            CacheFrameHandler.DELAYED_TIME =66666;
            CacheFrameHandler.LIMIT_SIZE =3;
            mCacheFrameHandler = new CacheFrameHandler();
        }
        super.initCacheFrame();
    }
}
