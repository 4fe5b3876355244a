/*
 * Runnable that holds a BaseSplashAd and calls its fetchAdOnly when run, so the caller decides
 * which thread does the fetch.
 */
package com.miui.zeus.landingpage.sdk;

import com.qq.e.mediation.interfaces.BaseSplashAd;

public final class FetchSplashAdTask implements Runnable {
    public final BaseSplashAd ad;

    public FetchSplashAdTask(BaseSplashAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        this.ad.fetchAdOnly();
    }
}
