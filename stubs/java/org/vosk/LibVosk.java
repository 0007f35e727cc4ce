/*
 * Stand-in for Vosk's LibVosk (the speech recogniser's Android native library and models are not
 * served): keeps the log level it is given; loads no native code.
 */
package org.vosk;

public class LibVosk {

    private static LogLevel logLevel;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
