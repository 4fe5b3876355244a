/*
 * Keeps string values by key together with the elapsed-realtime time of their last put. When ttl
 * is above 0, get removes and returns null for any entry older than ttl milliseconds; with ttl 0,
 * entries never expire. Each method that touches the maps is synchronized on the store, and
 * setExpireTime goes through the synchronized setTtl.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 key 保存的远程配置；设置了有效期（毫秒，0 为永久）时过期的条目不再返回
 */
public class AdConfigStore {
    public final Map<String, String> values = new HashMap<>();
    public final Map<String, Long> times = new HashMap<>();
    public long ttl = 0;

    public synchronized String get(String key) {
        String value = values.get(key);
        if (value != null && ttl > 0) {
            Long time = times.get(key);
            // Example: with ttl 5000, a value put at 10000 ms still comes back at 15000 and is
            // removed by a get at 15001; a value with no recorded time counts as expired.
            if (time == null || SystemClock.elapsedRealtime() - time > ttl) {
                values.remove(key);
                times.remove(key);
                return null;
            }
        }
        return value;
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
        // elapsedRealtime keeps counting through deep sleep and is not affected by wall-clock
        // changes, so changing the device time does not shift expiry.
        times.put(key, SystemClock.elapsedRealtime());
    }

    public synchronized void clear() {
        values.clear();
        times.clear();
    }

    public synchronized void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public void setExpireTime(long expireTime) {
        setTtl(expireTime);
    }
}
