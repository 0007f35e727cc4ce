package com.valdelix.baselibrary.listeners;

/**
 * Receives the drone's events from BaseApplication on the main thread: 2008 photo, 2009 toggle
 * record, 2010 start record, 2011 stop record, 2016 Wi-Fi lost.
 */
public interface AnalysisListener {
    void data(int function, byte[] parm);
}
