package com.valdelix.baselibrary.egl.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One recording's H.264 encoder: a MediaCodec fed through its input surface (drawn with GL by
 * RecordManager) whose output drain() writes into an MP4 through MediaMuxer. Made, drained and
 * released on one thread.
 */
public class MediaEncoder {

    private static final String MIME_TYPE = "video/avc";
    private static final long TIMEOUT_US = 10000;
    /**
     * How many empty polls (TIMEOUT_US each) drain(true) waits for the end of the stream.
     */
    private static final int EOS_TRIES = 100;

    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private MediaMuxer mMuxer;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mTrackIndex = -1;
    private boolean mMuxerStarted;

    /**
     * Configures and starts the encoder and opens the muxer on outputPath; throws when the device
     * cannot encode this size (the caller reports it).
     */
    public MediaEncoder(String outputPath, int width, int height, int frameRate, int bitRate) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        try {
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            mEncoder.start();
            mMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            mEncoder.release();
            if (mInputSurface != null) {
                mInputSurface.release();
            }
            throw e;
        }
    }

    /**
     * The surface RecordManager draws the frames on.
     */
    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * Writes what the encoder has produced into the muxer; with endOfStream it first ends the
     * input and then waits for the last buffer.
     */
    public void drain(boolean endOfStream) {
        if (endOfStream) {
            mEncoder.signalEndOfInputStream();
        }
        ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();
        int tries = 0;
        while (true) {
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++tries > EOS_TRIES) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = mEncoder.getOutputBuffers();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mMuxerStarted) {
                    throw new IllegalStateException("encoder format changed twice");
                }
                mTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
                mMuxer.start();
                mMuxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = outputBuffers[index];
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config went into the track's format at INFO_OUTPUT_FORMAT_CHANGED.
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && mMuxerStarted) {
                    data.position(mBufferInfo.offset);
                    data.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo);
                }
                mEncoder.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Stops and frees the encoder and the muxer; true when the file holds video.
     */
    public boolean release() {
        try {
            mEncoder.stop();
        } catch (RuntimeException ignored) {
            // Already stopped or failed: release still frees it.
        }
        mEncoder.release();
        if (mInputSurface != null) {
            mInputSurface.release();
        }
        boolean written = mMuxerStarted;
        if (mMuxerStarted) {
            try {
                mMuxer.stop();
            } catch (RuntimeException e) {
                written = false;
            }
        }
        mMuxer.release();
        return written;
    }

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStarted(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);

        void onReleased(MediaEncoder encoder);
    }
}
