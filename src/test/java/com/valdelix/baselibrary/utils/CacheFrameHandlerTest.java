package com.valdelix.baselibrary.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheFrameHandlerTest {

    /**
     * A frame after a gap of an empty poll is still shown, also once the handler has stopped when
     * idle and started again.
     */
    @Test
    public void showsAFrameAfterAShortGapAlsoAfterARestart() throws Exception {
        CacheFrameHandler.LIMIT_SIZE = 2;
        CacheFrameHandler.DELAYED_TIME = 200000; // a poll every 200 ms
        CacheFrameHandler handler = new CacheFrameHandler();
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 3; i++) { // the third starts the polls
                handler.addData(new byte[0]);
            }
            Thread.sleep(700); // shown at 0, 200 and 400 ms, none at 600 ms
            handler.addData(new byte[0]);
            for (int i = 0; i < 100 && handler.getQueueSize() > 0; i++) {
                Thread.sleep(10);
            }
            assertEquals("round " + round, 0, handler.getQueueSize());
            Thread.sleep(1500); // idle: it stops
        }
    }
}
