package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;

/**
 * Config answer for a self-run interstitial: shows it through the LandingPageManager, or reports an error when empty.
 */
public class LandingPageCallback implements Gs.ConfigCallback {
    public final LandingPageManager manager;
    public final AdCallback callback;
    public final Activity activity;

    public LandingPageCallback(LandingPageManager manager, AdCallback callback, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        if (TextUtils.isEmpty(result)) {
            manager.postResult(callback, 3);
            return;
        }
        manager.loadAd(activity, result, callback, "");
    }
}
