package com.valdelix.baselibrary.listeners;

/**
 * Told when the split-screen VR view opens or closes.
 */
public interface OnSwitchVRModeListener {
    void onOpen();

    void onClose();
}
