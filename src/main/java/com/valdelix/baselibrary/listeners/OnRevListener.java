package com.valdelix.baselibrary.listeners;

/**
 * Start and end of a mirror (reverse) switch.
 */
public interface OnRevListener {
    void onStart();

    void onEnd();
}
