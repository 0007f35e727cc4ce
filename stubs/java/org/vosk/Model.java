/*
 * Stand-in for Vosk's Model (the speech recogniser's Android native library and models are not
 * served): names the folder a model was unpacked to; loads nothing.
 */
package org.vosk;

public class Model {

    private final String path;

    public Model(String path) {
        this.path = path;
    }
}
