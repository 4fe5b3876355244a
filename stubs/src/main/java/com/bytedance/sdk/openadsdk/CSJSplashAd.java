// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: CSJSplashAd, a loaded splash ad. Showing it adds its view to the container given
// and reports onSplashAdShow, then onSplashAdClose, on the main looper.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CSJSplashAd {
    final AdSlot slot;
    private SplashAdListener listener;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public CSJSplashAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(new FrameLayout(container.getContext()), new ViewGroup.LayoutParams(slot.imageWidth, slot.imageHeight));
        final SplashAdListener shown = listener;
        if (shown == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown.onSplashAdShow(CSJSplashAd.this);
                shown.onSplashAdClose(CSJSplashAd.this, 1);
            }
        });
    }
}
