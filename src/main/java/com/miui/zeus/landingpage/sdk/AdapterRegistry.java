/*
 * Keeps a process-wide table of adapter classes, each stored under a key built from a DSP name and
 * an ad type, plus one app id per DSP name, and builds adapter instances from that table by
 * reflection. registerAdapter fills both maps. createAdapter and createTypedAdapter look up the
 * class and pass the context and that DSP's app id to the class's (Context, String) constructor.
 * They return null when no class is stored under the key or when construction throws one of the
 * caught reflection exceptions. A pair must therefore be registered before an adapter can be
 * created for it.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;

import com.xiaomi.ad.common.util.MLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class AdapterRegistry {
    private static final String TAG = "";
    /**
     * Volatile, so a registry published inside the lock in getInstance is seen fully built by
     * threads that read it without locking.
     */
    private static volatile AdapterRegistry instance;
    private Map<String, Class<? extends AdapterBase>> adapterClasses = new HashMap<>();
    /**
     * Keyed by DSP name alone, so registering another ad type for the same DSP replaces the app id
     * that every ad type of that DSP receives.
     */
    private Map<String, String> appIds = new HashMap<>();

    private AdapterRegistry() {
    }

    public static AdapterRegistry getInstance() {
        if (instance == null) {
            synchronized (AdapterRegistry.class) {
                if (instance == null) {
                    instance = new AdapterRegistry();
                }
            }
        }
        return instance;
    }

    public AdAdapter createAdapter(Context context, String dspName, String adType) {
        String key = buildKey(dspName, adType);
        Class<? extends AdapterBase> clazz = this.adapterClasses.get(key);
        String appId = this.appIds.get(dspName);
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<?> constructor;
            Object[] args;
            // Only a constructor with exactly (Context, String) parameters is accepted; any other
            // signature ends in NoSuchMethodException, a logged error and a null result.
            constructor = clazz.getDeclaredConstructor(Context.class, String.class);
            args = new Object[]{context, appId};
            // This cast is outside the caught exceptions: a registered class that is not an
            // AdAdapter throws ClassCastException to the caller.
            return (AdAdapter) constructor.newInstance(args);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException |
                 NoSuchMethodException e) {
            MLog.e(TAG, "Could not create adapter instance", e);
            return null;
        }
    }

    public void registerAdapter(String dspName, String adType, String appId, Class<? extends AdapterBase> adapterClass) {
        MLog.d(TAG, "registerAdapterClass: " + dspName + ", " + adType);
        String key = buildKey(dspName, adType);
        this.adapterClasses.put(key, adapterClass);
        this.appIds.put(dspName, appId);
    }

    /**
     * Works the same way as createAdapter, but also logs the outcome and returns the instance as a
     * GenericAdapter of the caller's chosen type.
     */
    public <T extends AdObject> GenericAdapter<T> createTypedAdapter(Context context, String dspName, String adType) {
        String key = buildKey(dspName, adType);
        Class<? extends AdapterBase> clazz = this.adapterClasses.get(key);
        String appId = this.appIds.get(dspName);
        if (clazz == null) {
            MLog.i(TAG, StringBuilders.of("create dsp ", dspName, " adType ", adType, " adapter fail please register ").append(dspName).append(" adType ").append(adType).append(" adapter class").toString());
            return null;
        }
        try {
            Constructor<?> constructor;
            Object[] args;
            MLog.i(TAG, "create dsp " + dspName + " adType " + adType + " adapter success");
            constructor = clazz.getDeclaredConstructor(Context.class, String.class);
            args = new Object[]{context, appId};
            // The type argument T is not checked at runtime, so a mismatch between T and the ad
            // objects the adapter produces shows up only where the caller uses them.
            return (GenericAdapter<T>) constructor.newInstance(args);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException |
                 NoSuchMethodException e) {
            MLog.e(TAG, "Could not create adapter instance", e);
            return null;
        }
    }


    private String buildKey(String dspName, String adType) {
        return String.format("", dspName, adType);
    }
}
