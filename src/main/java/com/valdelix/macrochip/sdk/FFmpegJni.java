/*
 * The project's JNI declaration of its FFmpeg music merge (DrawManager, after a recording made
 * with FunctionHelper.recordMusic). Its native library is not part of this build (README) and
 * nothing in the app starts a music merge, so loading is tried once, when addBgMusic is first
 * called, and a missing library is logged instead of failing the class: addBgMusic then throws
 * UnsatisfiedLinkError.
 */
package com.valdelix.macrochip.sdk;

import android.util.Log;

public class FFmpegJni {
    static {
        try {
            System.loadLibrary("ffmpeg-jni");
        } catch (UnsatisfiedLinkError e) {
            Log.w("FFmpegJni", "native library ffmpeg-jni not found", e);
        }
    }

    /**
     * Writes videoPath with the music of musicPath as its sound to outPath; 0 on success.
     */
    public static native int addBgMusic(String videoPath, String musicPath, String outPath);
}
