/*
 * Load listener for a second full-screen video ad, kept in manager.secondFullScreenAd so that it
 * does not overwrite manager.fullScreenAd. On load it derives adInfo, downloadUrl and adKey
 * through AdInfoUtils. It then either returns code 3 or attaches SecondFullScreenVideoInteraction
 * and shows the ad immediately. Errors report code 3 with the code digits, or with the message
 * when the code is 0.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;

import com.android.gs.mi.AdCallback;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class SecondFullScreenVideoLoader extends AbstractFullScreenAdListener {

    public final AdManager manager;
    public final Activity activity;
    public final AdCallback callback;
    /**
     * The one-shot flags start false and are only set true, limiting each loader to one click
     * report and one download.
     */
    public boolean barClicked = false;
    public boolean clickReported = false;
    public boolean downloadStarted = false;
    public String adKey = "", adInfo = "", downloadUrl = "";

    public SecondFullScreenVideoLoader(AdManager manager, Activity activity, AdCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        manager.reportAdEvent(activity, adId, "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), 3, code != 0 ? ("" + code) : message);
        if (callback != null) {
            callback.result(3);
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        manager.secondFullScreenAd = ad;
        if (manager.secondFullScreenAd == null) {
            // A null ad posts code 3 through the manager's handler.
            if (callback != null) manager.handler.post(new CallbackRunnable(callback, 3));
        } else {
            adInfo = AdInfoUtils.buildAdInfo(ad);
            downloadUrl = AdInfoUtils.extractDownloadUrl(adInfo);
            adKey = AdInfoUtils.extractAdKey(adInfo);
            boolean downloadApp = AdInfoUtils.isDownloadApp(downloadUrl);
            // With skipInstalled set, the ad returns code 3 and is not shown unless downloadUrl is
            // a download app that isPackageInstalled reports as absent.
            if (manager.skipInstalled && (!downloadApp || AppUtils.isPackageInstalled(activity, downloadUrl))) {
                AdManager.callbackWithResult(manager, callback, 3);
                return;
            }
            // The listener must be set before showing so the show event is received.
            manager.secondFullScreenAd.setFullScreenVideoAdInteractionListener(new SecondFullScreenVideoInteraction(this));
            manager.secondFullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public void onFullScreenVideoCached() {
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd fullVideoAd) {
    }

}
