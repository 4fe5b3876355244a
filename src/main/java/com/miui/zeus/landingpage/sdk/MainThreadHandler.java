/*
 * Holds one shared Handler bound to the main looper, for posting work onto the UI thread.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
