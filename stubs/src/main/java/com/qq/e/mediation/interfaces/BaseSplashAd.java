// Stand-in for the Tencent GDT mediation adapter base class BaseSplashAd.
package com.qq.e.mediation.interfaces;

public abstract class BaseSplashAd {
    public abstract void fetchAdOnly();
}
