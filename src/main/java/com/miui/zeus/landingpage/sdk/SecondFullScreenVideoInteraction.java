/*
 * Playback listener attached by SecondFullScreenVideoLoader. It works like
 * FullScreenVideoInteraction on its own loader's fields: show, bar click and completion are
 * reported and forwarded as codes 1, 4 and 5. Close forwards code 2 and also clears
 * manager.secondFullScreenAd.
 */
package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class SecondFullScreenVideoInteraction implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final SecondFullScreenVideoLoader loader;

    public SecondFullScreenVideoInteraction(SecondFullScreenVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdShow() {
        SecondFullScreenVideoLoader l = loader;
        l.manager.reportAdEvent(l.activity, l.adId, l.adKey, SdkUtils.xorToString(new byte[]{}, new byte[]{}), 1, l.downloadUrl);
        if (l.callback != null) {
            l.callback.result(1);
        }
        // After the ad shows, its adKey and downloadUrl entries are removed from manager.adCache.
        l.manager.adCache.remove(l.adKey);
        l.manager.adCache.remove(l.downloadUrl);
    }

    @Override
    public void onAdVideoBarClick() {
        SecondFullScreenVideoLoader l = loader;
        // barClicked limits handling to the first click on this loader; later clicks are ignored.
        if (!l.barClicked) {
            l.barClicked = true;
            l.manager.reportAdEvent(l.activity, l.adId, l.adKey, SdkUtils.xorToString(new byte[]{}, new byte[]{}), 4, l.adInfo);
            if (l.callback != null) {
                l.callback.result(4);
            }
            // These steps run only when AdLoader.isConfigEnabled is true. reportClick and
            // startDownload are each guarded by their own one-shot flag, and the download needs a
            // non-empty downloadUrl.
            if (AdLoader.isConfigEnabled()) {
                if (!l.clickReported) {
                    l.clickReported = true;
                    AdController.Holder.INSTANCE.reportClick(l.activity);
                }
                if (!l.downloadStarted && !TextUtils.isEmpty(l.downloadUrl)) {
                    l.downloadStarted = true;
                    AdController.Holder.INSTANCE.startDownload(l.activity, l.adId, SdkUtils.xorToString(new byte[]{}, new byte[]{}), l.downloadUrl, l.adKey, SdkUtils.xorToString(new byte[]{}, new byte[]{}), 10000);
                }
            }
        }
    }

    @Override
    public void onVideoComplete() {
        SecondFullScreenVideoLoader l = loader;
        l.manager.reportAdEvent(l.activity, l.adId, l.adKey, SdkUtils.xorToString(new byte[]{}, new byte[]{}), 5, "");
        if (l.callback != null) {
            l.callback.result(5);
        }
    }

    @Override
    public void onAdClose() {
        SecondFullScreenVideoLoader l = loader;
        if (l.callback != null) {
            l.callback.result(2);
        }
        // The slot is cleared after the close callback. The first listener leaves
        // manager.fullScreenAd set.
        l.manager.secondFullScreenAd = null;
    }

    @Override
    public void onSkippedVideo() {

    }
}
