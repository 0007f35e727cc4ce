package com.valdelix.baselibrary.egl.manager;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.valdelix.baselibrary.egl.encoder.MediaEncoder;
import com.valdelix.baselibrary.egl.filter.color.DisplayFilter;
import com.valdelix.baselibrary.egl.filter.data.BufferBean;
import com.valdelix.baselibrary.egl.filter.data.YUVFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Records the live view to an MP4. DrawManager sets it up (setOutputPath ... initRecorder), which
 * starts the H.264 encoder and tells onPrepared; the GL thread then hands over its EGL context
 * (startRecording), and on the record thread an EGL context shared with the preview draws each
 * frame onto the encoder's input surface: a preview texture (drawRecorderFrame, bitmap devices)
 * or the I420 planes of a frame (drawRecorderBuffer, YUV devices). stopRecording ends the stream,
 * closes the file (deleted when no frame was written) and tells onStopped and onReleased. Any
 * failure goes to FunctionHelper.sendRecorderError.
 */
public class RecordManager {

    private static final String TAG = "RecordManager";
    /**
     * Frames waiting on the record thread beyond this are dropped, so a slow encoder never piles
     * up frames in memory.
     */
    private static final int MAX_PENDING_FRAMES = 3;
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private static RecordManager mInstance;

    private String mOutputPath;
    private boolean mInsertPTS;
    private int mFrameRate = 25;
    private boolean mHighDefinition;
    private FilterType mFilterType = FilterType.SOURCE;
    private volatile Zoom mZoom = Zoom.CENTER_VARIABLE;
    private volatile float mZoomScale = 1.0f;
    private volatile boolean mZoomPreview;
    private volatile float mTranslationX;
    private volatile float mTranslationY;
    private volatile boolean mTranslationPreview;
    private volatile int mTextureWidth;
    private volatile int mTextureHeight;
    private volatile int mDisplayWidth;
    private volatile int mDisplayHeight;

    private HandlerThread mThread;
    private Handler mHandler;
    private volatile Recorder mRecorder;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        if (mInstance == null) {
            mInstance = new RecordManager();
        }
        return mInstance;
    }

    public void setOutputPath(String outputPath) {
        mOutputPath = outputPath;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    /**
     * The record thread of the next recording (its Handler lives on that thread's Looper).
     */
    public void initThread() {
        if (mThread == null) {
            mThread = new HandlerThread(TAG);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    /**
     * True: frames are stamped one frame period apart (steady rate); false: by the time they
     * arrive.
     */
    public void setInsertPTS(boolean insertPTS) {
        mInsertPTS = insertPTS;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate > 0 ? frameRate : 25;
    }

    /**
     * Sound is not recorded: the files hold the video track only (no caller asks for sound).
     */
    public void setEnableAudioRecording(boolean enableAudio) {
        if (enableAudio) {
            Log.w(TAG, "audio recording is not supported, recording video only");
        }
    }

    /**
     * True doubles the bit rate.
     */
    public void enableHighDefinition(boolean highDefinition) {
        mHighDefinition = highDefinition;
    }

    /**
     * The only filter type, SOURCE, records the picture as it is.
     */
    public void initFilterType(FilterType filterType) {
        mFilterType = filterType;
    }

    public void setFilterType(FilterType filterType) {
        mFilterType = filterType;
    }

    /**
     * The preview's zoom (isPreview: the frame filter's, as YUVSurfaceRenderer applies it), so
     * YUV recordings show what the screen shows.
     */
    public void setZoomScale(Zoom zoom, float scale, boolean isPreview) {
        mZoom = zoom;
        mZoomScale = scale;
        mZoomPreview = isPreview;
    }

    public void setTranslation(float translationX, float translationY, boolean isPreview) {
        mTranslationX = translationX;
        mTranslationY = translationY;
        mTranslationPreview = isPreview;
    }

    /**
     * The size of the frames drawRecorderBuffer gets.
     */
    public void setTextureSize(int width, int height) {
        mTextureWidth = width;
        mTextureHeight = height;
    }

    /**
     * The size the caller records at; the video keeps the size given to initRecorder, the
     * encoder's surface cannot change size within a file.
     */
    public void setDisplaySize(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    /**
     * Starts the encoder at width by height and tells listener.onPrepared; on failure (a size the
     * phone cannot encode) FunctionHelper.sendRecorderError.
     */
    public void initRecorder(int width, int height, MediaEncoder.MediaEncoderListener listener) {
        initThread();
        int bitRate = (int) Math.min(Integer.MAX_VALUE, (long) width * height * mFrameRate / (mHighDefinition ? 2 : 4));
        MediaEncoder encoder = null;
        Exception error = null;
        try {
            encoder = new MediaEncoder(mOutputPath, width, height, mFrameRate, bitRate);
        } catch (Exception e) {
            error = e;
        }
        mRecorder = new Recorder(mThread, mHandler, encoder, listener, mOutputPath, width, height);
        mThread = null;
        mHandler = null;
        if (encoder == null) {
            // The failed recording stays current, so the stop that the error report brings still
            // tells onStopped and onReleased.
            mRecorder.fail(error);
            return;
        }
        listener.onPrepared(encoder);
    }

    /**
     * Called on the preview's GL thread with its context, which the record thread's context
     * shares (so preview textures can be drawn into the video).
     */
    public void startRecording(final EGLContext sharedContext) {
        final Recorder recorder = mRecorder;
        if (recorder == null) {
            return;
        }
        recorder.handler.post(new Runnable() {
            @Override
            public void run() {
                recorder.start(sharedContext);
            }
        });
    }

    /**
     * Called on the GL thread after the preview has drawn a frame: pushes its commands out so the
     * record thread sees the finished texture.
     */
    public void frameAvailable() {
        if (!EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
            GLES20.glFlush();
        }
    }

    /**
     * One video frame from a preview texture (of the context shared with startRecording).
     */
    public void drawRecorderFrame(final int textureId, final long timestampNanos) {
        final Recorder recorder = mRecorder;
        if (recorder == null || !recorder.reserveFrame()) {
            return;
        }
        recorder.handler.post(new Runnable() {
            @Override
            public void run() {
                recorder.drawTexture(textureId, timestampNanos);
            }
        });
    }

    /**
     * One video frame from I420 planes of the size set by setTextureSize.
     */
    public void drawRecorderBuffer(final BufferBean bufferBean) {
        final Recorder recorder = mRecorder;
        if (recorder == null || bufferBean == null || !recorder.reserveFrame()) {
            return;
        }
        final int width = mTextureWidth;
        final int height = mTextureHeight;
        final long timestampNanos = System.nanoTime();
        recorder.handler.post(new Runnable() {
            @Override
            public void run() {
                recorder.drawBuffer(bufferBean, width, height, timestampNanos);
            }
        });
    }

    /**
     * Ends the recording after the frames already handed over; nothing when none is running.
     */
    public void stopRecording() {
        final Recorder recorder = mRecorder;
        if (recorder == null) {
            return;
        }
        mRecorder = null;
        recorder.handler.post(new Runnable() {
            @Override
            public void run() {
                recorder.stop();
            }
        });
    }

    /**
     * One recording; all but reserveFrame run on its own record thread.
     */
    private final class Recorder {

        final HandlerThread thread;
        final Handler handler;
        final MediaEncoder encoder;
        final MediaEncoder.MediaEncoderListener listener;
        final String outputPath;
        final int width;
        final int height;
        final AtomicInteger pendingFrames = new AtomicInteger();

        private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
        private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
        private DisplayFilter displayFilter;
        private YUVFilter yuvFilter;
        private int[] yuvTextures;
        private int yuvWidth;
        private int yuvHeight;
        private float yuvScale = 1.0f;
        private float yuvTranslationX;
        private float yuvTranslationY;
        private boolean started;
        private boolean stopped;
        private boolean failed;
        private long firstTimestampNanos = -1;
        private long frameCount;

        Recorder(HandlerThread thread, Handler handler, MediaEncoder encoder, MediaEncoder.MediaEncoderListener listener,
                 String outputPath, int width, int height) {
            this.thread = thread;
            this.handler = handler;
            this.encoder = encoder;
            this.listener = listener;
            this.outputPath = outputPath;
            this.width = width;
            this.height = height;
        }

        boolean reserveFrame() {
            if (pendingFrames.get() >= MAX_PENDING_FRAMES) {
                return false;
            }
            pendingFrames.incrementAndGet();
            return true;
        }

        void start(EGLContext sharedContext) {
            if (stopped || started) {
                return;
            }
            try {
                eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                int[] version = new int[2];
                if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                    throw new RuntimeException("eglInitialize failed");
                }
                int[] configAttributes = {
                        EGL14.EGL_RED_SIZE, 8,
                        EGL14.EGL_GREEN_SIZE, 8,
                        EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL_RECORDABLE_ANDROID, 1,
                        EGL14.EGL_NONE
                };
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                if (!EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] < 1) {
                    throw new RuntimeException("no recordable EGL config");
                }
                int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
                eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], sharedContext, contextAttributes, 0);
                if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
                    throw new RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
                }
                int[] surfaceAttributes = {EGL14.EGL_NONE};
                eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], encoder.getInputSurface(), surfaceAttributes, 0);
                if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
                    throw new RuntimeException("eglCreateWindowSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
                }
                if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                    throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
                }
                displayFilter = new DisplayFilter();
                displayFilter.onDisplayChanged(width, height);
                started = true;
                listener.onStarted(encoder);
            } catch (RuntimeException e) {
                fail(e);
            }
        }

        void drawBuffer(BufferBean bufferBean, int frameWidth, int frameHeight, long timestampNanos) {
            pendingFrames.decrementAndGet();
            if (!started || stopped || failed || frameWidth <= 0 || frameHeight <= 0) {
                return;
            }
            try {
                if (yuvFilter == null) {
                    yuvFilter = new YUVFilter();
                    yuvTextures = GlUtils.createTextureYUV(yuvFilter.getTextureType());
                }
                if (frameWidth != yuvWidth || frameHeight != yuvHeight) {
                    yuvWidth = frameWidth;
                    yuvHeight = frameHeight;
                    yuvFilter.onInputSizeChanged(frameWidth, frameHeight);
                    yuvFilter.initFramebuffer(frameWidth, frameHeight);
                    displayFilter.onInputSizeChanged(frameWidth, frameHeight);
                }
                float scale = mZoomPreview ? mZoomScale : 1.0f;
                if (scale != yuvScale) {
                    yuvScale = scale;
                    yuvFilter.setZoomScale(mZoom, scale);
                }
                float translationX = mTranslationPreview ? mTranslationX : 0;
                float translationY = mTranslationPreview ? mTranslationY : 0;
                if (translationX != yuvTranslationX || translationY != yuvTranslationY) {
                    yuvTranslationX = translationX;
                    yuvTranslationY = translationY;
                    yuvFilter.setTranslation(translationX, translationY);
                }
                int textureId = yuvFilter.drawFrameBuffer(
                        new ByteBuffer[]{bufferBean.getY(), bufferBean.getU(), bufferBean.getV()},
                        yuvTextures, frameWidth, frameHeight);
                drawFrame(textureId, timestampNanos);
            } catch (RuntimeException e) {
                fail(e);
            }
        }

        void drawTexture(int textureId, long timestampNanos) {
            pendingFrames.decrementAndGet();
            if (!started || stopped || failed) {
                return;
            }
            try {
                drawFrame(textureId, timestampNanos);
            } catch (RuntimeException e) {
                fail(e);
            }
        }

        /**
         * Writes out what the encoder has made, draws the texture over the whole video and hands
         * the frame to the encoder with its time.
         */
        private void drawFrame(int textureId, long timestampNanos) {
            encoder.drain(false);
            GLES20.glViewport(0, 0, width, height);
            displayFilter.drawFrame(textureId);
            if (firstTimestampNanos < 0) {
                firstTimestampNanos = timestampNanos;
            }
            long presentationNanos = mInsertPTS
                    ? frameCount * 1000000000L / mFrameRate
                    : timestampNanos - firstTimestampNanos;
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationNanos);
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            frameCount++;
        }

        void stop() {
            stopped = true;
            if (started && !failed) {
                try {
                    encoder.drain(true);
                } catch (RuntimeException e) {
                    Log.e(TAG, "drain at stop", e);
                }
            }
            if (yuvFilter != null) {
                yuvFilter.release();
                GLES20.glDeleteTextures(3, yuvTextures, 0);
            }
            if (displayFilter != null) {
                displayFilter.release();
            }
            if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(eglDisplay, eglSurface);
                }
                if (eglContext != null && eglContext != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(eglDisplay, eglContext);
                }
                EGL14.eglReleaseThread();
            }
            boolean written = false;
            if (encoder != null) {
                try {
                    written = encoder.release();
                } catch (RuntimeException e) {
                    Log.e(TAG, "release", e);
                }
            }
            if (!written && outputPath != null) {
                // No frame reached the file: it is no video.
                new File(outputPath).delete();
            }
            listener.onStopped(encoder);
            listener.onReleased(encoder);
            thread.quitSafely();
        }

        void fail(Throwable e) {
            Log.e(TAG, "recording failed", e);
            if (!failed) {
                failed = true;
                FunctionHelper.sendRecorderError(e);
            }
        }
    }
}
