/*
 * Holds the settings an image loader reads, all of them copied once from a Builder into final
 * fields. Construction also makes two wrappers around the configured downloader. One refuses HTTP
 * and HTTPS URIs, and the other wraps network streams in SkipFullyInputStream. Both share the same
 * delegate. Building a config also sets the process-wide Logger debug flag, so the most recently
 * built config controls debug output for every Logger caller.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.res.Resources;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public final class ImageLoaderConfig {
    public final Resources resources;
    public final int threadPoolSize;
    public final int threadPriority;
    public final QueueProcessingType tasksProcessingType;
    public final DiskCache diskCache;
    public final MemoryCache memoryCache;
    public final AdRequest imageDecoder;
    public final ImageDownloader downloader;
    public final ImageDownloader networkDeniedDownloader;
    public final ImageDownloader streamWrappingDownloader;
    public final Executor taskExecutor;
    public final Executor taskExecutorForCachedImages;
    public final DisplayImageOptions displayImageOptions;
    public final boolean customExecutor;
    public final boolean customExecutorForCachedImages;


    /**
     * No defaults or validation are applied here, so a null cache, decoder or downloader in the
     * builder carries straight through into the config.
     */
    private ImageLoaderConfig(final Builder builder) {
        resources = builder.context.getResources();
        taskExecutor = builder.taskExecutor;
        taskExecutorForCachedImages = builder.taskExecutorForCachedImages;
        threadPoolSize = builder.threadPoolSize;
        threadPriority = builder.threadPriority;

        tasksProcessingType = builder.tasksProcessingType;
        memoryCache = builder.memoryCache;
        diskCache = builder.diskCache;
        imageDecoder = builder.imageDecoder;
        downloader = builder.downloader;
        displayImageOptions = builder.displayImageOptions;
        customExecutor = builder.customExecutor;
        customExecutorForCachedImages = builder.customExecutorForCachedImages;

        // Both wrappers receive the same downloader instance. A null downloader only fails once a
        // wrapper actually calls it.
        networkDeniedDownloader = new NetworkDeniedDownloader(downloader);
        streamWrappingDownloader = new StreamWrappingDownloader(downloader);

        Logger.debugEnabled = builder.debugEnabled;
    }

    /**
     * Lets only non-network URIs through to the delegate, for loads that must not use the network.
     */
    public static class NetworkDeniedDownloader implements ImageDownloader {
        public final ImageDownloader delegate;

        public NetworkDeniedDownloader(ImageDownloader delegate) {
            this.delegate = delegate;
        }

        @Override
        public InputStream getStream(String imageUri, Object extra) throws IOException {
            switch (Scheme.ofUri(imageUri)) {
                case HTTP:
                case HTTPS:
                    // IllegalStateException is unchecked, so it escapes even though the method
                    // only declares IOException.
                    throw new IllegalStateException();
                default:
                    return delegate.getStream(imageUri, extra);
            }
        }
    }

    public static class StreamWrappingDownloader implements ImageDownloader {
        public final ImageDownloader delegate;

        public StreamWrappingDownloader(ImageDownloader delegate) {
            this.delegate = delegate;
        }

        @Override
        public InputStream getStream(String imageUri, Object extra) throws IOException {
            // The delegate is always asked first, so its IOException propagates before any
            // wrapping happens.
            InputStream stream = delegate.getStream(imageUri, extra);
            switch (Scheme.ofUri(imageUri)) {
                case HTTP:
                case HTTPS:
                    // Only HTTP and HTTPS streams are wrapped. Streams for any other scheme are
                    // returned untouched.
                    return new SkipFullyInputStream(stream);
                default:
                    return stream;
            }
        }
    }

    public static class Builder {
        public Context context;
        public Executor taskExecutor = null;
        public Executor taskExecutorForCachedImages = null;
        public boolean customExecutor = false;
        public DisplayImageOptions displayImageOptions;
        public boolean customExecutorForCachedImages = false;
        /**
         * Default settings are a pool of 3 threads at priority 3 with FIFO task order. Caches,
         * downloader and decoder all start as null.
         */
        public int threadPoolSize = 3;
        public int threadPriority = 3;
        public boolean diskCacheDisabled = false;

        public static final QueueProcessingType DEFAULT_TASKS_PROCESSING_TYPE = QueueProcessingType.FIFO;

        public QueueProcessingType tasksProcessingType = DEFAULT_TASKS_PROCESSING_TYPE;

        public long memoryCacheSize = 0;
        public DiskCache diskCache = null;
        public MemoryCache memoryCache = null;
        public StringTransformer fileNameGenerator = null;
        public ImageDownloader downloader = null;
        public AdRequest imageDecoder = null;
        public boolean debugEnabled = false;

        public Builder(Context context) {
            // Keeping the application context instead of the caller's context avoids holding a
            // shorter-lived one such as an Activity. The config reads its Resources from this
            // context.
            this.context = context.getApplicationContext();
        }
    }
}
