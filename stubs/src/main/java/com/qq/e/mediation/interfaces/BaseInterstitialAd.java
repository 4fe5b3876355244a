// Stand-in for the Tencent GDT mediation adapter base class BaseInterstitialAd.
package com.qq.e.mediation.interfaces;

public abstract class BaseInterstitialAd {
    public abstract void loadFullScreenAD();
}
