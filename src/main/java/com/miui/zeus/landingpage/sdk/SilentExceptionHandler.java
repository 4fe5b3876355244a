package com.miui.zeus.landingpage.sdk;

import android.util.Log;

/**
 * Default uncaught-exception handler that keeps the app running: the throwable's stack trace is built and dropped,
 * nothing is logged. The main thread's loop is kept alive by {@link LooperWorker}, which AdLoader.init posts once
 * {@link #enabled} is set.
 */
public class SilentExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static SilentExceptionHandler instance;
    public boolean enabled;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.getStackTraceString(throwable);
    }
}
