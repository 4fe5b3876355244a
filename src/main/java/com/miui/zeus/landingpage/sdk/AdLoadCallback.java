/*
 * Bridges popup ad events to reporting and to the caller. Each callback sends one code through
 * LandingPageManager.reportEvent and the same code through postResult: 1 on show, 3 on error (with
 * its message), and 4 on click. A close reports no event; it removes manager.pendingView from its
 * parent and posts 2. All fields are fixed at construction.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.view.View;

import com.android.gs.mi.AdCallback;

/**
 * Listener of the landing-page popup ad: reports its events and answers the caller.
 */
public class AdLoadCallback implements AdEventListener {
    public final LandingPageManager manager;
    public final Activity activity;
    public final String pkg;
    public final String source;
    public final String adId;
    public final AdCallback callback;

    public AdLoadCallback(LandingPageManager manager, Activity activity, String pkg, String source, String adId, AdCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.pkg = pkg;
        this.source = source;
        this.adId = adId;
        this.callback = callback;
    }

    @Override
    public void onAdShow() {
        manager.reportEvent(activity, pkg, source, "", adId, 1);
        manager.postResult(callback, 1);
    }

    @Override
    public void onAdError(String msg) {
        manager.reportEvent(activity, pkg, source, msg, adId, 3);
        manager.postResult(callback, 3);
    }

    @Override
    public void onAdClick() {
        manager.reportEvent(activity, pkg, source, "", adId, 4);
        manager.postResult(callback, 4);
    }

    @Override
    public void onAdClose() {
        // Any failure while detaching the pending view is swallowed, so the close code 2 is still
        // posted to the caller.
        try {
            View current = manager.pendingView;
            if (current != null) {
                manager.removeFromParent(current);
            }
        } catch (Throwable ignore) {}
        manager.postResult(callback, 2);
    }
}
