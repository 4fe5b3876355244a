// Stand-in for the Xiaomi MiMo mediation ad SDK: MMAdFullScreenInterstitial, the full-screen interstitial loader. A load answers on the main
// looper with one MMFullScreenInterstitialAd, or with the error code that the system property ad.stub.error gives.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {
    private final String positionId;

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    public MMAdFullScreenInterstitial(Context context, String positionId) {
        this.positionId = positionId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        config.adPositionId = positionId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Integer error = Integer.getInteger("ad.stub.error");
                if (error != null) {
                    listener.onFullScreenInterstitialAdLoadError(new MMAdError(error));
                    return;
                }
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(config));
            }
        });
    }
}
