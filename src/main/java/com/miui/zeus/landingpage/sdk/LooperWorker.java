/*
 * Runs the calling thread's Looper forever, starting Looper.loop again whenever it ends with a
 * throwable. An exception thrown while handling a message therefore does not end the thread. The
 * thread must already have a prepared Looper.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.Looper;

public class LooperWorker implements Runnable {
    public final SilentExceptionHandler owner;

    public LooperWorker(SilentExceptionHandler owner) {
        this.owner = owner;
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
