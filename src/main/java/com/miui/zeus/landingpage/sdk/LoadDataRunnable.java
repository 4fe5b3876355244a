package com.miui.zeus.landingpage.sdk;

import com.qq.e.mediation.interfaces.BaseNativeUnifiedAd;

/**
 * Loads the given number of ads into the native ad when run.
 */
public final class LoadDataRunnable implements Runnable {
    public LoadDataRunnable(BaseNativeUnifiedAd nativeAd, int count) {
        this.nativeAd = nativeAd;
        this.count = count;
    }

    public final BaseNativeUnifiedAd nativeAd;
    public final int count;

    public void run() {
        this.nativeAd.loadData(this.count);
    }
}
