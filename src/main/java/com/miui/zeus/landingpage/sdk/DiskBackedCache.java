/*
 * Adds no behaviour to FileCacheBase and only passes the primary and reserve directories and the
 * file-name generator up to it.
 */
package com.miui.zeus.landingpage.sdk;

import java.io.File;

public class DiskBackedCache extends FileCacheBase {
    public DiskBackedCache(File cacheDir, File reserveCacheDir, StringTransformer fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }

}
