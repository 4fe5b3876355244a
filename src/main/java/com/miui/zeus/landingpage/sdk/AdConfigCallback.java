/*
 * Reads the JSON config string delivered through Gs.ConfigCallback and starts at most one ad load
 * through AdManager. onResult picks an ad URL from a resolved lookup value, the config and the
 * constructor's default URL. It loads that URL into the manager's source queue, takes the next
 * queued item and dispatches on the item's type to a feed, template or reward-video load. An empty
 * config, a zero ad type, an empty queue, an unknown item type or any thrown error each end with
 * result(3).
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;

import org.json.JSONObject;

public class AdConfigCallback implements Gs.ConfigCallback {
    public final AdManager adManager;
    public final AdCallback callback;
    public final String defaultUrl;
    public final Activity activity;
    public final AdCallback videoCallback;
    public final AdCallback fullscreenCallback;

    public AdConfigCallback(AdManager adManager, AdCallback callback, String defaultUrl, Activity activity, AdCallback videoCallback, AdCallback fullscreenCallback) {
        this.adManager = adManager;
        this.callback = callback;
        this.defaultUrl = defaultUrl;
        this.activity = activity;
        this.videoCallback = videoCallback;
        this.fullscreenCallback = fullscreenCallback;
    }

    @Override
    public void onResult(String result) {
        String adUrl = "";
        try {
            if (TextUtils.isEmpty(result)) {
                if (callback != null) {
                    callback.result(3);
                }
                return;
            }
            JSONObject json = new JSONObject("" + result);
            int adType = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String url = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String cachedUrl = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            // defaultUrl becomes the lookup key only when the config gives no cached URL and
            // defaultUrl contains the decoded substring. Otherwise the config's own value is used,
            // even when it is empty.
            String lookupKey = TextUtils.isEmpty(cachedUrl) && !TextUtils.isEmpty(defaultUrl)
                    && defaultUrl.contains(SdkUtils.xorToString(new byte[]{}, new byte[]{})) ? defaultUrl : cachedUrl;
            // The URL is chosen in this order: a non-empty resolved value, then the config URL,
            // then defaultUrl.
            String resolvedUrl = AdManager.resolveValue(adManager, SdkUtils.cachedValue, lookupKey);
            if (!TextUtils.isEmpty(resolvedUrl)) {
                url = resolvedUrl;
            }
            if (TextUtils.isEmpty(url)) {
                url = defaultUrl;
            }
            if (!TextUtils.isEmpty(url)) {
                adUrl = url;
            }
            // When all three sources are empty, the queue is not reloaded, and nextItem reads
            // whatever the queue already holds.
            if (!TextUtils.isEmpty(adUrl)) {
                adManager.sourceQueue.loadSource(adUrl);
            }
            AdSourceQueue.AdItem item = adManager.sourceQueue.nextItem();
            // optInt returns 0 for a missing key, so a config that lacks the ad-type field is
            // treated the same as one whose ad type is 0.
            if (adType == 0 || item == null) {
                if (callback != null) {
                    callback.result(3);
                }
                return;
            }
            adManager.prepareLoad();
            // Type 2 goes to the feed load with videoCallback, type 4 to the template load with
            // callback, and type 5 to the reward-video load with fullscreenCallback. Any other
            // type reports status 3 through statusCallback.
            switch (item.type) {
                case 2:
                    adManager.loadFeed(activity, item.key, adUrl, videoCallback);
                    break;
                case 4:
                    adManager.loadTemplate(activity, item.key, adUrl, callback);
                    break;
                case 5:
                    adManager.loadRewardVideo(activity, item.key, adUrl, fullscreenCallback);
                    break;
                default:
                    adManager.statusCallback(callback, 1).result(3);
                    break;
            }
        } catch (Throwable e) {
            // Any exception, including malformed JSON thrown by the JSONObject constructor,
            // becomes status 3 here instead of reaching the code that delivered the config.
            adManager.statusCallback(callback, 1).result(3);
        }
    }
}
