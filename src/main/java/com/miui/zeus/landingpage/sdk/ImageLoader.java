/*
 * Wraps the universal image loader's global instance: the first getInstance initialises it with
 * the default configuration, and later calls reuse it.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads ad images into views through the universal image loader, set up once.
 */
public class ImageLoader {
    private static volatile ImageLoader instance;

    /**
     * The application context is used so the global loader does not keep the first caller's
     * activity.
     */
    private ImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    public static ImageLoader getInstance(Context context) {
        // Double-checked locking on the volatile field keeps the library's init from running twice
        // when first calls race.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    public void load(ImageView imageView, String url) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
    }
}
