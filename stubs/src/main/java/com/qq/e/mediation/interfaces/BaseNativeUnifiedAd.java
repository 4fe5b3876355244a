// Stand-in for the Tencent GDT mediation adapter base class BaseNativeUnifiedAd.
package com.qq.e.mediation.interfaces;

public abstract class BaseNativeUnifiedAd {
    public abstract void loadData(int count);
}
