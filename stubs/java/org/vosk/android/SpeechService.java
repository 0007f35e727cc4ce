/*
 * Stand-in for Vosk's Android SpeechService (the speech recogniser's Android library and models
 * are not served): keeps its recogniser, the listener it was started with and its paused state.
 * It opens no microphone and reports nothing; results reach the program only through that
 * listener.
 */
package org.vosk.android;

import org.vosk.Recognizer;

import java.io.IOException;

public class SpeechService {

    private final Recognizer recognizer;
    private final float sampleRate;
    private RecognitionListener listener;
    private boolean listening;
    private boolean paused;

    public SpeechService(Recognizer recognizer, float sampleRate) throws IOException {
        this.recognizer = recognizer;
        this.sampleRate = sampleRate;
    }

    public boolean startListening(RecognitionListener listener) {
        if (listening) {
            return false;
        }
        this.listener = listener;
        listening = true;
        return true;
    }

    public boolean stop() {
        boolean wasListening = listening;
        listening = false;
        return wasListening;
    }

    public void setPause(boolean paused) {
        this.paused = paused;
    }

    public void shutdown() {
        listening = false;
    }
}
