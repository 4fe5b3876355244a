package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;

/**
 * Config answer for a self-run banner: shows it in the container through the LandingPageManager, or reports an error
 * when empty.
 */
public class AdLoadListener implements Gs.ConfigCallback {
    public final LandingPageManager manager;
    public final AdCallback callback;
    public final Activity activity;
    public final ViewGroup container;

    public AdLoadListener(LandingPageManager manager, AdCallback callback, Activity activity, ViewGroup container) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onResult(String result) {
        if (TextUtils.isEmpty(result)) {
            manager.postResult(callback, 3);
            return;
        }
        manager.showBanner(activity, result, "", container, callback);
    }
}
