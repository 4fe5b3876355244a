/*
 * Raw Supplier whose shared instance returns a new Utf8Old.Cache on every get call.
 */
package com.miui.zeus.landingpage.sdk;

import androidx.emoji2.text.flatbuffer.Utf8Old;

import java.util.function.Supplier;

public final class CacheFactory implements Supplier {

    public static final CacheFactory instance = new CacheFactory();

    @Override
    public Object get() {
        return new Utf8Old.Cache();
    }
}
