/*
 * Shares one process-wide scheduled executor with a single thread. Every task given to execute or
 * schedule therefore runs off the main thread, one at a time, in the order it falls due.
 */
package com.tuya.smart.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A background executor.
 */
public class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void schedule(Runnable runnable, long delayMs) {
        mExecutor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
