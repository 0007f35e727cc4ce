package com.valdelix.baselibrary.listeners;

/**
 * Told when a photo has been saved.
 */
public interface OnPhotographListener {
    void onSuccess();
}
