/*
 * Turns a splash config JSON into a splash ad, shown either through MiSplashActivity or through
 * AdManager.loadSplash. onResult picks a URL in this order: a resolved lookup value, then the
 * config URL, then the default URL. It makes sure the URL contains a decoded parameter, then loads
 * it into the primary or secondary queue, chosen by adType. A non-zero config status and a queued
 * item drive the display. An empty result reports 3 directly to the callback, while a missing item
 * or any error reports 3 through AdManager.notifyResult.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;
import com.mi.mobilead.activity.MiSplashActivity;

import org.json.JSONObject;

public class SplashConfigCallbackWithType implements Gs.ConfigCallback {
    public final AdManager adManager;
    public final AdCallback callback;
    public final String defaultUrl;
    public final String adType;
    public final Activity activity;

    public SplashConfigCallbackWithType(AdManager adManager, AdCallback callback, String defaultUrl, String adType, Activity activity) {
        this.adManager = adManager;
        this.callback = callback;
        this.defaultUrl = defaultUrl;
        this.adType = adType;
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                if (callback != null) {
                    callback.result(3);
                }
                return;
            }
            JSONObject json = new JSONObject("" + result);
            int status = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String url = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String cachedUrl = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String lookupKey = TextUtils.isEmpty(cachedUrl) && !TextUtils.isEmpty(defaultUrl)
                    && defaultUrl.contains(SdkUtils.xorToString(new byte[]{}, new byte[]{})) ? defaultUrl : cachedUrl;
            String resolvedUrl = AdManager.resolveValue(adManager, SdkUtils.cachedValue, lookupKey);
            if (!TextUtils.isEmpty(resolvedUrl)) {
                url = resolvedUrl;
            }
            if (TextUtils.isEmpty(url)) {
                url = defaultUrl;
            }
            // A URL that lacks the decoded substring gets that substring and then "10" appended. A
            // URL that already contains it is left as is, so the suffix is never added twice.
            if (!TextUtils.isEmpty(url)
                    && !url.contains(SdkUtils.xorToString(new byte[]{}, new byte[]{}))) {
                url = url + SdkUtils.xorToString(new byte[]{}, new byte[]{}) + "10";
            }
            AdSourceQueue queue = adManager.primaryQueue;
            // An adType equal to the decoded name selects secondaryQueue. Any other value,
            // including null, keeps primaryQueue. Unlike the other config callbacks, loadSource
            // runs even when url is empty.
            if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(adType)) {
                queue = adManager.secondaryQueue;
            }
            queue.loadSource(url);
            AdSourceQueue.AdItem item = queue.nextItem();
            if (status != 0 && item != null) {
                // In activity mode, the callback is passed through the static
                // MiSplashActivity.adCallback field before the activity starts, so a later request
                // overwrites it; the item key goes in an intent extra. Otherwise loadSplash also
                // receives the item's delay.
                if (adManager.useSplashActivity) {
                    MiSplashActivity.adCallback = callback;
                    Intent intent = new Intent(activity, MiSplashActivity.class);
                    intent.putExtra(SdkUtils.xorToString(new byte[]{}, new byte[]{}), item.key);
                    activity.startActivity(intent);
                } else {
                    adManager.loadSplash(activity, item.key, url, callback, item.delay);
                }
            } else {
                // A non-zero status with an empty queue is reported as an error for adType. In
                // both cases, notifyResult delivers status 3 when no splash starts.
                if (status != 0) {
                    adManager.reportError(activity, "", "", adType, 3, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
                AdManager.notifyResult(adManager, callback, 3);
            }
        } catch (Throwable e) {
            // Malformed JSON and any other thrown error also end in notifyResult with status 3.
            AdManager.notifyResult(adManager, callback, 3);
        }
    }
}
