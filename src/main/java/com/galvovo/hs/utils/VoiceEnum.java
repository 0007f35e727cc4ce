/*
 * Commands the speech recognizer can report to its listener.
 */
package com.galvovo.hs.utils;

public enum VoiceEnum {
    FOR_WARD,
    BACK_WARD,
    LEFT,
    RIGHT,
    FLY,
    LAND,
    STOP
}
