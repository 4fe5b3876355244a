package com.miui.zeus.landingpage.sdk;

import android.os.Looper;

public class LooperWorker implements Runnable {
    public final SilentExceptionHandler owner;

    public LooperWorker(SilentExceptionHandler context) {
        owner = context;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable ignored) {
                // restart the loop after an uncaught exception
            }
        }
    }
}
