/*
 * Reads values out of loaded ad objects and starts banner, full-screen video, splash and preload
 * requests. The getters fetch one field by reflection through SdkUtils.getFieldValue, with the
 * field name built by SdkUtils.xorToString, and turn a missing value into an empty string or zero.
 * The text from buildAdInfo is parsed as JSON by extractDownloadUrl and extractAdKey. Each load
 * method first checks SdkUtils.isSdkInitialized, then hands an activity and a listener to
 * AdPreloader or AdManager, and reports failures to the AdCallback as code 3.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.android.gs.mi.AdCallback;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import org.json.JSONObject;

import java.util.List;

/**
 * Readers of the loaded ad objects' inner data, and the ByteDance side as MiAdManager uses it: ads preloaded by
 * {@link AdPreloader} (through ConfigResultHandler2) are shown as banner or full-screen video; splash goes through
 * the AdManager splash config.
 */
public class AdInfoUtils {
    public static boolean isInitting = false;

    public static Object getFeedAdObject(MMFeedAd ad) {
        return SdkUtils.getFieldValue(ad, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
    }

    public static String getAdId(Object adObject) {
        Object value = SdkUtils.getFieldValue(adObject, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        // A null field gives "" instead of the text "null" that String.valueOf would produce.
        return value == null ? "" : String.valueOf(value);
    }

    public static String getAdSource(Object adObject) {
        Object value = SdkUtils.getFieldValue(adObject, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Numbers are truncated, so 12.9 becomes 12. Text is parsed, so "150" becomes 150. Null or
     * text that is not a number, such as "abc", gives 0.
     */
    public static int getPrice(Object adObject) {
        Object value = SdkUtils.getFieldValue(adObject, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The returned text is the input to extractDownloadUrl and extractAdKey, which read it as a
     * JSON object.
     */
    public static String buildAdInfo(TTFullScreenVideoAd ad) {
        Object meta = SdkUtils.getFieldValue(ad, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        return meta == null ? "" : String.valueOf(meta);
    }

    public static String extractDownloadUrl(String adInfo) {
        return readInfo(adInfo, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
    }

    public static String extractAdKey(String adInfo) {
        return readInfo(adInfo, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
    }

    /**
     * Returns true for any non-empty name and false for null or "".
     */
    public static boolean isDownloadApp(String packageName) {
        return !TextUtils.isEmpty(packageName);
    }

    /**
     * Returns "" for empty input and for text that is not valid JSON, since the parse error is
     * caught. For a missing key, optString also returns "".
     */
    private static String readInfo(String adInfo, String key) {
        try {
            return TextUtils.isEmpty(adInfo) ? "" : new JSONObject(adInfo).optString(key);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Every failure reports code 3 to the callback: no SDK, a load error, or an empty or null ad
     * list.
     */
    public static void loadBannerAd(final Activity activity, final ViewGroup container, final AdCallback callback, final String adSource) {
        if (!SdkUtils.isSdkInitialized()) {
            callback.result(3);
            return;
        }
        final AdManager manager = AdManager.getInstance();
        AdPreloader.getInstance().preloadBanner(activity, adSource, new AbstractNativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.result(3);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    callback.result(3);
                    return;
                }
                // Only the first ad in the list is used, and any others are ignored.
                TTNativeExpressAd ad = ads.get(0);
                // The listener is set before render() so that render results reach it. It records
                // the load time and places the banner at the bottom of the container.
                ad.setExpressInteractionListener(new ExpressAdListener(manager, activity, adId, "", ad, callback, adSource,
                        SystemClock.elapsedRealtime(), container, Gravity.BOTTOM));
                ad.render();
            }
        });
    }

    public static void loadFullscreen(Activity activity, AdCallback callback, String adSource) {
        if (!SdkUtils.isSdkInitialized()) {
            callback.result(3);
            return;
        }
        AdPreloader.getInstance().preloadFullScreenVideo(activity, adSource,
                new FullScreenVideoLoader(AdManager.getInstance(), activity, callback));
    }

    public static void loadSplash(Activity activity, AdCallback callback, String positionId) {
        // A second splash is refused while one is already loaded.
        if (!SdkUtils.isSdkInitialized() || AdManager.getInstance().adStatus.isSplashLoaded()) {
            callback.result(3);
            return;
        }
        AdManager manager = AdManager.getInstance();
        String key = AdManager.splashKey;
        manager.loadAd(activity, key, new SplashConfigCallbackWithType(manager, callback, positionId, key, activity));
    }

    public static void preload(Activity activity, String key, AdCallback callback) {
        // Unlike the load methods, this returns without calling the callback when the SDK is not
        // initialized.
        if (!SdkUtils.isSdkInitialized()) {
            return;
        }
        AdManager manager = AdManager.getInstance();
        manager.loadAd(activity, key, new ConfigResultHandler2(manager, callback, key, activity));
    }
}
