/*
 * Receives the ByteDance splash load result for a MiSplashActivity and places the loaded ad's view
 * in that activity's splash container.
 */
package com.miui.zeus.landingpage.sdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mi.mobilead.activity.MiSplashActivity;

/**
 * 开屏页的加载结果：加载到的开屏视图放进容器并交给展示监听；失败时以 ERROR 结束开屏页
 */
public class SplashLoadListener implements TTAdNative.SplashAdListener {
    public final MiSplashActivity activity;
    public final TTSplashAd.AdInteractionListener interactionListener;

    public SplashLoadListener(MiSplashActivity activity, TTSplashAd.AdInteractionListener interactionListener) {
        this.activity = activity;
        this.interactionListener = interactionListener;
    }

    @Override
    public void onError(int code, String message) {
        // Code 3 goes to the activity's shared adCallback before the finish, so the caller learns
        // of the failure even though the screen closes.
        MiSplashActivity.postCallback(activity, MiSplashActivity.adCallback, 3);
        MiSplashActivity.finishSplash(activity);
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        View view = ad.getSplashView();
        ad.setSplashInteractionListener(interactionListener);
        // Clearing the container first leaves only this ad's view in it.
        activity.splashContainer.removeAllViews();
        activity.splashContainer.addView(view);
    }
}
