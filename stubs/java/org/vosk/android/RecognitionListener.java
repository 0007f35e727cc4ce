/*
 * Stand-in for Vosk's Android RecognitionListener (the speech recogniser's Android library and
 * models are not served): what a SpeechService reports to.
 */
package org.vosk.android;

public interface RecognitionListener {

    void onPartialResult(String hypothesis);

    void onResult(String hypothesis);

    void onFinalResult(String hypothesis);

    void onError(Exception exception);

    void onTimeout();
}
