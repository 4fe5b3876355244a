/*
 * Handles the configuration string passed to Gs.ConfigCallback: it parses the string as JSON,
 * picks an ad source id, and preloads each ad kind found in that id's source queue. An empty
 * result, an empty id, a zero result code or an empty queue each end in AdManager.reportResult
 * with code 3 and no preloading. The id from the JSON is replaced by
 * AdManager.resolveConfigValue's answer when that answer is non-empty. Any exception thrown while
 * handling is swallowed.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;

import org.json.JSONObject;

public class ConfigResultHandler2 implements Gs.ConfigCallback {
    public final AdManager adManager;
    public final String adType;
    public final Activity activity;

    public ConfigResultHandler2(AdManager adManager, AdCallback adCallback, String adType, Activity activity) {
        this.adManager = adManager;
        this.adType = adType;
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                AdManager.reportResult(adManager, null, 3);
                return;
            }

            JSONObject resultJson = new JSONObject(result);
            // Field names come from SdkUtils.xorToString. A missing code reads as 0, which later
            // rejects the config.
            int resultCode = resultJson.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            resultJson.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String id = resultJson.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String key = resultJson.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            // A non-empty value resolved from SdkUtils.cachedValue overrides the id read from the
            // JSON.
            String resolved = AdManager.resolveConfigValue(adManager, SdkUtils.cachedValue, key);
            if (!TextUtils.isEmpty(resolved)) {
                id = resolved;
            }

            if (TextUtils.isEmpty(id)) {
                AdManager.reportResult(adManager, null, 3);
                return;
            }

            // For one ad type, an id lacking a marker string gets that marker plus 10 appended,
            // and the changed id is what gets parsed and preloaded.
            if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(adType)) {
                if (!id.contains(SdkUtils.xorToString(new byte[]{}, new byte[]{}))) {
                    id = id + SdkUtils.xorToString(new byte[]{}, new byte[]{}) + "10";
                }
            }

            // Parsing
            AdSourceQueue adSourceQueue = new AdSourceQueue();
            adSourceQueue.loadSource(id);

            // The code check comes after parsing, so loadSource runs even for results that are
            // then rejected.
            if (resultCode == 0 || adSourceQueue.getItems().size() <= 0) {
                AdManager.reportResult(adManager, null, 3);
                return;
            }

            // Type codes lead to these preloads: 0 banner, 10 splash, 4 reward video, 5 and 2 both
            // full-screen video, 8 native express. Several can fire for one id, and each receives
            // the whole id.
            if (adSourceQueue.getItemsByType(0).size() > 0)
                AdPreloader.getInstance().preloadBanner(activity, id, null);
            if (adSourceQueue.getItemsByType(10).size() > 0)
                AdPreloader.getInstance().preloadSplash(activity, id, null);
            if (adSourceQueue.getItemsByType(4).size() > 0)
                AdPreloader.getInstance().preloadRewardVideo(activity, id, null);
            if (adSourceQueue.getItemsByType(5).size() > 0)
                AdPreloader.getInstance().preloadFullScreenVideo(activity, id, null);
            if (adSourceQueue.getItemsByType(2).size() > 0)
                AdPreloader.getInstance().preloadFullScreenVideo(activity, id, null);
            if (adSourceQueue.getItemsByType(8).size() > 0)
                AdPreloader.getInstance().preloadNativeExpress(activity, id, null);
        } catch (Throwable e) {
        }
    }
}
