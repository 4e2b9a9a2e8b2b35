package com.tuya.smart.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A background executor.
 */
public class rt {

    private static final rt INSTANCE = new rt();
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();

    public static rt a() {
        return INSTANCE;
    }

    public void a(Runnable runnable, long delayMs) {
        mExecutor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

    public void b(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
