/*
 * Lists the spoken commands that recognition can deliver to a VoiceResultListener.
 */
package com.galvovo.hs.voice;

public enum VoiceEnum {
    FOR_WARD,
    BACK_WARD,
    LEFT,
    RIGHT,
    FLY,
    LAND,
    STOP
}
