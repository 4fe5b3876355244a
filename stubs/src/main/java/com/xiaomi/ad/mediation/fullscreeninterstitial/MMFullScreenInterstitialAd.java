// Stand-in for the Xiaomi MiMo mediation ad SDK: MMFullScreenInterstitialAd, a loaded full-screen interstitial. Showing it
// reports onAdShown and onAdClosed on the main looper.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;

/**
 * showAd ignores the activity and displays nothing, posting onAdShown then onAdClosed at once; the
 * SDK displays the ad and reports closing on dismissal.
 */
public class MMFullScreenInterstitialAd {
    public final MMAdConfig mConfig;
    private FullScreenInterstitialAdInteractionListener listener;

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);
    }

    public MMFullScreenInterstitialAd(MMAdConfig config) {
        mConfig = config;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final FullScreenInterstitialAdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown.onAdShown(MMFullScreenInterstitialAd.this);
                shown.onAdClosed(MMFullScreenInterstitialAd.this);
            }
        });
    }
}
