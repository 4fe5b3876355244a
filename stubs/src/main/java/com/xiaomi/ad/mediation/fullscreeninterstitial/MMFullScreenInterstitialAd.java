// Stand-in for the Xiaomi MiMo mediation ad SDK: MMFullScreenInterstitialAd, a loaded full-screen interstitial.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMFullScreenInterstitialAd {
    public final MMAdConfig mConfig;

    public MMFullScreenInterstitialAd(MMAdConfig config) {
        mConfig = config;
    }
}
