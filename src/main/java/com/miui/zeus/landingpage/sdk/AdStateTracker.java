/*
 * Matching is by substring: with pattern "a1,b2", id "a1" is pending until clearPending stamps it.
 * With window 60000 it then stays not pending until more than 60000 ms of elapsedRealtime pass.
 * Both methods lock on the tracker while using the map.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程配置列出的广告 id（pattern）在展示时待标记，标记后 window 毫秒内不再待标记
 */
public class AdStateTracker {
    public int window;
    public String pattern = "";
    public final Map<String, Long> cleared = new HashMap<>();

    public void setWindow(int window) {
        this.window = window;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern == null ? "" : pattern;
    }

    public synchronized boolean isPending(String id) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pattern) || !pattern.contains(id)) {
            return false;
        }
        Long time = cleared.get(id);
        // An id that was never stamped is pending at once.
        return time == null || SystemClock.elapsedRealtime() - time > window;
    }

    public synchronized void clearPending(String id) {
        if (!TextUtils.isEmpty(id)) {
            cleared.put(id, SystemClock.elapsedRealtime());
        }
    }
}
