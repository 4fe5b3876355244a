package com.miui.zeus.landingpage.sdk;

import com.android.gs.mi.AdCallback;
import com.app.ads.FeedAdView3;

/**
 * Dismiss listener of a {@link FeedAdView3}: the controller whose feed ad it shows and the callback told of the close.
 */
public class FeedDismissListener implements FeedAdView3.DismissListener {
    public final AdController controller;
    public final AdCallback callback;

    public FeedDismissListener(AdController controller, AdCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }
}
