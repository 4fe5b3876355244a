// Stand-in for the Xiaomi MiMo mediation ad SDK: MLog, its logger, writing to android.util.Log.
package com.xiaomi.ad.common.util;

import android.util.Log;

public class MLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
