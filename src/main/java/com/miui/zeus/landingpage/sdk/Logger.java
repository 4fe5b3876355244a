/*
 * Writes log lines with a shared tag through android.util.Log. When arguments are given, the
 * message is expanded with String.format first. Debug output is gated by a volatile flag, which
 * ImageLoaderConfig sets so all threads see the change.
 */
package com.miui.zeus.landingpage.sdk;

import android.util.Log;

public final class Logger {
    public static volatile boolean debugEnabled = false;

    public static void logError(Throwable tr) {
        log(Log.ERROR, tr, null);
    }

    public static void log(int priority, Throwable tr, String message, Object... args) {
        // With no arguments the message is used as it is, so a literal percent sign in it is not
        // treated as a format code.
        if (args.length > 0)
            message = String.format(message, args);
        if (tr != null) {
            // When a throwable is logged without a message, the throwable's own message is used
            // instead.
            if (message == null)
                message = tr.getMessage();
            message = String.format("", message, Log.getStackTraceString(tr));
        }
        Log.println(priority, SingletonManager.EMPTY_TAG, message);
    }

    public static void debug(String message, Object... args) {
        if (debugEnabled) {
            log(Log.DEBUG, null, message, args);
        }
    }
}
