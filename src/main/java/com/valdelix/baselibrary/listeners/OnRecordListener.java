package com.valdelix.baselibrary.listeners;

/**
 * Recording events. An abstract class, so listeners may leave onError out or call super.onError.
 */
public abstract class OnRecordListener {
    public abstract void onStart();

    public abstract void onStop();

    public void onError(Throwable e) {
    }
}
