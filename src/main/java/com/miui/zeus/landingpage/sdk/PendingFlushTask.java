package com.miui.zeus.landingpage.sdk;

import android.content.Context;

import com.android.support.sdk.Gs;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingFlushTask implements Runnable {
    public final AdController cache;
    public final Context context;

    public PendingFlushTask(AdController cache, Context context) {
        this.cache = cache;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            synchronized (cache.pendingEvents) {
                if (cache.pendingEvents.size() > 0) {
                    JSONArray array = new JSONArray();

                    for (String pendingId : cache.pendingEvents.keySet()) {
                        JSONObject jsonObject = cache.pendingEvents.get(pendingId);
                        if (jsonObject != null && jsonObject.length() > 0) {
                            array.put(jsonObject);
                        }
                    }

                    if (array.length() > 0) {
                        JSONObject data = new JSONObject();
                        data.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), array);

                        Gs.udata(context, data.toString(), null);
                    }

                    cache.pendingEvents.clear();
                    cache.pendingIds.clear();
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
