/*
 * Creates non-daemon threads with a fixed priority and names such as "<pool><n>-thread-<m>" for
 * use as a ThreadFactory.
 */
package com.miui.zeus.landingpage.sdk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provide mechanism of creating named thread.
 */
public class NamedThreadFactory implements ThreadFactory {
    /**
     * Static, so each new factory takes the next pool number. The first factory for pool "ad" gets
     * prefix "ad1-thread-", and its threads are named "ad1-thread-1", "ad1-thread-2".
     */
    public final static AtomicInteger poolNumber = new AtomicInteger(1);
    public final AtomicInteger threadNumber = new AtomicInteger(1);
    public final int priority;
    public final ThreadGroup group;
    public final String namePrefix;

    public NamedThreadFactory(int priority, String pool) {
        this.priority = priority;
        group = Thread.currentThread().getThreadGroup();
        namePrefix = StringBuilders.of(pool).append(poolNumber.getAndIncrement()).append("-thread-").toString();
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        // Threads inherit daemon status from the creating thread, so this keeps them alive past
        // daemon callers.
        if (t.isDaemon())
            t.setDaemon(false);
        t.setPriority(priority);
        return t;
    }
}
