/*
 * Starts photos and video recordings, toggles mirroring and switches view modes for a connected
 * camera stream, picking a path from the static PlayInfo.udpDevType and PlayInfo.deviceType.
 * Device type 7 goes through the activity's mjVideoView and reports back through its callbacks.
 * Other non-zero types drive the native FHSDK recorder on the shared FHSDK.handle and send the
 * device a start or stop command over UDP or TCP, chosen by PlayInfo.transMode; types 4 and 5 get
 * text commands instead. Static fields carry the file paths, audio recorder and GL listener from a
 * start call to its matching stop call, so each stop should follow a start made through the same
 * method. Merging background music into a finished video runs on its own thread through FFmpegJni.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.fh.lib.YUV2JPEG;
import com.valdelix.baselibrary.Interface.MyMediaCodec;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BaseOpenGlActivity;
import com.valdelix.baselibrary.listeners.OnHandleListener;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PhotographHandle;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.opengles.glRecorder.GLRecorder;
import com.valdelix.baselibrary.surface.CameraSurfaceView;
import com.valdelix.macrochip.sdk.FFmpegJni;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * 视频和拍照类
 */
@Deprecated
public class FunctionUtils {

    /**
     * Created lazily by the first recording that asks for audio, then reused. Every stop branch
     * calls stopRecording whenever this exists, even if the recording being stopped did not ask
     * for audio.
     */
    private static AudioRecordUtils audioRecordUtils;

    /**
     * Set by each start branch and read by the matching stop branch. record and recordByH264 clear
     * it after stopping. recordMusic and recordByGL clear it only when a music path is given;
     * otherwise it stays set until the next start overwrites it.
     */
    private static String videoFilePath;
    /**
     * Second path created during a start that serves as the output file when background music is
     * merged on stop. It is read only when a stop call passes a non-null music path.
     */
    private static String videoBgmPath;

    /**
     * 拍照
     *
     * @param listener listener
     */
    public static void photograph(final BaseOpenGlActivity activity, OnPhotographListener listener) {
        // Passes a null pixel setting. For type 7 this keeps the picture size at -1 by -1, because
        // only MediaPixel.P_720 maps to a fixed size.
        photograph(activity, null, listener);
    }

    /**
     * 拍照
     *
     * @param listener listener
     */
    public static void photograph(final BaseOpenGlActivity activity, MediaPixel mediaPixel, final OnPhotographListener listener) {
        // The first group only arms the native shot flag and stores the pixel setting and listener
        // in YUV2JPEG's static state, which reports the result later. So this method returns
        // before any photo exists, and a second call before the first finishes replaces the stored
        // listener.
        if (PlayInfo.udpDevType == 1 || PlayInfo.udpDevType == 2 || PlayInfo.udpDevType == 6
                || PlayInfo.udpDevType == 8 || PlayInfo.udpDevType == 9 || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K) {
            FHSDK.setShotOn(FHSDK.handle);

            YUV2JPEG.setSavePixel(mediaPixel);
            YUV2JPEG.setOnPhotographListener(listener);
        } else if (PlayInfo.udpDevType == 4 || PlayInfo.udpDevType == 5) {
            FHSDK.setShotOn(FHSDK.handle);


            String timeStr = "";
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            timeStr = sdf.format(date);
            BaseApplication.getInstance().writeTCPCmd("photo  " + timeStr + "\r\n");


            // onSuccess fires as soon as the command is written. Nothing here waits for the device
            // to confirm the shot.
            if (listener != null) {
                listener.onSuccess();
            }
        } else if (PlayInfo.udpDevType == 7) {
            try {
                // -1 is passed on when no fixed size applies. Only P_720 gives 1280 by 720; null
                // and every other MediaPixel keep -1.
                int width = -1, height = -1;
                if (MediaPixel.P_720 == mediaPixel) {
                    width = 1280;
                    height = 720;
                }
                String savePath = FileUtils.createMjImageDir(BaseApplication.SAVE_PATH);
                String savePhotoFileName = FileUtils.createMjImageFileName();
                LogUtils.i(savePath, savePhotoFileName);
                activity.mjVideoView.takePicture(savePath, savePhotoFileName, width, height, 1);
                // The callback maps states as follows: 1 calls onSuccess, 0 adds the saved file to
                // the media store and logs it, and a negative value logs an error without telling
                // the listener.
                activity.mjVideoView.setOnTookPictureListener(new IjkVideoView.IVideoView.OnTookPictureListener() {
                    @Override
                    public void onTookPicture(IjkVideoView videoView, int state, String path) {
                        if (state == 1) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else if (state == 0) {
                            // The media refresh is skipped for a null or empty path, so a capture
                            // with no path is only logged.
                            if (!ObjectUtils.isEmpty(path)) {
                                FileUtils.refreshMediaFile(activity, new File(path));
                            }
                            LogUtils.i("已拍摄：" + path);
                        } else if (state < 0) {
                            LogUtils.e("拍照发生错误");
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while creating the directory or file name, or inside takePicture, is
                // printed and swallowed. The listener gets no callback in that case.
                e.printStackTrace();
            }
        }
    }

    public static void photographVGA2(final BaseOpenGlActivity activity, final OnPhotographListener listener) {
    }

    /**
     * 拍照
     *
     * @param listener listener
     */
    public static void photograph(PhotographHandle handle, final OnHandleListener listener) {
        // Every type except 7, including 0, arms the shot flag and hands the handle and listener
        // to YUV2JPEG for later delivery. For type 7 nothing happens and the listener is never
        // called.
        if (PlayInfo.udpDevType != 7) {

            // Called before the shot flag is armed, so the storage status is queried before any
            // capture begins.
            BaseApplication.getInstance().getSDCardStatus();
            FHSDK.setShotOn(FHSDK.handle);

            YUV2JPEG.setHandle(handle);
            YUV2JPEG.setOnHandleListener(listener);
        }
    }

    /**
     * 通过GL拍照
     *
     * @param listener listener
     */
    public static void snapshotByGL(BaseOpenGlActivity activity, MediaPixel mediaPixel, final OnPhotographListener listener) {
        // Delegates to the renderer's snapshot, which delivers the result to the listener. If the
        // activity has no frame renderer yet, the call does nothing and the listener is never
        // called.
        if (activity.mFrameRender != null) {
            activity.mFrameRender.snapshot(listener);

        }
    }

    /**
     * Holds the current fisheye display mode for switchRvMode, in the range 0 to 3. Because it
     * starts at 1, the first switch moves to mode 2. After that the order is 3, then 0 when the
     * increment passes 3, then 1 and 2 again.
     */
    private static int fisheyeMode = 1;

    /**
     * 切换镜像
     */
    @Deprecated
    public static void switchRev() {
        // Toggles the stored mirror state and sends a single-byte UDP command for the new state:
        // 0x02 when mirroring becomes true, 0x01 when it becomes false. For example, with
        // PlayInfo.mirror false, this sends 0x02 and stores true. The flag is updated whether or
        // not the write reaches the device.
        boolean mirror = !PlayInfo.mirror;
        if (mirror) {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{0x02});
        } else {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{0x01});
        }
        PlayInfo.mirror = mirror;

    }

    /**
     * 切换 镜像
     */
    public static void switchRev(final OnRevListener listener, int delayMillis) {
        // Both YUV update flags are cleared before the command is sent and set again only after
        // the delay, so frames stop updating while the device changes orientation. listener must
        // not be null: it is dereferenced after the flags are cleared, and with a null listener
        // the flags would stay false.
        GLFrameRenderer.updateYuv = false;
        CameraSurfaceView.updateYuv = false;

        listener.onStart();
        switchRev();

        // new Handler() binds to the calling thread's Looper, so this overload must be called on a
        // thread that has one, such as the main thread. Otherwise Android's Handler constructor
        // throws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GLFrameRenderer.updateYuv = true;
                CameraSurfaceView.updateYuv = true;

                listener.onEnd();
            }
        }, delayMillis);
    }

    public static void switchRev(final OnRevListener listener) {
        // Uses a fixed pause of 1500 ms before updates resume and onEnd fires.
        switchRev(listener, 1500);
    }

    /**
     * 切换镜像
     */
    @Deprecated
    public static void switchRev(BaseOpenGlActivity activity) {
        int videoWidth = GLFrameRenderer.mVideoWidth;
        int videoHeight = GLFrameRenderer.mVideoHeight;
    }

    /**
     * Sets an explicit state instead of toggling and sends the same bytes as switchRev: 0x02 for
     * true, 0x01 for false. Repeating a value resends the same command.
     */
    public static void setRev(boolean mirror) {
        if (mirror) {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{0x02});
        } else {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{0x01});
        }
        PlayInfo.mirror = mirror;
    }

    public static void recordVGA2(final BaseOpenGlActivity activity, boolean autoAudio, boolean state, final OnRecordListener onRecordListener) {
    }

    /**
     * 录像，停止时可添加背景音乐
     */
    public static void recordMusic(final BaseOpenGlActivity activity, boolean recordAudio, boolean state, final String musicPath, final OnRecordListener onRecordListener) {
        // Type 7 starts recording when state is true and stops it when false. Either way it then
        // registers the record callback again. In that callback, state 0 means started and calls
        // onStart, a positive value means finished, so the file is added to the media store and
        // onStop fires, and a negative value is only logged.
        if (7 == PlayInfo.udpDevType) {
            if (state) {
                String savePath = FileUtils.createMjVideoDir(BaseApplication.SAVE_PATH);
                String savePhotoFileName = FileUtils.createMjVideoFileName();
                boolean mj720p = ConfigureInfo.mj720p;
                // -1 is passed on unless ConfigureInfo.mj720p is set, in which case recording uses
                // 1280 by 720.
                int width = -1, height = -1;
                if (mj720p) {
                    width = 1280;
                    height = 720;
                }
                try {
                    activity.mjVideoView.startRecordVideo(savePath, savePhotoFileName, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                activity.mjVideoView.stopRecordVideo();
            }

            activity.mjVideoView.setOnRecordVideoListener(new IjkVideoView.IVideoView.OnRecordVideoListener() {
                @Override
                public void onRecordVideo(IjkVideoView videoView, int state, String path) {
                    if (state < 0) {
                        LogUtils.e("录像发生错误");
                    } else if (state == 0) {
                        if (onRecordListener != null) {
                            onRecordListener.onStart();
                        }
                    } else {
                        if (!ObjectUtils.isEmpty(path)) {
                            FileUtils.refreshMediaFile(activity, new File(path));
                        }
                        if (onRecordListener != null) {
                            onRecordListener.onStop();
                        }
                    }
                }
            });
        } else if (0 != PlayInfo.udpDevType) {
            if (state) {
                videoFilePath = null;

                videoFilePath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);
                // Every branch below overwrites these starting values. Type 1 is checked before
                // deviceType, so it gets 720x576 at 25 fps whatever its deviceType. RTSP_1080 and
                // HZ_5G_1080_2 give 1920x1080 at 20. UDP_2K_30 and UDP_4K give 1280x720 at 30.
                // Anything else gives 1280x720 at 25.
                int width = 0;
                int height = 0;
                int frameRate = 20;
                if (PlayInfo.udpDevType == 1) {
                    width = 720;
                    height = 576;
                    frameRate = 25;
                } else if (PlayInfo.deviceType == PlayInfo.DeviceType.RTSP_1080|| PlayInfo.deviceType==PlayInfo.DeviceType.HZ_5G_1080_2) {
                    width = 1920;
                    height = 1080;
                    frameRate = 20;
                } else if (PlayInfo.DeviceType.UDP_2K_30 == PlayInfo.deviceType || PlayInfo.DeviceType.UDP_4K == PlayInfo.deviceType ) {
                    width = 1280;
                    height = 720;
                    frameRate = 30;
                } else {
                    width = 1280;
                    height = 720;
                    frameRate = 25;
                }
                // Audio capture, the device command, onStart and the music output path all happen
                // only after the native recorder reports success. On failure the listener is not
                // told, and videoFilePath still holds the new path.
                if (FHSDK.startLocalRecordMP4Ex(FHSDK.handle, width, height, frameRate, videoFilePath)) {
                    if (recordAudio) {
                        if (audioRecordUtils == null) {
                            audioRecordUtils = new AudioRecordUtils();
                        }
                        audioRecordUtils.startRecording();
                    }
                    // Types 4 and 5 get a "begin" text command over TCP with the same 14-digit
                    // timestamp format as the photo command. Other types use the UDP start when
                    // transMode is 0 and the TCP start otherwise.
                    if (PlayInfo.udpDevType == 4 || PlayInfo.udpDevType == 5) {
                        String timeStr = "";
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        timeStr = sdf.format(date);
                        BaseApplication.getInstance().writeTCPCmd("begin " + timeStr + "\r\n");
                    } else {

                        if (PlayInfo.transMode == 0) {
                            BaseApplication.getInstance().udpStartRecord();
                        } else {
                            BaseApplication.getInstance().tcpStartRecord();
                        }
                    }

                    if (onRecordListener != null) {
                        onRecordListener.onStart();
                    }
                    // Created after onStart. It becomes the merge output if this recording is
                    // later stopped with a music path.
                    videoBgmPath = FileUtils.createVideoFileByGL(BaseApplication.SAVE_PATH);
                }
            } else {
                // The stop branch runs even if no recording was started. It sends the device stop
                // command first, then stops the native recorder and the audio, then calls onStop,
                // and only then handles the file.
                if (PlayInfo.udpDevType == 4 || PlayInfo.udpDevType == 5) {
                    BaseApplication.getInstance().writeTCPCmd("end\r\n");

                } else {
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().udpStopRecord();
                    } else {
                        BaseApplication.getInstance().tcpStopRecord();
                    }
                }
                FHSDK.stopLocalRecordMP4Ex(FHSDK.handle);
                if (audioRecordUtils != null) {
                    audioRecordUtils.stopRecording();
                }
                if (onRecordListener != null) {
                    onRecordListener.onStop();
                }
                // Both paths are copied into locals and the static fields cleared before the
                // thread starts, so a new recording started meanwhile cannot change which files
                // this merge uses.
                if (musicPath != null) {
                    final String videoPath = videoFilePath;
                    final String bgmPath = videoBgmPath;
                    videoFilePath = null;
                    videoBgmPath = null;
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // Waits 100 ms before merging. An interrupt only cuts the wait
                                // short, and the merge still runs.
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            LogUtils.print("开始添加音乐");
                            int ret = FFmpegJni.addBgMusic(videoPath, musicPath, bgmPath);

                            LogUtils.print("添加音乐完毕");
                            // A return of 0 from addBgMusic means success here: the merged file is
                            // added to the media store and the raw video is deleted. Any other
                            // value leaves the raw video in place and adds that file instead.
                            if (ret == 0) {

                                if (!ObjectUtils.isEmpty(bgmPath)) {
                                    FileUtils.refreshMediaFile(BaseApplication.getInstance(), new File(bgmPath));
                                }

                                new File(videoPath).delete();
                            } else {

                                if (!ObjectUtils.isEmpty(videoPath)) {
                                    FileUtils.refreshMediaFile(BaseApplication.getInstance(), new File(videoPath));
                                }
                            }
                        }
                    };

                    thread.start();
                } else {
                    // Without music, only the raw recording is added to the media store. The music
                    // output path made at start stays unused on disk as far as this method goes.
                    if (!ObjectUtils.isEmpty(videoFilePath)) {
                        FileUtils.refreshMediaFile(BaseApplication.getInstance(), new File(videoFilePath));
                    }
                }
            }
        }
    }

    /**
     * 录像
     */
    public static void record(final BaseOpenGlActivity activity, boolean recordAudio, boolean state, final OnRecordListener onRecordListener) {
        // Follows the same type-7 and native-recorder flow as recordMusic but has no music step,
        // uses a wider resolution table and always clears videoFilePath after stopping.
        if (7 == PlayInfo.udpDevType) {
            if (state) {
                String savePath = FileUtils.createMjVideoDir(BaseApplication.SAVE_PATH);
                String savePhotoFileName = FileUtils.createMjVideoFileName();
                boolean mj720p = ConfigureInfo.mj720p;
                int width = -1, height = -1;
                if (mj720p) {
                    width = 1280;
                    height = 720;
                }
                try {
                    activity.mjVideoView.startRecordVideo(savePath, savePhotoFileName, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                activity.mjVideoView.stopRecordVideo();
            }

            activity.mjVideoView.setOnRecordVideoListener(new IjkVideoView.IVideoView.OnRecordVideoListener() {
                @Override
                public void onRecordVideo(IjkVideoView videoView, int state, String path) {
                    if (state < 0) {
                        LogUtils.e("录像发生错误");
                    } else if (state == 0) {
                        if (onRecordListener != null) {
                            onRecordListener.onStart();
                        }
                    } else {
                        if (!ObjectUtils.isEmpty(path)) {
                            FileUtils.refreshMediaFile(activity, new File(path));
                        }
                        if (onRecordListener != null) {
                            onRecordListener.onStop();
                        }
                    }
                }
            });
        } else if (0 != PlayInfo.udpDevType) {
            if (state) {
                videoFilePath = null;

                videoFilePath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);
                // The table is checked in order, and the first match wins. Type 1 gives 720x576 at
                // 25. RTSP_1080 and HZ_5G_1080_2 give 1920x1080 at 20. UDP_2K_30, UDP_4K and the
                // four Mr100 _1280 types give 1280x720 at 25. HI2K and HI4K give 1280x720 at 30.
                // The FH8626 and FH8856 types give 1280x720 at 15. For example,
                // Mr100_8801_4000_2048 skips all of these and lands on 2048x1152 at 25.
                int width = 0;
                int height = 0;
                int frameRate = 20;
                if (PlayInfo.udpDevType == 1) {
                    width = 720;
                    height = 576;
                    frameRate = 25;
                } else if (PlayInfo.deviceType == PlayInfo.DeviceType.RTSP_1080|| PlayInfo.deviceType==PlayInfo.DeviceType.HZ_5G_1080_2) {
                    width = 1920;
                    height = 1080;
                    frameRate = 20;
                } else if (PlayInfo.DeviceType.UDP_2K_30 == PlayInfo.deviceType || PlayInfo.DeviceType.UDP_4K == PlayInfo.deviceType
                        || PlayInfo.DeviceType.Mr100_ssv6x5x_1920_1280 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.Mr100_8801_1920_1280 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.Mr100_8801_4000_1280 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1280 == PlayInfo.deviceType) {
                    width = 1280;
                    height = 720;
                    frameRate = 25;
                } else if (PlayInfo.DeviceType.HI2K == PlayInfo.deviceType || PlayInfo.DeviceType.HI4K == PlayInfo.deviceType) {
                    width = 1280;
                    height = 720;
                    frameRate = 30;
                } else if (PlayInfo.DeviceType.FH8626_ssv6x5x_24g_1920_1280 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.FH8626_ssv6x5x_5g_1920_1280 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.FH8856_8812cu_4000_1280 == PlayInfo.deviceType) {
                    width = 1280;
                    height = 720;
                    frameRate = 15;
                } else if (PlayInfo.DeviceType.Mr100_8801_1920_1920 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.Mr100_8801_4000_1920 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.Mr100_ssv6x5x_1920_1920 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1920 == PlayInfo.deviceType) {
                    width = 1920;
                    height = 1080;
                    frameRate = 25;
                } else if (PlayInfo.DeviceType.Mr100_8801_2048_2048 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.Mr100_8801_4000_2048 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.Mr100_ssv6x5x_4000_2048 == PlayInfo.deviceType) {
                    width = 2048;
                    height = 1152;
                    frameRate = 25;
                } else if (PlayInfo.deviceId != 0) {
                    width = PlayInfo.frameWidth;
                    height = PlayInfo.frameHeight;
                    frameRate = PlayInfo.frameRate;
                } else {
                    width = 1280;
                    height = 720;
                    frameRate = 25;
                }
                // As in recordMusic, everything after this point depends on the native recorder
                // starting. A false return ends the call silently.
                if (FHSDK.startLocalRecordMP4Ex(FHSDK.handle, width, height, frameRate, videoFilePath)) {
                    if (recordAudio) {
                        if (audioRecordUtils == null) {
                            audioRecordUtils = new AudioRecordUtils();
                        }
                        audioRecordUtils.startRecording();
                    }
                    if (PlayInfo.udpDevType == 4 || PlayInfo.udpDevType == 5) {
                        String timeStr = "";
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        timeStr = sdf.format(date);
                        BaseApplication.getInstance().writeTCPCmd("begin " + timeStr + "\r\n");
                    } else {

                        if (PlayInfo.transMode == 0) {
                            BaseApplication.getInstance().udpStartRecord();
                        } else {
                            BaseApplication.getInstance().tcpStartRecord();
                        }
                    }

                    if (onRecordListener != null) {
                        onRecordListener.onStart();
                    }
                }
            } else {
                if (PlayInfo.udpDevType == 4 || PlayInfo.udpDevType == 5) {
                    BaseApplication.getInstance().writeTCPCmd("end\r\n");

                } else {
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().udpStopRecord();
                    } else {
                        BaseApplication.getInstance().tcpStopRecord();
                    }
                }
                FHSDK.stopLocalRecordMP4Ex(FHSDK.handle);
                if (audioRecordUtils != null) {
                    audioRecordUtils.stopRecording();
                }
                if (onRecordListener != null) {
                    onRecordListener.onStop();
                }
                // The saved file is added to the media store only when a path was recorded. The
                // path is then cleared, so a second stop without a new start refreshes nothing.
                if (!ObjectUtils.isEmpty(videoFilePath)) {
                    FileUtils.refreshMediaFile(BaseApplication.getInstance(), new File(videoFilePath));
                }
                videoFilePath = null;
            }
        }
    }

    /**
     * Set only by recordByGL and read by sendRecorderError. The record methods' parameters of the
     * same name shadow it and never change it.
     */
    private static OnRecordListener onRecordListener;


    /**
     * 录像
     */
    public static void record(final BaseOpenGlActivity activity, boolean recordAudio, boolean state, final OnRecordListener onRecordListener, boolean resolutionMode) {
        if (7 == PlayInfo.udpDevType) {
            if (state) {
                String savePath = FileUtils.createMjVideoDir(BaseApplication.SAVE_PATH);
                String savePhotoFileName = FileUtils.createMjVideoFileName();
                boolean mj720p = ConfigureInfo.mj720p;
                int width = -1, height = -1;
                if (mj720p) {
                    width = 1280;
                    height = 720;
                }
                try {
                    activity.mjVideoView.startRecordVideo(savePath, savePhotoFileName, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                activity.mjVideoView.stopRecordVideo();
            }

            activity.mjVideoView.setOnRecordVideoListener(new IjkVideoView.IVideoView.OnRecordVideoListener() {
                @Override
                public void onRecordVideo(IjkVideoView videoView, int state, String path) {
                    if (state < 0) {
                        LogUtils.e("录像发生错误");
                    } else if (state == 0) {
                        if (onRecordListener != null) {
                            onRecordListener.onStart();
                        }
                    } else {
                        if (!ObjectUtils.isEmpty(path)) {
                            FileUtils.refreshMediaFile(activity, new File(path));
                        }
                        if (onRecordListener != null) {
                            onRecordListener.onStop();
                        }
                    }
                }
            });
        } else if (0 != PlayInfo.udpDevType) {
            if (state) {
                videoFilePath = null;

                videoFilePath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);
                int width = 0;
                int height = 0;
                int frameRate = 20;
                // With resolutionMode false: RTSP_1080 and HZ_5G_1080_2 give 1920x1080 at 20,
                // UDP_2K_30 and UDP_4K give 1280x720 at 25, HI2K and HI4K give 1280x720 at 30, and
                // anything else gives 1280x720 at 25.
                if (!resolutionMode) {
                    if (PlayInfo.udpDevType == 1) {
                        width = 720;
                        height = 576;
                        frameRate = 25;
                    } else if (PlayInfo.deviceType == PlayInfo.DeviceType.RTSP_1080|| PlayInfo.deviceType==PlayInfo.DeviceType.HZ_5G_1080_2) {
                        width = 1920;
                        height = 1080;
                        frameRate = 20;
                    } else if (PlayInfo.DeviceType.UDP_2K_30 == PlayInfo.deviceType || PlayInfo.DeviceType.UDP_4K == PlayInfo.deviceType ) {
                        width = 1280;
                        height = 720;
                        frameRate = 25;
                    } else if (PlayInfo.DeviceType.HI2K == PlayInfo.deviceType || PlayInfo.DeviceType.HI4K == PlayInfo.deviceType ) {
                        width = 1280;
                        height = 720;
                        frameRate = 30;
                    } else {
                        width = 1280;
                        height = 720;
                        frameRate = 25;
                    }
                } else {
                    // With resolutionMode true, larger sizes are chosen. UDP_1080 joins the
                    // 1920x1080 group, now at 25 fps. UDP_4K, for example, records 2048x1152 at 25
                    // instead of 1280x720.
                    if (PlayInfo.udpDevType == 1) {
                        width = 720;
                        height = 576;
                        frameRate = 25;
                    } else if (PlayInfo.deviceType == PlayInfo.DeviceType.RTSP_1080|| PlayInfo.deviceType ==PlayInfo.DeviceType.HZ_5G_1080_2|| PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080) {
                        width = 1920;
                        height = 1080;
                        frameRate = 25;
                    } else if (PlayInfo.DeviceType.UDP_2K_30 == PlayInfo.deviceType || PlayInfo.DeviceType.UDP_4K == PlayInfo.deviceType ) {
                        width = 2048;
                        height = 1152;
                        frameRate = 25;
                    } else {
                        width = 1280;
                        height = 720;
                        frameRate = 25;
                        // This inner check rewrites the same size and changes only the frame rate,
                        // from 25 to 30, for HI2K and HI4K.
                        if (PlayInfo.DeviceType.HI2K == PlayInfo.deviceType || PlayInfo.DeviceType.HI4K == PlayInfo.deviceType ) {
                            width = 1280;
                            height = 720;
                            frameRate = 30;
                        }
                    }
                }

                if (FHSDK.startLocalRecordMP4Ex(FHSDK.handle, width, height, frameRate, videoFilePath)) {
                    if (recordAudio) {
                        if (audioRecordUtils == null) {
                            audioRecordUtils = new AudioRecordUtils();
                        }
                        audioRecordUtils.startRecording();
                    }
                    if (PlayInfo.udpDevType == 4 || PlayInfo.udpDevType == 5) {
                        String timeStr = "";
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        timeStr = sdf.format(date);
                        BaseApplication.getInstance().writeTCPCmd("begin " + timeStr + "\r\n");
                    } else {

                        if (PlayInfo.transMode == 0) {
                            BaseApplication.getInstance().udpStartRecord();
                        } else {
                            BaseApplication.getInstance().tcpStartRecord();
                        }
                    }

                    if (onRecordListener != null) {
                        onRecordListener.onStart();
                    }
                }
            } else {
                if (PlayInfo.udpDevType == 4 || PlayInfo.udpDevType == 5) {
                    BaseApplication.getInstance().writeTCPCmd("end\r\n");

                } else {
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().udpStopRecord();
                    } else {
                        BaseApplication.getInstance().tcpStopRecord();
                    }
                }
                FHSDK.stopLocalRecordMP4Ex(FHSDK.handle);
                if (audioRecordUtils != null) {
                    audioRecordUtils.stopRecording();
                }
                if (onRecordListener != null) {
                    onRecordListener.onStop();
                }
                if (!ObjectUtils.isEmpty(videoFilePath)) {
                    FileUtils.refreshMediaFile(BaseApplication.getInstance(), new File(videoFilePath));
                }
                videoFilePath = null;
            }
        }
    }



    /**
     * 录像
     */
    public static void recordByH264(Context context, boolean recordAudio, boolean state, final OnRecordListener onRecordListener) {
        // Types 7 and 0 are both skipped, so the listener is never called for them. Other types
        // record a raw H.264 file through startLocalRecord, which takes no size or frame rate.
        if (7 == PlayInfo.udpDevType) {
        } else if (0 == PlayInfo.udpDevType) {
        } else {
            if (state) {
                videoFilePath = null;
                videoFilePath = FileUtils.createH264VideoFile(BaseApplication.SAVE_PATH);

                if (FHSDK.startLocalRecord(FHSDK.handle, videoFilePath)) {
                    if (recordAudio) {
                        if (audioRecordUtils == null) {
                            audioRecordUtils = new AudioRecordUtils();
                        }
                        audioRecordUtils.startRecording();
                    }

                    // The device start command is sent only for the listed types (UDP or TCP
                    // chosen by transMode) and for types 4 and 5 (TCP text). Any other non-zero
                    // type records locally with no command sent to the device.
                    if (PlayInfo.udpDevType == 1 || PlayInfo.udpDevType == 2 || PlayInfo.udpDevType == 6
                            || PlayInfo.udpDevType == 8 || PlayInfo.udpDevType == 9) {
                        if (PlayInfo.transMode == 0) {
                            BaseApplication.getInstance().udpStartRecord();
                        } else {
                            BaseApplication.getInstance().tcpStartRecord();
                        }
                    } else if (PlayInfo.udpDevType == 4 || PlayInfo.udpDevType == 5) {
                        String timeStr = "";
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        timeStr = sdf.format(date);
                        BaseApplication.getInstance().writeTCPCmd("begin " + timeStr + "\r\n");
                    }

                    if (onRecordListener != null) {
                        onRecordListener.onStart();
                    }
                }
            } else {
                // The stop side mirrors the start side's type grouping, so a device only gets a
                // stop command if it was given a start command.
                if (PlayInfo.udpDevType == 1 || PlayInfo.udpDevType == 2 || PlayInfo.udpDevType == 6
                        || PlayInfo.udpDevType == 8 || PlayInfo.udpDevType == 9) {
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().udpStopRecord();
                    } else {
                        BaseApplication.getInstance().tcpStopRecord();
                    }
                } else if (PlayInfo.udpDevType == 4 || PlayInfo.udpDevType == 5) {
                    BaseApplication.getInstance().writeTCPCmd("end\r\n");
                }
                FHSDK.stopLocalRecord(FHSDK.handle);
                if (audioRecordUtils != null) {
                    audioRecordUtils.stopRecording();
                }
                if (onRecordListener != null) {
                    onRecordListener.onStop();
                }
                if (!ObjectUtils.isEmpty(videoFilePath)) {
                    // Unlike the MP4 methods, this uses the caller's Context to refresh the media
                    // store instead of the application instance.
                    FileUtils.refreshMediaFile(context, new File(videoFilePath));
                }
                videoFilePath = null;
            }
        }
    }

    /**
     * 通过GL录像
     */
    public static void recordByGL(boolean state, boolean recordAudio, MediaPixel mediaPixel, final OnRecordListener onRecordListener) {
        // Records with the requested audio setting and no background music.
        recordByGL(state, recordAudio, null, mediaPixel, onRecordListener);

    }
    /**
     * 通过GL录像
     */
    public static void recordByGL(boolean state, String musicPath, MediaPixel mediaPixel, final OnRecordListener onRecordListener) {
        // Records with audio capture turned off and the given music to be merged when the
        // recording stops.
        recordByGL(state, false, musicPath, mediaPixel, onRecordListener);
    }

    /**
     * 通过GL录像
     */
    private static void recordByGL(boolean state, boolean recordAudio, String musicPath, MediaPixel mediaPixel, final OnRecordListener onRecordListener) {
        // Type 0 always returns at once. A start request also returns when no device is connected,
        // without calling the listener. A stop request still proceeds while disconnected.
        if (0 == PlayInfo.udpDevType || (state && !BaseApplication.isDeviceConnected())) {
            return;
        }

        // Type 7 has no GL recording path: the call only passes the guard above and does nothing
        // else.
        if (7 == PlayInfo.udpDevType) {
        } else {

            // The pixel setting, audio flag and stored listener are written on both start and
            // stop, so a stop call also replaces the listener that sendRecorderError reports to.
            GLRecorder.setMediaPixel(mediaPixel);

            GLRecorder.RECORD_AUDIO = recordAudio;

            FunctionUtils.onRecordListener = onRecordListener;

            // Here the raw recording goes to the createVideoFileByGL path and the merge output to
            // the createVideoFile path, the reverse of recordMusic.
            if (state) {
                videoFilePath = FileUtils.createVideoFileByGL(BaseApplication.SAVE_PATH);

                GLRecorder.setRecordOutputFile(videoFilePath);

                if (PlayInfo.transMode == 0) {
                    BaseApplication.getInstance().udpStartRecord();
                } else {
                    BaseApplication.getInstance().tcpStartRecord();
                }

                // The listener is called without a null check, so a null listener throws after the
                // device start command has already been sent.
                onRecordListener.onStart();


                videoBgmPath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);
            } else {
                if (PlayInfo.transMode == 0) {
                    BaseApplication.getInstance().udpStopRecord();
                } else {
                    BaseApplication.getInstance().tcpStopRecord();
                }
                onRecordListener.onStop();

                // Merges and refreshes files the same way as recordMusic: the paths are copied and
                // cleared first, a 100 ms wait follows, and then either the merged file or the raw
                // file is published.
                if (musicPath != null) {
                    final String videoPath = videoFilePath;
                    final String bgmPath = videoBgmPath;
                    videoFilePath = null;
                    videoBgmPath = null;
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            LogUtils.print("开始添加音乐");
                            int ret = FFmpegJni.addBgMusic(videoPath, musicPath, bgmPath);

                            LogUtils.print("添加音乐完毕");
                            if (ret == 0) {

                                if (!ObjectUtils.isEmpty(bgmPath)) {
                                    FileUtils.refreshMediaFile(BaseApplication.getInstance(), new File(bgmPath));
                                }

                                new File(videoPath).delete();
                            } else {

                                if (!ObjectUtils.isEmpty(videoPath)) {
                                    FileUtils.refreshMediaFile(BaseApplication.getInstance(), new File(videoPath));
                                }
                            }


                        }
                    };

                    thread.start();


                } else {
                    // Without music, videoFilePath is not cleared here. It keeps the last GL
                    // output path until the next start.
                    if (!ObjectUtils.isEmpty(videoFilePath)) {
                        FileUtils.refreshMediaFile(BaseApplication.getInstance(), new File(videoFilePath));
                    }
                }
            }

            // Set last in both directions, after the device command and the listener callback. So
            // at onStart this flag is still false, and at onStop it is still true.
            GLFrameRenderer.glRecord = state;


        }
    }

    /**
     * 发生录像错误
     */
    public static void sendRecorderError(final Throwable throwable) {
        // Does nothing when no GL recording listener has been stored. Otherwise it posts to the
        // main Looper, so it can be called from any thread and onError always runs on the main
        // thread. The field is read when the Runnable runs, not when it is posted.
        if (onRecordListener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRecordListener.onError(throwable);
                }
            });
        }
    }

    public static void switchRvMode(OnSwitchRvModeListener listener) {
        // Any show mode other than 3D counts as off. Such a mode is switched to 3D with onOpen,
        // and 3D is switched to fullscreen with onClose.
        boolean is3D = (MyMediaCodec.getInstance().getShowMode() == MyMediaCodec.SHOW_MODE_3D);
        if (!is3D) {
            MyMediaCodec.getInstance().setShowMode(MyMediaCodec.SHOW_MODE_3D);
            if (listener != null) {
                listener.onOpen();
            }
        } else {
            MyMediaCodec.getInstance().setShowMode(MyMediaCodec.SHOW_MODE_FULLSCREEN);
            if (listener != null) {
                listener.onClose();
            }
        }

    }


    /**
     * 切换VR模式
     */
    public static void switchRvMode(BaseOpenGlActivity activity, OnSwitchRvModeListener listener) {
        // Type 6 cycles fisheyeMode and reconfigures the GL renderer's statics. This branch never
        // calls the listener.
        if (PlayInfo.udpDevType == 6) {
            // cycle through the four fisheye display modes
            fisheyeMode++;
            if (fisheyeMode > 3) {
                fisheyeMode = 0;
            }

            // Before each mode is applied, the control index, mix mode, native imaging type,
            // standard circle, eye mode and both view angles are reset. This stops settings from
            // the previous mode from carrying over.
            GLFrameRenderer.ctrlIndex = 0;
            GLFrameRenderer.bMixMode = false;

            FHSDK.setImagingType(GLFrameRenderer.hWin, 0);
            FHSDK.setStandardCircle(GLFrameRenderer.hWin, 0, 0, 0);
            GLFrameRenderer.eyeMode = 0;
            GLFrameRenderer.vDegrees = 0.f;
            GLFrameRenderer.hDegrees = 0.f;

            switch (fisheyeMode) {

                // Mode 0 uses display mode 0 with the depth set to the native maximum Z depth for
                // the renderer's window.
                case 0: {
                    GLFrameRenderer.displayMode = 0;

                    GLFrameRenderer.depth = FHSDK.getMaxZDepth(GLFrameRenderer.hWin);
                    break;
                }
                // Mode 1 keeps display mode 0 but sets eye mode 3 and tilts the vertical angle to
                // the native maximum.
                case 1: {
                    GLFrameRenderer.displayMode = 0;
                    GLFrameRenderer.eyeMode = 3;
                    GLFrameRenderer.vDegrees = FHSDK.getMaxVDegress(GLFrameRenderer.hWin);

                    break;
                }
                // Modes 2 and 3 change only the display mode, to 3 and 5, and keep the reset
                // values from above.
                case 2: {
                    GLFrameRenderer.displayMode = 3;

                    break;
                }
                case 3: {
                    GLFrameRenderer.displayMode = 5;
                    break;
                }
                default:
                    break;
            }

        } else if (7 == PlayInfo.udpDevType) {
            // Type 7 toggles the ijk view's VR mode and reports the new state: onOpen when VR
            // turns on, onClose when it turns off.
            boolean isVr = activity.mjVideoView.isVrMode();
            if (!isVr) {
                activity.mjVideoView.setVrMode(true);
                if (listener != null) {
                    listener.onOpen();
                }
            } else {
                activity.mjVideoView.setVrMode(false);
                if (listener != null) {
                    listener.onClose();
                }
            }
        } else {
            // Other types toggle the decoder's show mode exactly like the one-argument
            // switchRvMode, and also log the old state.
            boolean is3D = (MyMediaCodec.getInstance().getShowMode() == MyMediaCodec.SHOW_MODE_3D);
            LogUtils.d("is3D", is3D);
            if (!is3D) {
                MyMediaCodec.getInstance().setShowMode(MyMediaCodec.SHOW_MODE_3D);
                if (listener != null) {
                    listener.onOpen();
                }
            } else {
                MyMediaCodec.getInstance().setShowMode(MyMediaCodec.SHOW_MODE_FULLSCREEN);
                if (listener != null) {
                    listener.onClose();
                }
            }
        }
    }

    /**
     * onOpen follows turning 3D or VR on, and onClose follows turning it off. The fisheye cycling
     * branch calls neither.
     */
    public interface OnSwitchRvModeListener {
        void onOpen();

        void onClose();
    }

    /**
     * An abstract class rather than an interface so that onError can have an empty default.
     * Subclasses must implement only onStart and onStop. onError is reached only through
     * sendRecorderError, for the listener last stored by recordByGL.
     */
    public static abstract class OnRecordListener {

        public abstract void onStart();

        public abstract void onStop();

        public void onError(Throwable throwable) {
        }
    }
}
