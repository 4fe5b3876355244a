/*
 * Key-to-bitmap store: put answers a boolean, while get and remove answer the bitmap for a key.
 */
package com.miui.zeus.landingpage.sdk;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Bitmaps kept by key (BitmapCacheImpl).
 */
public interface DiskCache {
    Collection keys();

    boolean put(String key, Bitmap bitmap);

    Bitmap remove(String key);

    Bitmap get(String key);
}
