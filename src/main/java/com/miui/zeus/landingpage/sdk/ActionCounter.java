/*
 * Keeps per-key counts for two action types in one shared instance, reached through
 * SingletonHolder.instance, which the JVM creates the first time the holder class is used. Each
 * call to increment updates the map for its type while holding a lock on that map. Calls with a
 * type other than 1 or 4 change nothing.
 */
package com.miui.zeus.landingpage.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionCounter {
    public final Map<String, Integer> typeOneCounts = new ConcurrentHashMap<>();
    public final Map<String, Integer> typeFourCounts = new ConcurrentHashMap<>();

    public static class SingletonHolder {
        public static final ActionCounter instance = new ActionCounter();
    }

    /**
     * Starts a new key at 1 and adds 1 to an existing key. The synchronized block makes the
     * containsKey, get and put steps act as one step for callers of this method. Without it, two
     * threads could read the same old value and one increment would be lost. A null key throws
     * NullPointerException from ConcurrentHashMap.
     */
    public void increment(String key, int type) {
        if (1 == type) {
            synchronized (typeOneCounts) {
                int value = 1;
                if (typeOneCounts.containsKey(key)) {
                    // With a stored count of Integer.MAX_VALUE, adding 1 wraps to
                    // Integer.MIN_VALUE, so the check below resets the count to 1.
                    value = typeOneCounts.get(key) + 1;
                    // restart at 1 when the counter overflows
                    if (value < 1) {
                        value = 1;
                    }
                    typeOneCounts.put(key, value);
                } else {
                    typeOneCounts.put(key, value);
                }
            }
        } else if (4 == type) {
            synchronized (typeFourCounts) {
                int value = 1;
                if (typeFourCounts.containsKey(key)) {
                    value = typeFourCounts.get(key) + 1;
                    if (value < 1) {
                        value = 1;
                    }
                    typeFourCounts.put(key, value);
                } else {
                    typeFourCounts.put(key, value);
                }
            }
        }
    }
}
