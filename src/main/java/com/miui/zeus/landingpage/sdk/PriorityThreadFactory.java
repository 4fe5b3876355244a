/*
 * Creates threads that all get the same given name and Thread.MAX_PRIORITY. Names are not
 * numbered, so threads from one factory cannot be told apart by name.
 */
package com.miui.zeus.landingpage.sdk;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    public final String name;

    public PriorityThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, this.name);
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }
}
