/*
 * Answers the caller of one Gs config request for one key and then queues parsing. An empty server
 * answer is replaced by the configStore value for the key. Parsing of the raw answer is queued on
 * the manager's executor even when no caller callback was given.
 */
package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import com.android.support.sdk.Gs;

public class AdManagerConfigHandler implements Gs.ConfigCallback {
    public final AdManager manager;
    public final Gs.ConfigCallback callback;
    public final String key;

    public AdManagerConfigHandler(AdManager manager, Gs.ConfigCallback callback, String key) {
        this.manager = manager;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onResult(String s) {
        if (callback != null) {
            String result = s;
            if (TextUtils.isEmpty(s)) {
                result = manager.configStore.get(key);
            }
            callback.onResult(result);
        }
        manager.executor.execute(new ConfigParseTask(this, s));
    }
}
