/*
 * Parses the splash config JSON for an AdController and, when the config allows it, starts a
 * reward-video load through AdLoader2. It stores the config's source type on the host, loads the
 * chosen content URL into the host's source queue, then checks the next queued item. Failures go
 * to host.reportError with status 3: an empty result, an enabled config with no queued item, or
 * any thrown error.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.android.support.sdk.Gs;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashConfigCallback implements Gs.ConfigCallback {
    public final AdController host;
    public final Activity activity;
    public final String fallbackUrl;

    public SplashConfigCallback(AdController host, Activity activity, String fallbackUrl) {
        this.host = host;
        this.activity = activity;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void onResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                // result is null or empty here, so the message is the decoded prefix followed by
                // that value.
                host.reportError(activity, "", "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), "", 3, SdkUtils.xorToString(new byte[]{}, new byte[]{}) + result);
                return;
            }
            JSONObject json = new JSONObject(result);
            int adType = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            int sourceType = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String contentUrl = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String message = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String overrideUrl = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            // A non-empty override URL replaces the content URL. fallbackUrl is used only when
            // both are empty.
            if (!TextUtils.isEmpty(overrideUrl)) {
                contentUrl = overrideUrl;
            }
            if (TextUtils.isEmpty(contentUrl)) {
                contentUrl = fallbackUrl;
            }
            // configType is set before the queue is used, so it changes even when no ad loads.
            host.configType = sourceType;
            if (!TextUtils.isEmpty(contentUrl)) {
                host.sourceQueue.loadSource(contentUrl);
            }
            AdSourceQueue.AdItem item = host.sourceQueue.nextItem();
            // Only an item of type 4 starts a load; other item types end with no load and no
            // report. A zero ad type skips the report as well, so a disabled config ends quietly.
            if (adType != 0 && item != null) {
                if (item.type == 4) {
                    AdLoader2.getInstance().loadRewardVideoAd(activity, contentUrl, null, -1);
                }
            } else {
                if (adType != 0) {
                    host.reportError(activity, "", "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), message, 3, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
            }
        } catch (Throwable e) {
            // Detail is collected only when host.debugEnabled is true. A JSON parse error sends
            // the raw result, and any other error sends the stack trace. With debug off, the
            // report carries an empty string.
            StringBuilder sb = new StringBuilder();
            if (host.debugEnabled) {
                String trace = AppUtils.getStackTraceString(e);
                if (e instanceof JSONException) {
                    sb.append(result);
                } else {
                    sb.append(trace);
                }
            }
            host.reportError(activity, "", "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), "", 3, sb.toString());
        }
    }
}
