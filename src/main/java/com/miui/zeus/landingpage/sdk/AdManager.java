/*
 * Loads and shows TTAdSdk ads for the whole app through one shared instance. It fetches per-key
 * config through Gs with a cache, starts full-screen, reward, express and splash loads through
 * AdPreloader, and reports show, click and error events as JSON through Gs.udata. Most load entry
 * points first set a flag in adStatus, and each wraps the caller's AdCallback in statusCallback,
 * which clears a flag when a close or error code comes back. Splash and express loads run later on
 * the main-thread handler and cover the page with a full-screen FrameLayout, which dismissFromView
 * removes afterwards.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 穿山甲广告：按 key 拉取并缓存配置、加载并展示广告、上报事件
 */
public class AdManager {
    /**
     * Volatile so that the double-checked lazy creation in getInstance never hands out a partly
     * built object.
     */
    public static volatile AdManager instance;

    public static final String configKey = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String insertKey = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String interstitialOtherKey = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String rewardKey = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String splashKey = SdkUtils.xorToString(new byte[]{}, new byte[]{});

    public final AdStatus adStatus = new AdStatus();
    public final AdConfigStore configStore = new AdConfigStore();
    /**
     * loadAd answers from expireStore, while AdManagerConfigHandler falls back to configStore when
     * the server answer is empty; refresh empties both.
     */
    public final AdConfigStore expireStore = new AdConfigStore();
    /**
     * One worker thread, so queued ConfigParseTask jobs run one at a time and off the caller's
     * thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; the delayed splash and express loads and every reportResult post
     * run here.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final AdSourceQueue sourceQueue = new AdSourceQueue();
    public final AdSourceQueue primaryQueue = new AdSourceQueue();
    public final AdSourceQueue secondaryQueue = new AdSourceQueue();
    public final AdSourceQueue defaultQueue = new AdSourceQueue();

    // 展示后移除的广告 key / 下载地址
    public final Map<String, Long> adCache = new ConcurrentHashMap<>();
    /**
     * The same tracker is returned by both getThrottle and getFilter.
     */
    public final AdStateTracker adStateTracker = new AdStateTracker();

    // 远程配置（ConfigResultCallback2 写入）
    public boolean skipInstalled;
    public boolean popupEnabled;
    public boolean useSplashActivity = true;
    public boolean featureFour, featureFive, featureSix, featureSeven, featureEight;
    /**
     * Returned by getTimeout; 3000 ms applies until a setTimeoutMs call replaces it.
     */
    public int timeoutMs = 3000;
    public int retryCount;
    public int level;
    public String label = "";
    public int interactionMode;
    public int limit;
    public int delay;
    public boolean remoteEnabled;
    public boolean configReady;
    public boolean remoteFlag, remoteFlagOne, remoteFlagTwo, remoteFlagThree;
    public int interstitialOtherCount;
    public int splashCount;

    public TTFullScreenVideoAd fullScreenAd;
    public TTFullScreenVideoAd secondFullScreenAd;
    public TTNativeExpressAd expressAdRef;
    public View adView;

    /**
     * The first null check skips locking once the instance exists, and the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    // 拉取 key 对应的配置：未过期的缓存直接返回，否则向服务端请求，结果由 ConfigParseTask 保存
    public void loadAd(Activity activity, String key, Gs.ConfigCallback callback) {
        // A cache hit answers at once on the caller's thread. A miss goes to Gs, and
        // AdManagerConfigHandler answers the callback and then queues parsing of the result.
        String cached = expireStore.get(key);
        if (!TextUtils.isEmpty(cached)) {
            callback.onResult(cached);
            return;
        }
        Gs.getOtherConfigSync(activity, key, "", new AdManagerConfigHandler(this, callback, key));
    }

    // 远程配置更新后，按 key 缓存的配置作废
    public void refresh() {
        configStore.clear();
        expireStore.clear();
    }

    public int getTimeout() {
        return timeoutMs;
    }

    // 屏幕短边（像素）
    public int getSizeLimit(Context context) {
        // Takes the smaller side, so 1080x2400 and 2400x1080 both give 1080 whatever the
        // orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public TTAdNative createAdNative(Context context) {
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    public void prepareLoad() {
        // Sets only the reward flag. The only code here that clears it is a type 1 statusCallback
        // receiving close or error.
        adStatus.setRewardLoaded(true);
    }

    // 激励流程（AdConfigCallback）：2、5 为全屏视频，4 为激励视频
    public void loadFeed(Activity activity, String key, String source, AdCallback callback) {
        // Unlike the interstitial entry points, this does not set a flag before loading; key is
        // not passed on, and only source reaches the preloader. Type 1 means a close or error
        // clears rewardLoaded.
        AdPreloader.getInstance().preloadFullScreenVideo(activity, source,
                new FullScreenVideoLoader(this, activity, statusCallback(callback, 1)));
    }

    public void loadRewardVideo(Activity activity, String key, String source, AdCallback callback) {
        AdPreloader.getInstance().preloadFullScreenVideo(activity, source,
                new SecondFullScreenVideoLoader(this, activity, statusCallback(callback, 1)));
    }

    public void loadTemplate(Activity activity, String key, String source, AdCallback callback) {
        // Shows a reward video straight away; its close or error clears the reward flag through
        // the type 1 wrapper.
        showRewardVideo(activity, source, statusCallback(callback, 1));
    }

    // 插屏流程（AdConfigCallback3）：2、5 为全屏视频，4 为激励视频，8、3 为模板插屏
    public void loadSplashAd(Activity activity, String key, String source, AdCallback callback) {
        // Interstitial entry points set insertLoaded before loading and use type 0, so a close or
        // error resets insertLoaded.
        adStatus.setInsertLoaded(true);
        AdPreloader.getInstance().preloadFullScreenVideo(activity, source,
                new FullScreenVideoLoader(this, activity, statusCallback(callback, 0)));
    }

    public void loadNativeAd(Activity activity, String key, String source, AdCallback callback) {
        adStatus.setInsertLoaded(true);
        AdPreloader.getInstance().preloadFullScreenVideo(activity, source,
                new SecondFullScreenVideoLoader(this, activity, statusCallback(callback, 0)));
    }

    public void loadInterstitialAd(Activity activity, String key, String source, AdCallback callback) {
        adStatus.setInsertLoaded(true);
        showRewardVideo(activity, source, statusCallback(callback, 0));
    }

    /**
     * Sets the interstitial flag and loads an express ad. The delay is clamped, so -100 becomes 0
     * and the load is posted to run as soon as the main looper is free.
     */
    public void loadRewardAd(final Activity activity, String key, final String source, int count, AdCallback callback, int delay) {
        adStatus.setInsertLoaded(true);
        final AdCallback cb = statusCallback(callback, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdPreloader.getInstance().preloadNativeExpress(activity, source, new AbstractNativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // adId here is not a parameter of this method; it resolves to a member of
                        // the anonymous listener. Code 3 clears insertLoaded through cb.
                        logAdError(activity, adId, SdkUtils.xorToString(new byte[]{}, new byte[]{}), 3);
                        cb.result(3);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // Uses the first ad of the returned list.
                        TTNativeExpressAd ad = ads.get(0);
                        // A fresh full-screen container is added over the activity's content, and
                        // the ad is drawn into it by ExpressAdListener.
                        FrameLayout container = new FrameLayout(activity);
                        activity.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
                        // The listener gets the container, the centre gravity and the current
                        // elapsedRealtime. It is set before render() so that the render results
                        // reach it.
                        ad.setExpressInteractionListener(new ExpressAdListener(AdManager.this, activity, adId, "", ad, cb,
                                "", SystemClock.elapsedRealtime(), container, Gravity.CENTER));
                        ad.render();
                    }
                });
            }
        }, Math.max(delay, 0));
    }

    // 开屏（SplashConfigCallbackWithType 不用开屏页时）：盖在当前页面上
    public void loadSplash(final Activity activity, String key, final String source, AdCallback callback, int delay) {
        // Splash flag plus a type 2 wrapper, so a close or error clears splashLoaded; the delay is
        // clamped at 0 as for loadRewardAd.
        adStatus.setSplashLoaded(true);
        final AdCallback cb = statusCallback(callback, 2);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdPreloader.getInstance().preloadSplash(activity, source, new SplashAdListener() {
                    @Override
                    public void onSplashLoadSuccess() {
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError error) {
                        // The SDK error code is sent as the message string, then code 3 ends the
                        // flow and clears the splash flag.
                        reportAdEvent(activity, adId, "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), 3, "" + error.getCode());
                        cb.result(3);
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        // Copies the listener's adId into a final local so the inner splash
                        // listener can report with it.
                        final String codeId = adId;
                        // Full-screen container over the current page; the splash is shown inside
                        // it rather than in a separate activity.
                        final FrameLayout container = new FrameLayout(activity);
                        activity.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
                        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd splashAd) {
                                reportAdEvent(activity, codeId, "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), 1, "");
                                cb.result(1);
                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd splashAd) {
                                reportAdEvent(activity, codeId, "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), 4, "");
                                cb.result(4);
                            }

                            @Override
                            public void onSplashAdClose(CSJSplashAd splashAd, int closeType) {
                                // Removes the container before posting code 2, so the page is
                                // uncovered even if the caller's callback throws.
                                dismissFromView(container);
                                cb.result(2);
                            }
                        });
                        ad.showSplashView(container);
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                        // A render failure takes the same path as a load failure: report and then
                        // code 3.
                        onSplashLoadFail(error);
                    }
                });
            }
        }, Math.max(delay, 0));
    }

    /**
     * Every caller here passes an already wrapped callback, so the codes sent below also update
     * adStatus.
     */
    public final void showRewardVideo(final Activity activity, String source, final AdCallback callback) {
        AdPreloader.getInstance().preloadRewardVideo(activity, source, new RewardVideoAdBase() {
            @Override
            public void onError(int code, String message) {
                // The message is the numeric code when it is non-zero and the SDK text otherwise:
                // code 5 sends "5", while code 0 with text "timeout" sends "timeout".
                reportAdEvent(activity, adId, "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), 3, code != 0 ? ("" + code) : message);
                callback.result(3);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                final String codeId = adId;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        reportAdEvent(activity, codeId, "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), 1, "");
                        callback.result(1);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        reportAdEvent(activity, codeId, "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), 4, "");
                        callback.result(4);
                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {
                        // The reward result is reported to the caller only; no event is logged for
                        // it.
                        callback.result(verified ? AdCallback.REWARD : AdCallback.REWARD_FAIL);
                    }

                    @Override
                    public void onVideoComplete() {
                        callback.result(5);
                    }

                    @Override
                    public void onAdClose() {
                        callback.result(2);
                    }
                });
                // The interaction listener is attached before showing, so the show callback and
                // its event are not lost.
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    // 结束（关闭或失败）时清除对应的加载标记：0 插屏，1 激励，2 开屏
    public final AdCallback statusCallback(final AdCallback callback, final int type) {
        return new AdCallback() {
            @Override
            public void result(int code) {
                if (code == AdCallback.CLOSE || code == AdCallback.ERROR) {
                    if (type == 0) {
                        adStatus.setInsertLoaded(false);
                    } else if (type == 1) {
                        adStatus.setRewardLoaded(false);
                    } else {
                        adStatus.setSplashLoaded(false);
                    }
                }
                if (callback != null) {
                    callback.result(code);
                }
            }
        };
    }

    /**
     * Removes the banner's parent container from the screen, then drops both references so a later
     * banner starts clean.
     */
    public void clearBanner() {
        dismissFromView(adView);
        adView = null;
        expressAdRef = null;
    }

    public void closeInsert() {
        // Dismisses any open popup before clearing the interstitial flag.
        onAdDismissed();
        adStatus.setInsertLoaded(false);
    }

    public void onAdDismissed() {
        // PopupAdWindow.current is a shared static; it is set to null after forceDismiss so that a
        // second call does nothing.
        if (PopupAdWindow.current != null) {
            PopupAdWindow.current.forceDismiss();
            PopupAdWindow.current = null;
        }
    }

    // 移除广告视图所在的容器
    public void dismissFromView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view.getParent();
            container.removeAllViews();
            if (container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
    }

    /**
     * reportAdEvent, reportError and logAdError all end in logAdEvent. logAdError sends empty
     * requestId and message.
     */
    public void reportAdEvent(Activity activity, String adId, String adKey, String event, int code, String message) {
        logAdEvent(activity, adId, adKey, event, code, message);
    }

    public void reportError(Activity activity, String codeId, String requestId, String adType, int code, String message) {
        logAdEvent(activity, codeId, requestId, adType, code, message);
    }

    public void logAdError(Context context, String codeId, String event, int code) {
        logAdEvent(context, codeId, "", event, code, "");
    }

    /**
     * Builds one JSON object with event, codeId, requestId, message and code, and sends it through
     * Gs.udata with no callback. Any failure is swallowed, so reporting never throws into an ad
     * callback.
     */
    public void logAdEvent(Context context, String codeId, String requestId, String event, int code, String message) {
        try {
            JSONObject json = new JSONObject();
            json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), event);
            json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), codeId);
            json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), requestId);
            json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), message);
            json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), code);
            Gs.udata(context, json.toString(), null);
        } catch (Throwable ignored) {
        }
    }

    // 在 json 配置中取当前应用 id 对应的值
    public static String resolveValue(AdManager manager, String appId, String json) {
        try {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(json)) {
                return "";
            }
            return new JSONObject(json).optString(appId);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Same result as resolveValue; getConfigString below is the same.
     */
    public static String resolveConfigValue(AdManager manager, String appId, String json) {
        return resolveValue(manager, appId, json);
    }

    public static String getConfigString(AdManager manager, String appId, String json) {
        return resolveValue(manager, appId, json);
    }

    /**
     * A null callback is dropped. Otherwise a CallbackRunnable carrying the callback and code is
     * posted to the main looper, so callers get results on the main thread.
     */
    public static void reportResult(AdManager manager, AdCallback callback, int code) {
        if (callback != null) {
            manager.handler.post(new CallbackRunnable(callback, code));
        }
    }

    /**
     * Same as reportResult; callbackWithResult below is the same.
     */
    public static void notifyResult(AdManager manager, AdCallback callback, int code) {
        reportResult(manager, callback, code);
    }

    public static void callbackWithResult(AdManager manager, AdCallback callback, int code) {
        reportResult(manager, callback, code);
    }

    /**
     * The static accessors below take the manager explicitly and read or write its fields
     * directly, with no locking or validation.
     */
    public static void setSkipInstalled(AdManager manager, boolean value) {
        manager.skipInstalled = value;
    }

    public static boolean isSkipInstalled(AdManager manager) {
        return manager.skipInstalled;
    }

    public static void setPopupEnabled(AdManager manager, boolean value) {
        manager.popupEnabled = value;
    }

    public static boolean isPopupEnabled(AdManager manager) {
        return manager.popupEnabled;
    }

    public static void setUseSplashActivity(AdManager manager, boolean value) {
        manager.useSplashActivity = value;
    }

    public static void setFeatureFour(AdManager manager, boolean value) {
        manager.featureFour = value;
    }

    public static boolean isFeatureFour(AdManager manager) {
        return manager.featureFour;
    }

    public static void setFeatureFive(AdManager manager, boolean value) {
        manager.featureFive = value;
    }

    public static boolean isFeatureFive(AdManager manager) {
        return manager.featureFive;
    }

    public static void setFeatureSix(AdManager manager, boolean value) {
        manager.featureSix = value;
    }

    public static boolean isFeatureSix(AdManager manager) {
        return manager.featureSix;
    }

    public static void setFeatureSeven(AdManager manager, boolean value) {
        manager.featureSeven = value;
    }

    public static boolean isFeatureSeven(AdManager manager) {
        return manager.featureSeven;
    }

    public static void setFeatureEight(AdManager manager, boolean value) {
        manager.featureEight = value;
    }

    public static boolean isFeatureEight(AdManager manager) {
        return manager.featureEight;
    }

    public static void setTimeoutMs(AdManager manager, int value) {
        manager.timeoutMs = value;
    }

    public static void setRetryCount(AdManager manager, int value) {
        manager.retryCount = value;
    }

    public static void setLevel(AdManager manager, int value) {
        manager.level = value;
    }

    public static int getLevel(AdManager manager) {
        return manager.level;
    }

    public static void setLabel(AdManager manager, String value) {
        manager.label = value;
    }

    public static String getLabel(AdManager manager) {
        return manager.label;
    }

    public static void setMode(AdManager manager, int value) {
        manager.interactionMode = value;
    }

    public static int getMode(AdManager manager) {
        return manager.interactionMode;
    }

    public static void setLimit(AdManager manager, int value) {
        manager.limit = value;
    }

    public static int getLimit(AdManager manager) {
        return manager.limit;
    }

    public static void setDelay(AdManager manager, int value) {
        manager.delay = value;
    }

    public static int getDelay(AdManager manager) {
        return manager.delay;
    }

    public static void setRemoteEnabled(AdManager manager, boolean value) {
        manager.remoteEnabled = value;
    }

    public static boolean isRemoteEnabled(AdManager manager) {
        return manager.remoteEnabled;
    }

    public static void setConfigReady(AdManager manager, boolean value) {
        manager.configReady = value;
    }

    public static void syncRemoteFlagOne(AdManager manager, boolean value) {
        manager.remoteFlagOne = value;
    }

    public static void syncRemoteFlagTwo(AdManager manager, boolean value) {
        manager.remoteFlagTwo = value;
    }

    public static void syncRemoteFlagThree(AdManager manager, boolean value) {
        manager.remoteFlagThree = value;
    }

    public static void setInterstitialOtherCount(AdManager manager, int value) {
        manager.interstitialOtherCount = value;
    }

    public static void setSplashCount(AdManager manager, int value) {
        manager.splashCount = value;
    }

    /**
     * Both getters return the same tracker object.
     */
    public static AdStateTracker getThrottle(AdManager manager) {
        return manager.adStateTracker;
    }

    public static AdStateTracker getFilter(AdManager manager) {
        return manager.adStateTracker;
    }
}
