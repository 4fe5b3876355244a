/*
 * Wraps a config callback for one key. It hands the result to the wrapped callback at once and,
 * when that result is empty, substitutes the owner's reportCache entry for the key first. A task
 * on the owner's executor then parses the result as JSON, and a flag field in it chooses where the
 * result is stored: configCache, with an optional TTL update, or reportCache.
 */
package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import com.android.support.sdk.Gs;

import org.json.JSONObject;

public class ConfigResultHandler implements Gs.ConfigCallback {
    public final Gs.ConfigCallback callback;
    public final String key;

    @Override
    public void onResult(String result) {
        if (callback != null) {
            // The fallback runs only when a callback is present; the substituted value is also
            // what the background task stores.
            if (TextUtils.isEmpty(result)) {
                result = owner.reportCache.get(key);
            }
            callback.onResult(result);
        }
        final String finalResult = result;
        // Parsing and caching run off the caller's thread, after the callback has already been
        // answered, so the callback never waits on them.
        owner.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(finalResult)) {
                        JSONObject obj = new JSONObject(finalResult);
                        boolean needCache = obj.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0) == 1;
                        // A flag of 1 sends the object to configCache: a positive TTL field
                        // updates that cache's TTL, and one field is removed before the object is
                        // stored. Any other flag value stores the raw string in reportCache. A
                        // JSON parse error is swallowed, and nothing is cached.
                        if (needCache) {
                            long ttl = obj.optLong(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0);
                            if (ttl > 0) {
                                owner.configCache.setTtl(ttl);
                            }
                            obj.remove(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                            owner.configCache.put(key, obj.toString());
                        } else {
                            owner.reportCache.put(key, finalResult);
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    public ConfigResultHandler(LandingPageManager owner, Gs.ConfigCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }
    public final LandingPageManager owner;
}
