/*
 * Handles the remote-config answer for the full-screen position. It parses the answer as JSON,
 * loads the configured source into the controller's queue (falling back to pkgName), takes the
 * next ad item and sends it by type to one of AdController's load methods. An empty or unparsable
 * answer, a zero flag, an exhausted queue and an unknown type each end in reportFailure with code
 * 3. The handler keeps no state beyond the references given to its constructor.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;

import org.json.JSONObject;

/**
 * Config answer for the full-screen (reward) position: loads the next source like AdConfigResponseHandler. A rewarded
 * video reports through {@link #mainCallback} (its own reward passes once, a close without reward ends as reward
 * failure); the other formats through {@link #localCallback} (shown means rewarded).
 */
public class ConfigResultHandler3 implements Gs.ConfigCallback {
    public final AdController presenter;
    public final AdCallbackDeduplicator mainCallback;
    public final Activity activity;
    public final String pkgName;
    public final int width;
    public final AdCallbackFilter localCallback;
    public final AdCallback wrapped;

    public ConfigResultHandler3(AdController presenter, AdCallbackDeduplicator mainCallback, Activity activity, String pkgName,
                                int width, AdCallbackFilter localCallback, AdCallback wrapped) {
        this.presenter = presenter;
        this.mainCallback = mainCallback;
        this.activity = activity;
        this.pkgName = pkgName;
        this.width = width;
        this.localCallback = localCallback;
        this.wrapped = wrapped;
    }

    @Override
    public void onResult(String s) {
        // Every event filed below is tagged with the full-screen position code.
        String adType = AdController.FULL_SCREEN_AD_CODE;
        try {
            if (TextUtils.isEmpty(s)) {
                AdController.reportFailure(presenter, mainCallback, 3);
                return;
            }
            JSONObject cfg = new JSONObject(s);
            // optInt yields 0 for an absent key, so a config without this flag counts as disabled
            // below.
            int enabled = cfg.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String ext = cfg.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String source = cfg.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            // optString yields an empty string for an absent key, so a missing source falls back
            // to the package name.
            if (TextUtils.isEmpty(source)) {
                source = pkgName;
            }
            AdSourceQueue queue = presenter.sourceQueue;
            // With both source and pkgName empty, nothing is loaded and nextItem draws from
            // whatever the queue already held.
            if (!TextUtils.isEmpty(source)) {
                queue.loadSource(source);
            }
            AdSourceQueue.AdItem item = queue.nextItem();
            // A disabled config fails quietly; an enabled one whose queue has no item also files a
            // failure event carrying the config's ext.
            if (enabled == 0 || item == null) {
                AdController.reportFailure(presenter, mainCallback, 3);
                if (enabled != 0) {
                    presenter.reportEvent(activity, "", "", adType, ext, 3, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
                return;
            }
            // The source is read back from the queue rather than taken from the local variable,
            // since the queue may still hold one loaded earlier.
            String realSource = queue.source;
            // Type 1 also passes the item's limit and delay; type 4 reports through mainCallback
            // like type 1, while types 5, 8 and 3 go through localCallback.
            if (item.type == 1) {
                presenter.loadRewardAd(activity, item.key, realSource, null, mainCallback, ext, item.limit, item.delay, width);
            } else if (item.type == 5) {
                presenter.loadFullScreen(activity, item.key, realSource, localCallback, ext, false, width);
            } else if (item.type == 8) {
                presenter.loadPopupVideo(activity, item.key, realSource, localCallback, ext, item.delay, false, width);
            } else if (item.type == 3) {
                presenter.loadInterstitial(activity, item.key, realSource, localCallback, ext, item.delay, width);
            } else if (item.type == 4) {
                presenter.loadDrawVideo(activity, item.key, realSource, mainCallback, ext, false, width);
            } else {
                AdController.reportFailure(presenter, mainCallback, 3);
            }
        } catch (Throwable e) {
            // Any throwable, a JSON parse error included, reports failure and files an event with
            // an empty ext.
            AdController.reportFailure(presenter, mainCallback, 3);
            presenter.reportEvent(activity, "", "", adType, "", 3, "");
        }
    }
}
