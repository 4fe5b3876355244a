/*
 * Keeps bitmaps in memory under string keys, holding each one only through a weak reference so the
 * garbage collector may reclaim an image while its key stays in the map. For such a cleared entry,
 * get and remove return null. All access goes through a synchronized map.
 */
package com.miui.zeus.landingpage.sdk;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class BitmapCacheImpl implements DiskCache {

    public final Map<String, Reference<Bitmap>> bitmaps = Collections.synchronizedMap(
            new HashMap<String, Reference<Bitmap>>());

    @Override
    public Collection keys() {
        // Copying under the map's own lock stops a concurrent put or remove from breaking the
        // iteration that builds the snapshot.
        synchronized (this.bitmaps) {
            return new HashSet<String>(this.bitmaps.keySet());
        }
    }

    @Override
    public boolean put(String key, Bitmap bitmap) {
        // Always reports success, and any existing entry for the key is replaced.
        this.bitmaps.put(key, new WeakReference<Bitmap>(bitmap));
        return true;
    }

    @Override
    public Bitmap remove(String key) {
        Reference<Bitmap> ref = this.bitmaps.remove(key);
        return ref == null ? null : ref.get();
    }

    @Override
    public Bitmap get(String key) {
        Reference<Bitmap> ref = this.bitmaps.get(key);
        return ref != null ? ref.get() : null;
    }
}
