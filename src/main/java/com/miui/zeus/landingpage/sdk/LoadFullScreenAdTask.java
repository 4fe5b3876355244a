/*
 * Runnable that holds a BaseInterstitialAd and calls its loadFullScreenAD when run, letting the
 * caller choose the thread that performs the load.
 */
package com.miui.zeus.landingpage.sdk;

import com.qq.e.mediation.interfaces.BaseInterstitialAd;

public final class LoadFullScreenAdTask implements Runnable {
    public final BaseInterstitialAd ad;

    public LoadFullScreenAdTask(BaseInterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        this.ad.loadFullScreenAD();
    }
}
