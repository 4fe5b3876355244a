package com.miui.zeus.landingpage.sdk;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a request with a given key through at most once per interval.
 */
public class RequestThrottle {
    public static final Map<String, Long> lastTimes = new HashMap<>();

    /**
     * True when the key was not let through within the last intervalMs; the time is then recorded.
     */
    public static synchronized boolean tryAcquire(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(key);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        lastTimes.put(key, now);
        return true;
    }
}
