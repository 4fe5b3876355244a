// Stand-in for the Tencent GDT mediation adapter base class BaseRewardAd.
package com.qq.e.mediation.interfaces;

public abstract class BaseRewardAd {
    public abstract void loadAD();
}
