// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: CSJSplashAd, a loaded splash ad.
package com.bytedance.sdk.openadsdk;

public class CSJSplashAd {
    final AdSlot slot;

    public CSJSplashAd(AdSlot slot) {
        this.slot = slot;
    }
}
