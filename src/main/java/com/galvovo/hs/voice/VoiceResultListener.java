/*
 * Callback receiving each command recognized by VoiceRecognizerManager.
 */
package com.galvovo.hs.voice;

public interface VoiceResultListener {
    void onResult(VoiceEnum voiceEnum);
}
