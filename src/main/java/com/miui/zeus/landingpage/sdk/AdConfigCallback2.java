/*
 * Handles the JSON reply to an ad config request by choosing an ad source, loading it into the
 * controller's AdSourceQueue and starting a load for the next queued item. A type 9 item starts a
 * feed ad through AdLoader2, and a type 91 item starts a native ad through AdController. An empty
 * reply, a zero code, an empty queue, an unknown type or any thrown error ends in reportFailure
 * with code 3 on the caller's AdCallback. The handler also writes shared state:
 * loader.configEnabled and, for type 9 items, the static icon size fields in SdkUtils.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the placement (x, y, gravity), the activity and the caller's callback so that onResult can
 * pass them to whichever loader it picks.
 */
public class AdConfigCallback2 implements Gs.ConfigCallback {
    public final AdController loader;
    public final int gravity;
    public final AdCallback callback;
    public final String adCode;
    public final Activity activity;
    public final int x;
    public final int y;

    public AdConfigCallback2(
        AdController adController,
        AdCallback callback,
        String adCode,
        Activity activity,
        int x,
        int y,
        int gravity) {
        this.loader = adController;
        this.callback = callback;
        this.adCode = adCode;
        this.activity = activity;
        this.x = x;
        this.y = y;
        this.gravity = gravity;
    }

    @Override
    public void onResult(String value) {
        try {
            // An empty reply is reported as a failure before any parsing, and nothing is queued.
            if (TextUtils.isEmpty(value)) {
                loader.reportFailure(callback, 3);
                return;
            }
            JSONObject jo = new JSONObject(value);
            int code = jo.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String requestId = jo.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String source = jo.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String adSource = jo.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            // When the key is missing, the default given to optInt is the current flag as 1 or 0,
            // so the flag stays unchanged; only an explicit 1 turns it on.
            loader.configEnabled = jo.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), loader.configEnabled ? 1 : 0) == 1;
            // Source priority: adSource if it is non-empty, else source, else the adCode given at
            // construction; with both JSON fields empty, adCode is used.
            if (!TextUtils.isEmpty(adSource)) {
                source = adSource;
            }
            if (TextUtils.isEmpty(source)) {
                source = adCode;
            }
            if (!TextUtils.isEmpty(source)) {
                loader.adSourceQueue.loadSource(source);
            }
            // A load needs both a non-zero code and a queued item; if either is missing, the else
            // branch reports a failure.
            AdSourceQueue.AdItem item = loader.adSourceQueue.nextItem();
            if (code != 0 && item != null) {
                // The source is re-read from the queue after loadSource, not taken from the local
                // string.
                source = loader.adSourceQueue.source;
                int adType = item.type;
                if (adType == 9) {
                    // The size is recomputed only for a positive limit that differs from the
                    // cached iconSizeLimit, so repeated replies with the same limit skip the
                    // display-metrics work.
                    if (item.limit > 0 && SdkUtils.iconSizeLimit != item.limit) {
                        try {
                            Context ctx = activity;
                            int height = ctx.getResources().getDisplayMetrics().heightPixels;
                            height = SdkUtils.pxToDpRounded(ctx, height);
                            int width = SdkUtils.pxToDpRounded(ctx,ctx.getResources().getDisplayMetrics().widthPixels);
                            // The longer screen side in dp is used, so the result is the same in
                            // portrait and landscape.
                            width = height>width?height:width;
                            // The scale is that side divided by 755 dp; for example, a 1510 dp
                            // side gives a scale of 2.0, so a limit of 40 sets iconSizeDip to 80.
                            float scale = 1.0F*width/(260+135+360);
                            SdkUtils.iconSizeDip = (int)(item.limit*scale);
                            SdkUtils.iconSizeLimit = item.limit;
                        }catch (Throwable ignored){
                            // On any error, the raw limit becomes the dip size and iconSizeLimit
                            // is not updated, so the next reply with this limit computes it again.
                            SdkUtils.iconSizeDip = item.limit;
                        }
                    }
                    try {
                        FeedAdLoadHandler listener = new FeedAdLoadHandler(
                            loader,
                            item.key,
                            callback,
                            activity,
                            requestId,
                            gravity,
                            x,
                            y);
                        listener.adId = item.key;
                        AdLoader2.getInstance().loadFeedAd(activity, source, 9, listener, -1);
                    } catch (Exception e) {
                        loader.reportFailure(callback, 3);
                        loader.reportEvent(activity, item.key, "", AdController.FEED_EVENT_TYPE, requestId, 3, "");
                    }
                } else if (adType == 91) {
                    loader.loadNativeAd(
                        activity,
                        item.key,
                        source,
                        x,
                        y,
                        item.limit,
                        callback,
                        requestId,
                        -1);
                } else {
                    loader.reportFailure(callback, 3);
                }
            } else {
                loader.reportFailure(callback, 3);
                // An event is logged only when the reply carried a non-zero code but the queue
                // gave no item.
                if (code != 0) {
                    loader.reportEvent(activity, "", "",
                        SdkUtils.xorToString(new byte[]{}, new byte[]{}), requestId, 3,
                        SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
            }
        } catch (Throwable ex) {
            loader.reportFailure(callback, 3);
            String msg = "";
            // Details are attached only in debug mode: the raw reply for a JSON parse error,
            // otherwise the stack trace; without debug mode the message stays empty.
            if (loader.debugEnabled) {
                String err = AppUtils.getStackTraceString(ex);
                msg = ex instanceof JSONException ? value : err;
            }
            loader.reportEvent(activity, "", "",
                SdkUtils.xorToString(new byte[]{}, new byte[]{}), "", 3, msg);
        }
    }
}
