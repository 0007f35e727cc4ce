/*
 * Buffers YUV frame arrays from a producer and passes them to DrawManager one per tick of a
 * single-thread scheduled executor. addData starts that executor once the queue reaches
 * LIMIT_SIZE, and the executor shuts itself down after several empty ticks in a row. The started
 * flag and restartCount are shared between the producer thread and the executor thread.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.egl.manager.DrawManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CacheFrameHandler {

    /**
     * Backlog that addData keeps. Once the queue holds this many frames, the older ones are handed
     * straight to DrawManager.
     */
    public static int LIMIT_SIZE = 2;
    public static int MAX_SIZE = LIMIT_SIZE + 10;
    /**
     * Tick period in microseconds: 33333 µs is about 33.3 ms, or roughly 30 frames per second.
     */
    public static long DELAYED_TIME = 33333;
    /**
     * Number of consecutive empty ticks that are tolerated. The executor stops on the fourth one,
     * because the check is strictly greater than.
     */
    public static long RESTART_COUNT = 3;


    // 执行定时任务的线程池
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Capacity is 50. If the queue is full, offer returns false and the new frame is silently
     * dropped.
     */
    public final ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<>(50);
    private boolean started = false;
    private int restartCount;

    public CacheFrameHandler() {
        // The static initializer runs only once, so MAX_SIZE is recomputed here from whatever
        // LIMIT_SIZE is now.
        MAX_SIZE = LIMIT_SIZE + 10;
    }

    public void addData(byte[] data) {
        if (this.dataQueue.size() >= LIMIT_SIZE) {
            // Excess frames are drawn immediately rather than discarded. With LIMIT_SIZE 2 and 3
            // queued, one frame is polled and drawn, and the offer below brings the queue back to
            // 3.
            while (this.dataQueue.size() > LIMIT_SIZE) {
                byte[] oldData = this.dataQueue.poll();
                DrawManager.getInstance().setFrameBufferYUV(oldData);
            }
            // A restart creates a fresh executor, because one that has been shut down cannot be
            // reused.
            if (!this.started) {
                this.started = true;
                this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                scheduledExecutorService.scheduleAtFixedRate(new ShowRunnable(), 0, DELAYED_TIME, TimeUnit.MICROSECONDS);
            }
        }
        this.dataQueue.offer(data);
    }

    private class ShowRunnable implements Runnable {

        @Override
        public void run() {
            byte[] data = dataQueue.poll();
            if (data != null) {
                // Any delivered frame resets the count, so only consecutive empty ticks lead to a
                // shutdown.
                restartCount = 0;
                DrawManager.getInstance().setFrameBufferYUV(data);
            } else {
                if (dataQueue.size() == 0) {
                    restartCount++;
                    if (restartCount > RESTART_COUNT) {
                        if (started) {
                            scheduledExecutorService.shutdown();
                            started = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * The queue is cleared but the executor keeps running until it has seen four empty ticks.
     */
    public void release() {
        dataQueue.clear();
    }

    public int getQueueSize() {
        return dataQueue.size();
    }
}
