/*
 * Stand-in for Vosk's Recognizer (the speech recogniser's Android native library and models are
 * not served): keeps its model and sample rate; recognises nothing.
 */
package org.vosk;

import java.io.IOException;

public class Recognizer {

    private final Model model;
    private final float sampleRate;

    public Recognizer(Model model, float sampleRate) throws IOException {
        this.model = model;
        this.sampleRate = sampleRate;
    }
}
