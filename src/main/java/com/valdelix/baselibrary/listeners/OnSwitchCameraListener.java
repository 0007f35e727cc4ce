package com.valdelix.baselibrary.listeners;

/**
 * Start and end of a switch between the front and the sub camera.
 */
public interface OnSwitchCameraListener {
    void onStart();

    void onEnd();
}
