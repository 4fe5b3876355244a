// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: TTSplashAd, a loaded splash ad (TTAdNative.SplashAdListener form). Its view reports
// onAdShow when it is attached to a window, then onAdTimeOver (posted on the main looper).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {
    private final View splashView;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public TTSplashAd(Context context, AdSlot slot) {
        splashView = new FrameLayout(context);
        splashView.setLayoutParams(new FrameLayout.LayoutParams(slot.imageWidth, slot.imageHeight));
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View view) {
                if (listener == null) {
                    return;
                }
                listener.onAdShow(view, TTNativeExpressAd.INTERACTION_TYPE);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdTimeOver();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
