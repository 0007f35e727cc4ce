/*
 * Stand-in for Vosk's LogLevel (the speech recogniser's Android native library and models are not
 * served): the log level the project sets.
 */
package org.vosk;

public enum LogLevel {
    INFO
}
