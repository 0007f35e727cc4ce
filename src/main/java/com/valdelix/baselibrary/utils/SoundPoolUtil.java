package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short sounds from res/raw. A sound is loaded on its first play and played once loaded;
 * later plays start at once.
 */
public class SoundPoolUtil {

    private static SoundPool soundPool;
    private static final SparseIntArray soundIds = new SparseIntArray();

    public static synchronized void play(Context context, int rawRes) {
        if (soundPool == null) {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    if (status == 0) {
                        pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            });
        }
        int soundId = soundIds.get(rawRes);
        if (soundId == 0) {
            soundIds.put(rawRes, soundPool.load(context.getApplicationContext(), rawRes, 1));
        } else {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
