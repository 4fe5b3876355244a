package com.miui.zeus.landingpage.sdk;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;

import java.io.File;

/**
 * The image loader's file cache: files under cacheDir named by the transformer.
 */
public abstract class FileCacheBase extends BaseDiskCache {
    public FileCacheBase(File cacheDir, File reserveCacheDir, StringTransformer fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator::transform);
    }
}
