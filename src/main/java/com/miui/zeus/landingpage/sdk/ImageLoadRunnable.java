/*
 * Sends a LoadAndDisplayImageTask to one of two ExecutorManager executors, depending on whether
 * the config's file map has an existing file for the task's URI.
 */
package com.miui.zeus.landingpage.sdk;

import com.nostra13.universalimageloader.core.LoadAndDisplayImageTask;

import java.io.File;

public class ImageLoadRunnable implements Runnable {
        public final ExecutorManager loader;
        public final LoadAndDisplayImageTask task;

        public ImageLoadRunnable(ExecutorManager executorManager, LoadAndDisplayImageTask task) {
            this.loader = executorManager;
            this.task = task;
        }

        @Override
        public void run() {
            File cache = loader.config.files.get(task.uri);
            // The cache is checked before refreshExecutors runs. A map entry whose file no longer
            // exists counts as uncached, so its task goes to taskExecutor.
            boolean cached = cache != null && cache.exists();
            loader.refreshExecutors();
            if (cached) {
                loader.taskExecutorForCachedImages.execute(task);
            } else {
                loader.taskExecutor.execute(task);
            }
        }
    }
