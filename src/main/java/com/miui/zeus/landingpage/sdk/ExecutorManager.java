/*
 * Holds the executors and shared state for one image-loader configuration: two task executors
 * taken from the config and a cached thread pool of its own. refreshExecutors replaces either
 * config executor with a new pool when it has been shut down, using the config's pool size, thread
 * priority and processing type. It does not replace an executor that the config marks as custom.
 * The synchronized cache map, the weak lock map, the three flags and the monitor object are public
 * so that callers can share them.
 */
package com.miui.zeus.landingpage.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class ExecutorManager {

    public Executor taskExecutor;
    public Executor taskExecutorForCachedImages;
    public Executor cachedExecutor;

    public final ImageLoaderConfig config;

    public final Map<Integer, String> cache = Collections.synchronizedMap(
            new HashMap<Integer, String>());
    /**
     * {@link ReentrantLock} per key
     */
    public final Map<String, ReentrantLock> locks = new WeakHashMap<>();

    public final AtomicBoolean enableDefaultPool = new AtomicBoolean(false);

    public final AtomicBoolean enableNetworkPool = new AtomicBoolean(false);

    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public final Object lock = new Object();

    public ExecutorManager(ImageLoaderConfig config) {
        this.config = config;
        taskExecutor = this.config.taskExecutor;
        taskExecutorForCachedImages = this.config.taskExecutorForCachedImages;
        // Threads of this pool are created with normal priority by NamedThreadFactory; a cached
        // pool creates threads on demand and reuses idle ones.
        cachedExecutor = Executors.newCachedThreadPool(new NamedThreadFactory(Thread.NORM_PRIORITY, ""));
    }

    /**
     * 刷新线程池信息
     */
    public final void refreshExecutors() {
        // A non-custom executor is treated as an ExecutorService so that its shutdown state can be
        // read; a shut-down pool cannot be restarted, so a new one takes its place.
        if (!this.config.customExecutor && ((ExecutorService) this.taskExecutor).isShutdown())
            this.taskExecutor = SdkUtils.createExecutor(this.config.threadPoolSize, this.config.threadPriority, this.config.tasksProcessingType);
        if (!this.config.customExecutorForCachedImages && ((ExecutorService) this.taskExecutorForCachedImages).isShutdown()) {
            this.taskExecutorForCachedImages = SdkUtils.createExecutor(this.config.threadPoolSize, this.config.threadPriority, this.config.tasksProcessingType);
        }
    }
}
