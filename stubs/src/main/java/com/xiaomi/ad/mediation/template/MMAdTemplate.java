// Stand-in for the Xiaomi MiMo mediation ad SDK: MMAdTemplate, the template ad loader. A load answers on the main looper with one MMTemplateAd,
// or with the error code that the system property ad.stub.error gives.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdTemplate {
    private final String positionId;

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }

    public MMAdTemplate(Context context, String positionId) {
        this.positionId = positionId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        config.adPositionId = positionId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Integer error = Integer.getInteger("ad.stub.error");
                if (error != null) {
                    listener.onTemplateAdLoadError(new MMAdError(error));
                    return;
                }
                List<MMTemplateAd> ads = new ArrayList<>();
                ads.add(new MMTemplateAd(config));
                listener.onTemplateAdLoaded(ads);
            }
        });
    }
}
