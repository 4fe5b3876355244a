// Stand-in for the Xiaomi MiMo mediation ad SDK: MMTemplateAd, a loaded template ad.
package com.xiaomi.ad.mediation.template;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMTemplateAd {
    public final MMAdConfig mConfig;

    public MMTemplateAd(MMAdConfig config) {
        mConfig = config;
    }
}
