/*
 * Turns an ad's JSON description into an immediate failure, a direct link launch, or an ad view
 * placed in a caller container (showBanner) or a centered popup (loadAd). Both entry points run
 * the same gates in order before building any view: target package already installed, store
 * package missing, then direct-open mode. Every outcome reaches the AdCallback through
 * mainHandler, so callbacks run on the main looper. The single instance from getInstance remembers
 * the latest banner and popup view, so each new ad replaces the previous one.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;
import com.app.ads.AdBannerView;
import com.app.ads.AppRatingAdView;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class LandingPageManager {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    public static volatile LandingPageManager instance;
    /**
     * Bound to the main looper; each result is posted here, so callers get AdCallback.result on
     * the main thread whatever thread they called from.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Banner added by the latest showBanner; it is detached before the next banner is added, and
     * also when the ad closes.
     */
    public android.view.View bannerView;
    /**
     * Rating view shown by the latest loadAd; it is detached before a newer one replaces it.
     */
    public android.view.View pendingView;
    public final ExecutorService executor;
    /**
     * Checked by fetchConfig before it falls back to Gs.getOtherConfigSync.
     */
    public final AdConfigStore configCache = new AdConfigStore();
    public final AdConfigStore reportCache = new AdConfigStore();
    public final RolloutConfig settings = new RolloutConfig();
    public final AdStatus adStatus = new AdStatus();

    static {
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
    }

    public LandingPageManager() {
        new Handler(Looper.getMainLooper());
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * A non-empty cached value goes to callback at once, on the caller's thread. A null or empty
     * entry counts as a miss, and the request goes to Gs.getOtherConfigSync with a
     * ConfigResultHandler that carries this manager, the callback and the name.
     */
    public final void fetchConfig(Context context, String configName, Gs.ConfigCallback callback) {
        String cached = configCache.get(configName);
        if (!TextUtils.isEmpty(cached)) {
            callback.onResult(cached); 
            return;
        }

        Gs.getOtherConfigSync(context, configName, "", new ConfigResultHandler(this, callback, configName));
    }

    /**
     * configName carries the ad's JSON text, not a name. An empty value returns without calling
     * callback at all. Any exception inside the try, such as bad JSON, a null container or a
     * failing openLink, drops to the tail and ends in code 3.
     */
    public void showBanner(final Activity activity, String configName, final String adId, final ViewGroup container,
                           final AdCallback callback) {
        if (TextUtils.isEmpty(configName)) return;

        try {
            JSONObject json = new JSONObject(configName);

            // optString yields an empty string for absent keys, so each gate below tests emptiness
            // rather than null.
            final String pkg = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            final String source = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String storePkg = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String link = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String openMode = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));

            // Check if app is already installed
            if (!TextUtils.isEmpty(pkg) && AppUtils.isPackageInstalled(activity, pkg)) {
                // An ad for a package that is already installed is refused: failure event plus
                // code 3.
                byte[] ha = new byte[]{-116, -59, -18, -58, -21, -86, -24, -75, -99, -61, -27, -61, -23, -119, -16, -97, -122, -55, -17};
                String unavailable = SdkUtils.xorToString(ha, new byte[]{});
                byte[] hb = new byte[]{};
                SdkUtils.xorToString(hb, new byte[]{});
                reportEvent(activity, pkg, source, unavailable, adId, 3);
                mainHandler.post(new CallbackRunnable(callback, 3));
                return;
            }

            // When the ad names a store package that is not installed, the link could not be
            // handled there, so the ad fails with code 3.
            if (!TextUtils.isEmpty(storePkg) && !AppUtils.isPackageInstalled(activity, storePkg)) {
                byte[] ha = new byte[]{97, 5, -72, -75, -116, 7, 46, 34, 112, 3, -77, -80, -114, 36, 54, 8, 107, 9, -71};
                String unavailable = SdkUtils.xorToString(ha, new byte[]{});
                byte[] hb = new byte[]{-95, -105, -40, 10, -39, -65, 48, -75, 65, 19, 7, -7, 89, 87, 124, 55};
                SdkUtils.xorToString(hb, new byte[]{});
                reportEvent(activity, pkg, source, unavailable, adId, 3);
                mainHandler.post(new CallbackRunnable(callback, 3));
                return;
            }

            byte[] hm = new byte[]{};
            String direct = SdkUtils.xorToString(hm, new byte[]{});
            // Direct mode skips rendering: the link is opened at once through openLink, scoped to
            // storePkg when given, and the ad counts as shown with code 1.
            if (direct.equals(openMode) && !TextUtils.isEmpty(link)) {
                // Per-package throttle: RequestThrottle.tryAcquire is asked with a 120000 ms
                // window, and a refusal ends with code 3 before any link is opened.
                if (!TextUtils.isEmpty(pkg) && !RequestThrottle.tryAcquire(pkg, 120000L)) {
                    mainHandler.post(new CallbackRunnable(callback, 3));
                    return;
                }
                // If openLink throws, the report and callback below are skipped and the outer
                // catch posts code 3 instead.
                openLink(activity, storePkg, link);
                byte[] ht = new byte[]{18, 11, 79, -70, 118, -84, 88, -66, 3, 13, 68, -65, 116, -113, 64, -108, 24, 7, 78};
                String success = SdkUtils.xorToString(ht, new byte[]{});
                reportEvent(activity, pkg, source, success, adId, 1);
                mainHandler.post(new CallbackRunnable(callback, 1));
                // A follow-up is scheduled only when config is enabled and showDelay exceeds 2000;
                // for example 3000 schedules one, while 2000 does not.
                if (AdLoader.isConfigEnabled()) {
                    AdController controller = AdController.Holder.INSTANCE;
                    int delay = controller.showDelay;
                    if (delay > 2000) {
                        controller.scheduleAd(activity, delay);
                    }
                }
                return;
            }

            final AdBannerView adView = new AdBannerView(activity);
            // The listener maps view events onto result codes: show 1, click 4, error 3, close 2.
            // Close sends no report, and it detaches whatever bannerView is current at that
            // moment.
            adView.bindAd(json, new AdEventListener() {
                @Override
                public void onAdShow() {
                    LandingPageManager.this.reportEvent(activity, pkg, source,
                            SdkUtils.xorToString(new byte[]{}, new byte[]{}), adId, 1);
                    LandingPageManager.this.postResult(callback, 1);
                }

                @Override
                public void onAdClick() {
                    LandingPageManager.this.reportEvent(activity, pkg, source,
                            SdkUtils.xorToString(new byte[]{}, new byte[]{}), adId, 4);
                    LandingPageManager.this.postResult(callback, 4);
                }

                @Override
                public void onAdError(String message) {
                    LandingPageManager.this.reportEvent(activity, pkg, source,
                            SdkUtils.xorToString(new byte[]{}, new byte[]{}), adId, 3);
                    LandingPageManager.this.postResult(callback, 3);
                }

                @Override
                public void onAdClose() {
                    try {
                        View current = LandingPageManager.this.bannerView;
                        if (current != null) {
                            LandingPageManager.this.removeFromParent(current);
                        }
                    } catch (Throwable ignore) {}
                    // Code 2 is posted even if detaching failed, because that error is swallowed
                    // above.
                    LandingPageManager.this.postResult(callback, 2);
                }
            });

            // The previous banner, possibly sitting in a different container, is detached first so
            // only one banner is tracked. bannerView then points at the new view.
            try {
                View current = bannerView;
                if (current != null) {
                    removeFromParent(current);
                }
            } catch (Throwable ignore) {}

            // A null container throws here and ends in the code 3 path; adding views needs the
            // main thread.
            container.addView(adView);
            bannerView = adView;
            return;
        } catch (Throwable e) {
        }
        // Reached only through an exception in the try, since every branch inside it returns.
        byte[] hf = new byte[]{};
        String err = SdkUtils.xorToString(hf, new byte[]{});
        reportEvent(activity, "", "", err, adId, 3);
        mainHandler.post(new CallbackRunnable(callback, 3));
    }

    /**
     * The intent action comes from SdkUtils.xorToString. When pkg is set, only that package may
     * handle the intent. startActivity throws if nothing resolves the intent, and that exception
     * propagates to the caller.
     */
    public final void openLink(Context context, String pkg, String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(SdkUtils.xorToString(new byte[]{}, new byte[]{}), uri);
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        context.startActivity(intent);
    }

    
    /**
     * Builds a flat JSON object of source, message, package, event type and optional adId, then
     * sends it through Gs.udata with a null callback. Any exception from JSON or Gs.udata is
     * swallowed, so reporting never interrupts the ad flow.
     */
    public void reportEvent(Context context, String pkg, String source, String message, String adId, int eventType) {
        try {
            // A null source becomes empty so the key is still written, because JSONObject.put with
            // a null value would drop it.
            if (source == null) source = "";
            
            // Only events 1, 2 and 4 are reported
            if (eventType != 1 && eventType != 2 && eventType != 4)
                return;
            
            // Code 3 never gets this far, so the failure paths in this class deliver only their
            // callback.
            JSONObject json = new JSONObject();
            json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), source);
            json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), message);
            json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), pkg);
            json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), eventType);
            // adId is optional; a null or empty id leaves its key out.
            if (!TextUtils.isEmpty(adId)) {
                json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), adId);
            }
            Gs.udata(context, json.toString(), null);
        } catch (Throwable ignore) {
        }
    }

    /**
     * The unsynchronized read is the fast path. The second check inside the lock stops two threads
     * that both saw null from creating two managers.
     */
    public static LandingPageManager getInstance() {
        if (instance == null) {
            synchronized (LandingPageManager.class) {
                if (instance == null)
                    instance = new LandingPageManager();
            }
        }
        return instance;
    }

    /**
     * Detaches view from whichever ViewGroup holds it. A view with no parent is left alone, and
     * errors are caught and only turned into a stack-trace string.
     */
    public void removeFromParent(View view) {
        try {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        } catch (Throwable t) {
            SdkUtils.xorToString(new byte[]{}, new byte[]{});
            Log.getStackTraceString(t);
        }
    }

    /**
     * Takes the same JSON input and runs the same gates as showBanner, but a rendered ad goes into
     * a centered PopupAdWindow instead of a caller container. Parameter order differs from
     * showBanner: callback comes before adId. An empty configName again returns with no callback.
     */
    public void loadAd(final Activity activity, String configName, final AdCallback callback, final String adId) {
        if (TextUtils.isEmpty(configName)) return;

        try {
            JSONObject json = new JSONObject(configName);

            String pkg = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String source = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String storePkg = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String link = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String openMode = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));

            // Check if app is already installed
            if (!TextUtils.isEmpty(pkg) && AppUtils.isPackageInstalled(activity, pkg)) {
                byte[] ha = new byte[]{-33, -68, -117, -49, -9, 62, -97, 102, -50, -70, -128, -54, -11, 22, -120, 81, -34, -89, -116};
                String unavailable = SdkUtils.xorToString(ha, new byte[]{});
                byte[] hb = new byte[]{};
                SdkUtils.xorToString(hb, new byte[]{});
                reportEvent(activity, pkg, source, unavailable, adId, 3);
                mainHandler.post(new CallbackRunnable(callback, 3));
                return;
            }

            if (!TextUtils.isEmpty(storePkg) && !AppUtils.isPackageInstalled(activity, storePkg)) {
                byte[] ha = new byte[]{12, -77, 80, 98, 36, 29, 25, 25, 29, -75, 91, 103, 38, 53, 14, 46, 13, -88, 87};
                String unavailable = SdkUtils.xorToString(ha, new byte[]{});
                byte[] hb = new byte[]{};
                SdkUtils.xorToString(hb, new byte[]{});
                reportEvent(activity, pkg, source, unavailable, adId, 3);
                mainHandler.post(new CallbackRunnable(callback, 3));
                return;
            }

            byte[] hm = new byte[]{};
            String direct = SdkUtils.xorToString(hm, new byte[]{});
            if (direct.equals(openMode) && !TextUtils.isEmpty(link)) {
                if (!TextUtils.isEmpty(pkg) && !RequestThrottle.tryAcquire(pkg, 120000L)) {
                    mainHandler.post(new CallbackRunnable(callback, 3));
                    return;
                }
                openLink(activity, storePkg, link);
                byte[] ht = new byte[]{-8, -11, 82, 27, 85, -101, -125, -48, -23, -13, 89, 30, 87, -77, -108, -25, -7, -18, 85};
                String success = SdkUtils.xorToString(ht, new byte[]{});
                reportEvent(activity, pkg, source, success, adId, 1);
                mainHandler.post(new CallbackRunnable(callback, 1));
                if (AdLoader.isConfigEnabled()) {
                    AdController controller = AdController.Holder.INSTANCE;
                    int delay = controller.showDelay;
                    if (delay > 2000) {
                        controller.scheduleAd(activity, delay);
                    }
                }
                return;
            }

            final AppRatingAdView adView = new AppRatingAdView(activity, 5);
            // View events go to an AdLoadCallback built from this manager, the activity, package,
            // source, adId and callback, rather than an inline listener.
            adView.bindAd(json, new AdLoadCallback(this, activity, pkg, source, adId, callback));

            // Any popup still showing is dismissed and the old pendingView detached before the new
            // view is recorded, so one rating popup is tracked at a time. Errors in this cleanup
            // are ignored.
            try {
                PopupAdWindow.dismissCurrent();
                if (pendingView != null) {
                    removeFromParent(pendingView);
                }
            } catch (Throwable ignore) {}

            pendingView = adView;

            // dismissCurrent runs again just before the new popup is built. Storing the popup in
            // PopupAdWindow.current lets the next loadAd dismiss it.
            PopupAdWindow.dismissCurrent();
            PopupAdWindow popup = new PopupAdWindow(activity, Gravity.CENTER, 60000L);
            PopupAdWindow.current = popup;
            popup.showView(adView);
            return;
        } catch (Throwable e) {
        }
        // As in showBanner, only an exception in the try reaches here.
        byte[] hf = new byte[]{};
        String err = SdkUtils.xorToString(hf, new byte[]{});
        reportEvent(activity, "", "", err, adId, 3);
        mainHandler.post(new CallbackRunnable(callback, 3));
    }

    /**
     * Used by the banner listener; posting queues delivery on the main looper instead of calling
     * the callback inline.
     */
    public void postResult(AdCallback callback, int resultCode) {
        mainHandler.post(new CallbackRunnable(callback, resultCode));
    }
}
