/*
 * Turns a config JSON string into one ad load. It reads an enabled flag, a source string and a
 * source URL, lets a cached value from AdManager replace the source, and falls back to defaultUrl.
 * The source is loaded into one of the manager's three AdSourceQueue instances, chosen by adType.
 * The type of the next rotated item then picks which AdManager load method runs. Every path that
 * loads nothing reports result code 3 to the callback, which may be null.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;

import org.json.JSONObject;

public class AdConfigCallback3 implements Gs.ConfigCallback {
    public final AdManager manager;
    public final AdCallback callback;
    public final String defaultUrl;
    public final String adType;
    public final Activity activity;

    public AdConfigCallback3(AdManager manager, AdCallback callback, String defaultUrl, String adType, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.defaultUrl = defaultUrl;
        this.adType = adType;
        this.activity = activity;
    }

    @Override
    public void onResult(String value) {
        try {
            // An empty or null config reports code 3 without touching any queue.
            if (TextUtils.isEmpty(value)) {
                if (this.callback != null) {
                    this.callback.result(3);
                }
                return;
            }
            JSONObject obj = new JSONObject("" + value);

            // A zero or absent flag ends in code 3 below, even when the queue has items.
            int enabled = obj.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            obj.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            obj.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String source = obj.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));

            String sourceUrl = obj.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));

            // The URL falls back to defaultUrl only when the config gave no URL and defaultUrl
            // contains the decoded marker; otherwise an empty URL goes on to the cache lookup.
            if (TextUtils.isEmpty(sourceUrl) && !TextUtils.isEmpty(this.defaultUrl) && this.defaultUrl.contains(SdkUtils.xorToString(new byte[]{}, new byte[]{}))) {
                sourceUrl = this.defaultUrl;
            }

            // Precedence for the source: the cached value for the URL first, then the config's own
            // source, then defaultUrl.
            final String cached = AdManager.getConfigString(this.manager, SdkUtils.cachedValue, sourceUrl);
            if (!TextUtils.isEmpty(cached)) {
                source = cached;
            }

            if (TextUtils.isEmpty(source)) {
                source = this.defaultUrl;
            }

            // defaultQueue is used for any adType that matches neither of the two decoded names.
            AdSourceQueue queue = this.manager.defaultQueue;
            if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(this.adType)) {
                queue = this.manager.primaryQueue;
            } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(this.adType)) {
                queue = this.manager.secondaryQueue;
            }

            queue.loadSource(source);
            // For this adType, items of types 5 and 4 are dropped after loading, so the next item
            // can only be of type 2, 3, 8 or an unhandled type.
            if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(this.adType)) {
                queue.removeByType(5);
                queue.removeByType(4);
            }
            // nextItem rotates the queue, so repeated callbacks over the same source step through
            // its items in turn.
            final AdSourceQueue.AdItem item = queue.nextItem();
            if (enabled != 0 && item != null) {
                // Only the type-4 branch uses this wrapper; the other branches pass the plain
                // callback.
                AdCallback rewardingCallback = new AdCallback() {
                    @Override
                    public void result(int code) {
                        if (AdConfigCallback3.this.callback != null) {
                            AdConfigCallback3.this.callback.result(code);
                            // 结果码为 4 或 5 时再补发 6
                            if (AdCallback.CLICK == code || AdCallback.COMPLETE == code) {
                                AdConfigCallback3.this.callback.result(AdCallback.REWARD);
                            }
                        }
                    }
                };
                // This is the queue's stored source, which stays the previous one when loadSource
                // skipped the new string or parsed no entries from it.
                final String queueSource = queue.getSource();
                if (item.type == 2) {
                    this.manager.loadSplashAd(this.activity, item.key, queueSource, this.callback);
                } else if (item.type == 4) {
                    SdkUtils.xorToString(new byte[]{}, new byte[]{});
                    this.manager.loadInterstitialAd(this.activity, item.key, queueSource, rewardingCallback);
                } else if (item.type == 5) {
                    this.manager.loadNativeAd(this.activity, item.key, queueSource, this.callback);
                } else if (item.type == 8) {
                    // Types 8 and 3 both load a reward ad, passing the item's weight and delay.
                    this.manager.loadRewardAd(this.activity, item.key, queueSource, item.weight, this.callback, item.delay);
                } else if (item.type == 3) {
                    this.manager.loadRewardAd(this.activity, item.key, queueSource, item.weight, this.callback, item.delay);
                } else if (this.callback != null) {
                    this.callback.result(3);
                }
                return;
            }
            if (this.callback != null) {
                this.callback.result(3);
            }
        } catch (Throwable e) {
            // Never throw: a bad config ends in ERROR
            if (this.callback != null) {
                this.callback.result(3);
            }
        }

    }
}
