/*
 * Forwards every click on the view it is attached to into FeedAdView3.dismissAd for the ad view
 * given at construction.
 */
package com.miui.zeus.landingpage.sdk;

import android.view.View;

import com.app.ads.FeedAdView3;

/**
 * 点击事件交给 {@link FeedAdView3} 处理.
 */
public class DismissClickListener implements View.OnClickListener {

    public final FeedAdView3 adView;

    public DismissClickListener(FeedAdView3 adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        FeedAdView3.dismissAd(adView);
    }
}
