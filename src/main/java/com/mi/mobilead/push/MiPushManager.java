package com.mi.mobilead.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * The SDK's push registration: registers the push app id and key that the remote config gives with the push
 * service's client, once per id.
 */
public class MiPushManager {
    public static volatile MiPushManager instance;

    public String appId;
    public String appKey;

    public static MiPushManager getInstance() {
        if (instance == null) {
            synchronized (MiPushManager.class) {
                if (instance == null) {
                    instance = new MiPushManager();
                }
            }
        }
        return instance;
    }

    public synchronized void registerPush(Context context, String appId, String appKey) {
        if (appId.equals(this.appId) && appKey.equals(this.appKey)) {
            return;
        }
        this.appId = appId;
        this.appKey = appKey;
        MiPushClient.registerPush(context.getApplicationContext(), appId, appKey);
    }
}
