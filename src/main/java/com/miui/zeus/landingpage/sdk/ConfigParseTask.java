/*
 * Stores a config JSON string under handler.key in one of two stores on handler.manager. When a
 * flag field is 1, a positive expiry from the JSON is applied to expireStore, one field is
 * removed, and the remaining JSON is stored there. Otherwise the unmodified string goes to
 * configStore. Empty input and any exception are dropped without a report.
 */
package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import org.json.JSONObject;

public class ConfigParseTask implements Runnable {
    public final AdManagerConfigHandler handler;
    public final String json;

    public ConfigParseTask(AdManagerConfigHandler handler, String json) {
        this.handler = handler;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                boolean useExpireStore = obj.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0) == 1;
                if (useExpireStore) {
                    long expireTime = obj.optLong(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0);
                    // A missing, zero or negative expiry leaves the store's existing expiry
                    // untouched.
                    if (expireTime > 0) {
                        handler.manager.expireStore.setExpireTime(expireTime);
                    }
                    obj.remove(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                    handler.manager.expireStore.put(handler.key, obj.toString());
                } else {
                    handler.manager.configStore.put(handler.key, json);
                }
            }

        } catch (Throwable ignored) {
        }
    }
}
