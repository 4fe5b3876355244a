/*
 * Keeps in-memory counts keyed by adType and event joined with "_", so type 2 with event 1 counts
 * under "2_1". Holder creates the single instance when it is first used.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts ad events per ad type.
 */
public class AdStats {
    public static final String TAG = "AdStats";
    public final Map<String, Integer> counts = new HashMap<>();

    public static class Holder {
        public static final AdStats instance = new AdStats();
    }

    public synchronized void record(Context context, int adType, int event) {
        String key = adType + "_" + event;
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
    }
}
