// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: TTRewardVideoAd, a loaded rewarded video.
package com.bytedance.sdk.openadsdk;

public class TTRewardVideoAd {
    final AdSlot slot;

    public TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }
}
