/*
 * Drains the controller's pending events in one batch. Every non-empty JSON object is collected
 * into an array, which is placed under a single key and sent with Gs.udata, and then both
 * pendingEvents and pendingIds are cleared. All failures are swallowed.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;

import com.android.support.sdk.Gs;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingFlushTask implements Runnable {
    public final AdController controller;
    public final Context context;

    public PendingFlushTask(AdController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // The pendingEvents map is the lock, so code that adds events must synchronize on the
            // same map to avoid changing it during this loop.
            synchronized (controller.pendingEvents) {
                if (controller.pendingEvents.size() > 0) {
                    JSONArray array = new JSONArray();

                    for (String pendingId : controller.pendingEvents.keySet()) {
                        JSONObject jsonObject = controller.pendingEvents.get(pendingId);
                        // Null or empty entries are skipped. If every entry is empty, nothing is
                        // sent, but the maps are still cleared.
                        if (jsonObject != null && jsonObject.length() > 0) {
                            array.put(jsonObject);
                        }
                    }

                    if (array.length() > 0) {
                        JSONObject data = new JSONObject();
                        data.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), array);

                        Gs.udata(context, data.toString(), null);
                    }

                    // This step is skipped if anything above throws, because the catch jumps past
                    // it. In that case the events stay queued for a later run.
                    controller.pendingEvents.clear();
                    controller.pendingIds.clear();
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
