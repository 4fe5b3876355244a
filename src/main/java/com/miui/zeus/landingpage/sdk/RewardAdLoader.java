/*
 * Calls loadAD on the wrapped reward ad when run, so the load happens on whichever thread or
 * handler executes this task.
 */
package com.miui.zeus.landingpage.sdk;

import com.qq.e.mediation.interfaces.BaseRewardAd;

public final class RewardAdLoader implements Runnable {
    public final BaseRewardAd ad;

    public RewardAdLoader(BaseRewardAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        ad.loadAD();
    }
}
