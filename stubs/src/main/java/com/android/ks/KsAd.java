// Stand-in for the Kuaishou ad plug-in: KsAd. Each ad answers its callback on the main looper: 3 when the system
// property ad.stub.error is set, else shown (1) and, for the full-screen kinds, closed (2) (rewarded: 1, 6, 2). A banner
// is a view of the height given to init, added to the container given, until closeBanner.
package com.android.ks;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class KsAd {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static View banner;
    private static int bannerHeightDip;

    public static void init(Application application, String appId, int bannerHeightDip) {
        KsAd.bannerHeightDip = bannerHeightDip;
    }

    public static void initData(Activity activity, int[] gravitys, Object callback) {
    }

    public static void displayBanner(final Activity activity, final ViewGroup container, final AdCallback callback, String extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Integer.getInteger("ad.stub.error") != null) {
                    callback.result(3);
                    return;
                }
                closeBanner();
                banner = new View(activity);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerHeightDip, activity.getResources().getDisplayMetrics());
                container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                callback.result(1);
            }
        });
    }

    public static void closeBanner() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }

    public static void displayInsert(Activity activity, AdCallback callback, String extra) {
        show(callback, 1, 2);
    }

    public static void displayInsert2(Activity activity, AdCallback callback, String extra) {
        show(callback, 1, 2);
    }

    public static void displayFullScreenVideo(Activity activity, AdCallback callback, String extra) {
        show(callback, 1, 2);
    }

    public static void displayRewardVideoAd(Activity activity, AdCallback callback, String extra) {
        show(callback, 1, 6, 2);
    }

    public static void showAdSplash(Activity activity, AdCallback callback, String extra) {
        show(callback, 1, 2);
    }

    public static void showAdSplash2(Activity activity, AdCallback callback, String extra) {
        show(callback, 1, 2);
    }

    public static void closeInsert() {
    }

    public static void preloadInsertAd(Activity activity) {
    }

    public static void preloadSplashAd(Activity activity) {
    }

    public static void preloadRewardAd(Activity activity) {
    }

    public static int getInterstitialAtBannerPer() {
        return 0;
    }

    public static int getSplashAtBannerPer() {
        return 0;
    }

    private static void show(final AdCallback callback, final int... codes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Integer.getInteger("ad.stub.error") != null) {
                    callback.result(3);
                    return;
                }
                for (int code : codes) {
                    callback.result(code);
                }
            }
        });
    }
}
