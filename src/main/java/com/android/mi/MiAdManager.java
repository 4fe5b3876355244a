/*
 * Runs a process-wide ad and account controller for one game: after init has run and the user has
 * agreed to the privacy prompt, it starts the account platform, remote configuration and several
 * ad SDKs, then drives a repeating main-thread timer that rotates banner, interstitial, splash and
 * floating-icon ads. Each slot walks an ordered list of channel names taken from ConfigParser
 * through an anonymous AdCallback: result(-1) starts it, and each ERROR, SHOW_OTHER_AD or -1 pops
 * the next channel and calls that channel's loader with the same callback, until one shows or the
 * list runs out. AdLoader.isConfigEnabled() chooses between this list-driven path and a simpler
 * path with longer cool-downs. The timer, the callbacks and the public entry points share
 * mActivity, the two banner containers and several timestamps. initApp stores the ids that
 * initMiMoNewSdk later reads, so it is expected to run before init.
 */
package com.android.mi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.gs.mi.AdCallback;
import com.android.ks.KsAd;
import com.android.support.sdk.Gs;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.game.privacy.PrivacyCallBack;
import com.game.privacy.PrivacyManager;
import com.miui.zeus.landingpage.sdk.ActivityLifecycleTracker;
import com.miui.zeus.landingpage.sdk.SplashConfigCallback;
import com.miui.zeus.landingpage.sdk.AdConfigCallback;
import com.miui.zeus.landingpage.sdk.ResultCallback;
import com.miui.zeus.landingpage.sdk.InitConfigCallback;
import com.miui.zeus.landingpage.sdk.SplashConfigCallbackWithType;
import com.miui.zeus.landingpage.sdk.ActivityCallback;
import com.miui.zeus.landingpage.sdk.AdLoader;
import com.miui.zeus.landingpage.sdk.LandingPageCallback;
import com.miui.zeus.landingpage.sdk.InitCallback;
import com.miui.zeus.landingpage.sdk.RequestThrottle;
import com.miui.zeus.landingpage.sdk.ForwardingAdCallback;
import com.miui.zeus.landingpage.sdk.LandingPageManager;
import com.miui.zeus.landingpage.sdk.AdController;
import com.miui.zeus.landingpage.sdk.AdInfoUtils;
import com.miui.zeus.landingpage.sdk.AdCallbackFilter;
import com.miui.zeus.landingpage.sdk.AdManager;
import com.miui.zeus.landingpage.sdk.LoginCallback;
import com.miui.zeus.landingpage.sdk.RemoteConfigCallback;
import com.miui.zeus.landingpage.sdk.ConfigParser;
import com.miui.zeus.landingpage.sdk.SdkInitCallback;
import com.miui.zeus.landingpage.sdk.AdCallbackDeduplicator;
import com.miui.zeus.landingpage.sdk.DeviceInfoUtils;
import com.miui.zeus.landingpage.sdk.AdConfigResponseHandler;
import com.miui.zeus.landingpage.sdk.SingletonValueCallback;
import com.miui.zeus.landingpage.sdk.SdkUtils;
import com.miui.zeus.landingpage.sdk.AdConfigCallback3;
import com.miui.zeus.landingpage.sdk.AdSourceQueue;
import com.miui.zeus.landingpage.sdk.PopupAdWindow;
import com.miui.zeus.landingpage.sdk.ConfigResultCallback2;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class MiAdManager {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so another thread never
     * sees a reference to a half-built object.
     */
    private static volatile MiAdManager instance;
    /**
     * Both keys are built once at class load by SdkUtils.xorToString from two byte arrays.
     */
    private static final String APP_KEY = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    private static final String APP_TOKEN = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    /**
     * Set by the static block below; every KsAd call in this class is guarded by it, so the class
     * keeps working when KsAd is not on the classpath.
     */
    private static boolean isContainsKsAdClass = false;
    /**
     * Activity given to init; getActivity fills it from AdLoader.findTopActivity when it is null,
     * and almost every ad load uses it.
     */
    private Activity mActivity;
    /**
     * Banner containers built by getAdContainer; a banner pass puts its first channel into
     * mAdViewUp and every later channel of that pass into mAdViewDown.
     */
    private FrameLayout mAdViewDown;
    private FrameLayout mAdViewUp;
    /**
     * Stored on every init call, even one that returns early; passed to
     * SdkUtils.setBannerHeightDip only when positive, and to KsAd.init.
     */
    private int mDefaultBannerHeightDip;
    private MiAccountInfo mMiAccountInfo;
    /**
     * Both handlers post to the main looper: mHandler runs the banner timer and the login retries,
     * mInsertHandler only delays the interstitial that follows a closed splash.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Handler mInsertHandler = new Handler(Looper.getMainLooper());
    /**
     * Channels that reported ERROR, CLOSE or CLICK during an odd banner pass; cleared when such a
     * pass starts and guarded by synchronizing on the list itself.
     */
    private final List<String> mBannerSequence = new ArrayList<>();

    /**
     * Current vertical gravity of mAdViewUp; showBanner swaps in AdController.bannerGravity when
     * it is positive and differs, which rebuilds that container.
     */
    private int mDefaultVGravity = Gravity.BOTTOM;

    /**
     * Set by init; a later init returns early only while the stored activity is neither finishing
     * nor destroyed.
     */
    private volatile boolean isInit = false;

    /**
     * Empty, so showFloatIconAd takes its else branch and passes -1 as the gravity.
     */
    private int[] mMiFloatGravitys = {};

    /**
     * Handed to AdLoader.floatGravitys in initData and to KsAd.initData when the user agrees.
     */
    private int[] mMiFloat2Gravitys = {Gravity.TOP | Gravity.LEFT};

    /**
     * Login state: isLoginSuccess caches a successful login, mErrorCount sets the growing retry
     * delay, and isLoginRetried allows a single retry for code -102.
     */
    private boolean isLoginSuccess = false;
    private int mErrorCount = 0;
    private boolean isLoginRetried = false;
    /**
     * Set by the login config callback and by initMiSdk's success; while false the timer keeps
     * retrying initMiSdk.
     */
    private boolean isInitMi = false;
    private boolean isInitMiMoNewSdk = false;//小米广告
    /**
     * Retries left for the timer's initMiSdk call; with the >= 0 check the values 2, 1 and 0 each
     * allow one, so at most three retries run.
     */
    private int mTryInitMICount = 2;

    /**
     * Body of the banner timer: it retries SDK init, runs showBanner, then reposts itself, so one
     * post keeps the loop alive.
     */
    private final Runnable mBannerRunnable = new Runnable() {
        // Tick counters per retry path; each is reset to 0 when it passes 3.
        private long count = 0;
        private long miCount = 0;

        @Override
        public void run() {
            try {
                // Resets a counter before the increment could overflow a long.
                if (count >= Long.MAX_VALUE) {
                    count = 0;
                }
                if (miCount >= Long.MAX_VALUE) {
                    miCount = 0;
                }
                count++;
                miCount++;
                // With count going 1, 2, 3, 4, the retry fires on the fourth tick after the last
                // reset, and only while the account config has not arrived and retries remain.
                if (!isInitMi && count > 3 && mTryInitMICount >= 0) {
                    count = 0;
                    mTryInitMICount--;
                    initMiSdk(false);
                }
                // The MiMoNewSdk retry follows the same four-tick rhythm but has no retry limit.
                if (!isInitMiMoNewSdk && miCount > 3) {
                    miCount = 0;
                    initMiMoNewSdk(null);
                }
                // Failures inside showBanner are swallowed here so the repost after the catch
                // still runs and the loop survives.
                showBanner();
            } catch (Throwable ignored) {
            }
            // refreshInterval lives on the shared AdController and is written back: below 5000 it
            // becomes a random 5000 to 6999 (the int cast of Math.random() * 2000 gives 0 to
            // 1999). Example: 3000 becomes, say, 6234, which is stored and used for this and every
            // later tick because it is no longer below 5000.
            AdController controller = AdController.Holder.INSTANCE;
            // 刷新间隔不足5秒时，随机取5~7秒
            if (controller.refreshInterval < 5000) {
                controller.refreshInterval = (int) (Math.random() * 2000.0) + 5000;
            }
            int interval = controller.refreshInterval;
            if (interval >= 0) {
                // After the adjustment above the value is at least 5000, so the delay normally
                // equals refreshInterval.
                int delay = interval < 5000 ? (int) (Math.random() * 2000.0) + 5000 : interval;
                mHandler.postDelayed(this, delay);
            }
        }
    };

    /**
     * Time of the last banner OPEN or CLOSE; in the non-config mode showBanner waits 40000 ms
     * after it.
     */
    private long showBannerTime = 0;
    /**
     * Count of timer passes that got through showBanner's gates; its parity selects the banner
     * list and it is handed to the interstitial, splash and float-icon slots as their count.
     */
    private long mAdShowCount = 0;//广告轮训id
    /**
     * Last accepted showBanner time, for its 2000 ms throttle.
     */
    private long mCallTime = 0;
    /**
     * Ensures the reward-video config fetch after MiMoNewSdk success happens only once.
     */
    private boolean isPreloadRewardVideoAd = false;

    private boolean isCloseFloat = false;
    /**
     * True while a float icon is believed to be shown or after repeated failures; it switches
     * showFloatIconAd to its slower every-Nth-count schedule.
     */
    private boolean isShowIcon = false;
    private long showFloatIconErrorCount = 0;

    /**
     * Last accepted showInsertProgressSwitch time, for its 3000 ms throttle.
     */
    private long mProgressSwitchCallTime = 0;//界面切换调用的时间
    private long ttGdtShowCount = 0;
    /**
     * Time of the last splash click from showInsertProgressSwitch; for 10000 ms after it no new
     * splash chain starts.
     */
    private long ttGdtSpalshShowTime = 0;

    /**
     * Time of the last interstitial OPEN or CLOSE; in the non-config mode showInsert waits 61000
     * ms after it.
     */
    private long showInsertTime = 0;//时间戳，用户小米插屏
    /**
     * Last accepted showInsert time, compared with AdController.insertIntervalMs in both modes.
     */
    private long mCallInsertTime = 0;//时间戳，用于调用小米插屏

    /**
     * Time of the first back press in doubleClickExit.
     */
    private long exitTime = 0;

    static {
        // Referencing KsAd.class fails with a linkage error when the class is missing; catching
        // Throwable covers that as well as ClassNotFoundException, leaving the flag false.
        isContainsKsAdClass = false;
        try {
            Class.forName(KsAd.class.getName());
            isContainsKsAdClass = true;
        } catch (Throwable e) {
            isContainsKsAdClass = false;
        }
    }

    /**
     * 关闭所有的BANNER
     */
    private void closeAllBanner() {
        // One try covers every step, so a failure stops the remaining closes; for example a null
        // mAdViewUp before init means nothing below it runs.
        try {
            mAdViewUp.removeAllViews();
            mAdViewDown.removeAllViews();
            AdManager.getInstance().clearBanner();
            AdLoader.dismissAd();
            if (isContainsKsAdClass) {
                KsAd.closeBanner();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns a container for an ad: the given one while the activity is on top, otherwise a
     * PopupAdWindow shown over the current top activity with 15000L passed as its display
     * argument.
     */
    private FrameLayout getmAdView(Activity activity, FrameLayout mAdView) {
        boolean isCurActivity;
        if (activity != null) {
            try {
                isCurActivity = SdkUtils.isTopActivity(activity, activity.getClass().getName());
            } catch (Throwable e) {
                isCurActivity = false;
            }
        } else {
            isCurActivity = false;
        }
        if (!isCurActivity) {
            Activity topActivity = AdLoader.findTopActivity();
            if (topActivity != null) {
                // 横屏时显示在顶部，否则居中
                int gravity = topActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Gravity.TOP : Gravity.CENTER;
                // Dismissing the previous popup first keeps PopupAdWindow.current pointing at one
                // window at most.
                PopupAdWindow current = PopupAdWindow.current;
                if (current != null) {
                    current.dismiss();
                    PopupAdWindow.current = null;
                }
                PopupAdWindow popupAdWindow = new PopupAdWindow(topActivity, gravity, 15000L);
                PopupAdWindow.current = popupAdWindow;
                popupAdWindow.show();
                FrameLayout contentLayout = popupAdWindow.contentLayout;
                if (contentLayout != null) {
                    return contentLayout;
                }
            }
        }
        // Reached when the activity is on top, no top activity is found, or the popup has no
        // content layout.
        return mAdView;
    }

    /**
     * 获取广告配置
     */
    private void initData(boolean isInitSuccess, boolean isShowSplash) {
        // Receives the remote account and ad config: it normalises the app ids, starts the TT ad
        // SDK and KsAd, then initialises MiMoNewSdk and may show the start splash. mIsSplashShowed
        // and isTTCallBackCallSplash keep the splash to one showing per callback object across the
        // TT and MiMoNew success paths.
        LoginCallback loginCallback = new LoginCallback() {
            private boolean mIsSplashShowed = false;
            private boolean isTTCallBackCallSplash = false;

            @Override
            public void callback(boolean isCallback, String adAppId, String mAdAppIdSigin, String ksAppId, String mAdSplashId) {
                // Set even when isCallback is false, which stops the timer from retrying
                // initMiSdk.
                isInitMi = true;
                if (isCallback) {
                    // An empty id falls back to ByteConstans.APP_ID; an id equal to the string
                    // from SdkUtils.xorToString is cleared instead.
                    if (TextUtils.isEmpty(adAppId)) {
                        adAppId = ByteConstans.APP_ID;
                    } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(adAppId)) {
                        adAppId = "";
                    }
                    String splashId = SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(mAdSplashId) ? "" : mAdSplashId;
                    if (!SdkUtils.xorToString(new byte[]{}, new byte[]{}).equalsIgnoreCase(splashId)
                            && !SdkUtils.xorToString(new byte[]{}, new byte[]{}).equalsIgnoreCase(adAppId)
                            && !TextUtils.isEmpty(adAppId)) {
                        // Setting the flag here hands the splash to the TT success callback and
                        // keeps the MiMoNew success path from showing it; when TT init is not
                        // started below because it is already running or ready, neither path shows
                        // it.
                        mIsSplashShowed = true;
                        Application application = mActivity.getApplication();
                        String appName = getAppName(mActivity);
                        ResultCallback resultCallback = new ResultCallback() {
                            @Override
                            public void fail(int code, String message) {
                            }

                            @Override
                            public void success() {
                                // Shows the splash once, and only when config is enabled and the
                                // caller asked for a splash.
                                if (AdLoader.isConfigEnabled() && !isTTCallBackCallSplash && isShowSplash) {
                                    isTTCallBackCallSplash = true;
                                    showInsertProgressSwitch(mActivity);
                                }
                            }
                        };
                        // AdInfoUtils.isInitting is process-wide and set before TTAdSdk.init, so a
                        // second config callback does not start a second init; it is not reset in
                        // this class.
                        if (!AdInfoUtils.isInitting) {
                            AdInfoUtils.isInitting = true;
                            try {
                                if (!SdkUtils.adSdkReady) {
                                    // The app id is cached in SdkUtils before init;
                                    // SdkInitCallback receives resultCallback and the id.
                                    SdkUtils.cachedValue = adAppId;
                                    TTAdSdk.init(application, new TTAdConfig.Builder()
                                            .appId(adAppId)
                                            .useTextureView(false)
                                            .appName(appName)
                                            .titleBarTheme(1)
                                            .allowShowNotify(true)
                                            .debug(false)
                                            .directDownloadNetworkType(1, 2, 3, 5, 6, 4)
                                            .supportMultiProcess(false)
                                            .build(), new SdkInitCallback(resultCallback, application, adAppId));
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The sign id gets the same normalisation as the other ids.
                    if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(mAdAppIdSigin)) {
                        mAdAppIdSigin = "";
                    }
                    if (!SdkUtils.xorToString(new byte[]{}, new byte[]{}).equalsIgnoreCase(mAdAppIdSigin)) {
                        TextUtils.isEmpty(mAdAppIdSigin);
                    }
                    // KsAd starts only with a non-empty id and when the class is present, and gets
                    // the banner height from init.
                    if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(ksAppId)) {
                        ksAppId = "";
                    }
                    if (!SdkUtils.xorToString(new byte[]{}, new byte[]{}).equalsIgnoreCase(ksAppId)
                            && !TextUtils.isEmpty(ksAppId) && isContainsKsAdClass) {
                        KsAd.init(mActivity.getApplication(), ksAppId, mDefaultBannerHeightDip);
                    }
                }
                // Permission requests run only in config mode and when
                // AdController.showSplashOnStart is set.
                if (AdLoader.isConfigEnabled()) {
                    if (AdController.Holder.INSTANCE.showSplashOnStart) {
                        AdLoader.requestAdPermissions(mActivity);
                    }
                }
                // Runs on every callback: it either starts MiMoNewSdk or, when already
                // initialised, reports success straight away.
                initMiMoNewSdk(new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        // Success enables personalised ads, shows the splash if the TT path did
                        // not claim it, and once per process fetches the splash config for the
                        // default reward-video position.
                        MiMoNewSdk.setPersonalizedAdEnabled(true);
                        if (AdLoader.isConfigEnabled() && !mIsSplashShowed && isShowSplash) {
                            mIsSplashShowed = true;
                            showInsertProgressSwitch(mActivity);
                        }
                        if (!isPreloadRewardVideoAd) {
                            isPreloadRewardVideoAd = true;
                            Activity activity = mActivity;
                            String positionId = Constans.DEFAULT_RewardVideo_POSITION_ID;
                            AdController controller = AdController.Holder.INSTANCE;
                            controller.fetchConfig(activity, AdController.splashConfigKey, new SplashConfigCallback(controller, activity, positionId));
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Clearing the flag lets the banner timer's MiMoNew retry run again.
                        isInitMiMoNewSdk = false;
                    }
                });
            }

            // Starts the account login with no listener, using getActivity.
            @Override
            public void loginMi() {
                login(getActivity(), null);
            }
        };
        // With a network config result the JSON params are built and RemoteConfigCallback later
        // calls loginCallback; otherwise loginCallback runs at once with empty ids (skipping TT
        // and KsAd init) and login starts.
        if (isInitSuccess) {
            Activity activity = mActivity;
            int bannerHeightDip = mDefaultBannerHeightDip;
            AdLoader.floatGravitys = mMiFloat2Gravitys;
            AdController controller = AdController.Holder.INSTANCE;
            // Device and extra info are added only when non-empty, followed by the fixed integer
            // 610 and a fixed string; every key comes from SdkUtils.xorToString.
            JSONObject object = new JSONObject();
            try {
                String deviceInfo = DeviceInfoUtils.getDeviceInfo(activity);
                if (!TextUtils.isEmpty(deviceInfo)) {
                    object.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), deviceInfo);
                }
                String extraInfo = SdkUtils.getExtraInfo(activity);
                if (!TextUtils.isEmpty(extraInfo)) {
                    object.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), extraInfo);
                }
                object.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 610);
                object.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                        SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            } catch (Throwable ignored) {
            }
            // An empty JSON object is sent as an empty string.
            String params = object.length() > 0 ? object.toString() : "";
            // The controller gets the application context before the config request.
            controller.context = activity.getApplicationContext();
            Gs.getOtherConfigSync(activity, SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                    params, new RemoteConfigCallback(controller, loginCallback, activity));
            // A non-positive height keeps the SDK's own banner height.
            if (bannerHeightDip > 0) {
                SdkUtils.setBannerHeightDip(activity, bannerHeightDip);
            }
        } else {
            loginCallback.callback(false, "", "", "", "");
            loginCallback.loginMi();
        }
    }

    /**
     * 初始化小米SDK
     */
    private void initMiSdk(boolean isShowSplash) {
        // Asks for config with the same params as initData; InitConfigCallback calls
        // init(isSuccess, isFromNet), which runs initData with isFromNet as its isInitSuccess, so
        // only a network result takes the remote-config path.
        Activity activity = getActivity();
        InitCallback initCallback = new InitCallback() {
            @Override
            public void init(boolean isSuccess, boolean isFromNet) {
                initData(isFromNet, isShowSplash);
                // initData runs before this, and its callback may already have set isInitMi.
                if (isSuccess && !isFromNet) {
                    isInitMi = true;
                }
            }
        };
        AdController controller = AdController.Holder.INSTANCE;
        JSONObject object = new JSONObject();
        try {
            String deviceInfo = DeviceInfoUtils.getDeviceInfo(activity);
            if (!TextUtils.isEmpty(deviceInfo)) {
                object.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), deviceInfo);
            }
            String extraInfo = SdkUtils.getExtraInfo(activity);
            if (!TextUtils.isEmpty(extraInfo)) {
                object.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), extraInfo);
            }
            object.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 610);
            object.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                    SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        } catch (Throwable ignored) {
        }
        String params = object.length() > 0 ? object.toString() : "";
        // getActivity can return null when no activity is on top; the timer call sits inside the
        // runnable's try, which catches the resulting exception.
        controller.context = activity.getApplicationContext();
        Gs.getOtherConfigSync(activity, SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                params, new InitConfigCallback(initCallback));
    }

    /**
     * 互动返回奖励是否显示
     */
    public static boolean isInterstShowReward() {
        // Reads the interstitial reward flag from AdController.
        return AdController.Holder.INSTANCE.interstShowReward;
    }

    /**
     * 显示BANNER广告
     */
    private void showBanner() {
        // Rejects a call within 2000 ms of the last accepted one; timer ticks are at least 5000 ms
        // apart, so the first tick after boot always passes.
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - mCallTime <= 2000) {
            return;//2秒调用一次
        }
        mCallTime = nowTime;
        // A positive bannerGravity that differs from the current one moves mAdViewUp: the old
        // frame is detached and a new container is built at the new gravity.
        int tempGravity = AdController.Holder.INSTANCE.bannerGravity;
        boolean isChangeGravity = false;
        if (tempGravity > 0 && mDefaultVGravity != tempGravity) {
            mDefaultVGravity = tempGravity;
            isChangeGravity = true;
        }
        if (isChangeGravity || mAdViewUp == null) {
            if (mAdViewUp != null) {
                removeViewFromParent(mAdViewUp);
            }
            mAdViewUp = getAdContainer(getActivity(), mDefaultVGravity);
        }
        // More than two children in a container are all removed, capping stale ads.
        if (mAdViewUp.getChildCount() > 2) {
            mAdViewUp.removeAllViews();
        }
        if (mAdViewDown.getChildCount() > 2) {
            mAdViewDown.removeAllViews();
        }
        // In config mode the other slots run on every accepted tick with the count before it is
        // incremented, so count 0 reaches them first.
        if (AdLoader.isConfigEnabled()) {
            showFloatIconAd(mAdShowCount);
            showInterstitialAd(mAdShowCount);
            showSplashAd(mAdShowCount);
        }
        // Non-config mode waits 40000 ms after the last banner OPEN or CLOSE, and mAdShowCount
        // does not advance meanwhile; example: a banner opened at 100 s blocks ticks until just
        // after 140 s.
        if (!AdLoader.isConfigEnabled() && SystemClock.elapsedRealtime() - showBannerTime <= 40000) {
            return;
        }
        // Odd counts use firstList; even counts use secondList, thirdList or fourthList. In
        // non-config mode only odd counts show a banner, for example 1, 3, 5.
        mAdShowCount++;
        if (AdLoader.isConfigEnabled()) {
            // 奇数次与偶数次分别使用不同的banner渠道列表
            if (mAdShowCount % 2 == 1) {
                // firstList is parsed from ConfigParser.keyTen when empty and then copied, so
                // popping channels never changes the parser's list.
                mBannerSequence.clear();
                List<String> mTempBannerSequence = new ArrayList<>();
                ConfigParser confArray = ConfigParser.InstanceHolder.instance;
                List<String> configList = new ArrayList<>();
                if (confArray.firstList.size() <= 0) {
                    confArray.parseConfig(ConfigParser.keyTen);
                }
                configList.addAll(confArray.firstList);
                mTempBannerSequence.addAll(configList);
                // The chain callback: result(-1) starts it and it passes itself to each loader, so
                // a failed channel comes back here and the next one is tried.
                new AdCallback() {
                    private ViewGroup mAdView;
                    private String mChannel;
                    private boolean isBannerToInterstial = false;
                    private int mVivoCallCount = 0;

                    // Inner anonymous callbacks use this to reach the chain, because this inside
                    // them names the inner callback.
                    public void callResult(int resultCode) {
                        result(resultCode);
                    }

                    @Override
                    public void result(int resultCode) {
                        // Records a channel that failed, closed or was clicked once per odd pass.
                        synchronized (mBannerSequence) {
                            if ((AdCallback.ERROR == resultCode || AdCallback.CLOSE == resultCode || AdCallback.CLICK == resultCode) && !TextUtils.isEmpty(mChannel)
                                    && !mBannerSequence.contains(mChannel)) {
                                mBannerSequence.add(mChannel);
                            }
                        }
                        // BANNER_TO_INTERSTIAL starts showInsert(true) at most once per pass.
                        if (AdCallback.BANNER_TO_INTERSTIAL == resultCode && !isBannerToInterstial) {
                            isBannerToInterstial = true;
                            showInsert(true);
                        }
                        int xiaomiIndex = -1;
                        // Any code other than ERROR, SHOW_OTHER_AD and -1 ends the chain; CLICK
                        // and CLOSE also clear every banner.
                        if (resultCode != AdCallback.ERROR && resultCode != AdCallback.SHOW_OTHER_AD && -1 != resultCode) {
                            if (AdCallback.CLICK == resultCode || AdCallback.CLOSE == resultCode) {
                                closeAllBanner();
                            }
                        } else if (mTempBannerSequence.size() > 0) {
                            // An empty list ends the chain silently.
                            String channel = mTempBannerSequence.remove(0);
                            mChannel = channel;
                            // mAdView is null only before the first pop, so the first channel
                            // renders into mAdViewUp and later ones into mAdViewDown.
                            mAdView = mAdView == null ? mAdViewUp : mAdViewDown;
                            // This channel alternates between banner and splash-style loads at the
                            // default and supply positions, with index -1 on the first call and 0
                            // after; calls 0, 1, 2 give showBannerAd(-1), showSplashAd(0),
                            // showBannerAd(0).
                            if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                int callCount = mVivoCallCount;
                                if (callCount != 0) {
                                    xiaomiIndex = 0;
                                }
                                if (callCount % 2 == 0) {
                                    AdLoader.showBannerAd(mActivity, mAdView, this, Constans.DEFAULT_BANNER_POSITION_ID, xiaomiIndex);
                                } else {
                                    AdLoader.showSplashAd(mActivity, mAdView, this, Constans.SUPPLY_BANNER_POSITION_ID, xiaomiIndex);
                                }
                                mVivoCallCount++;
                            } else if (AdLoader.isConfigEnabled()) {
                                if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                    // Both OPEN and ERROR from the default banner lead to a
                                    // splash-style load at the supply position; every other code
                                    // is passed to the chain through callResult.
                                    AdLoader.showBannerAd(mActivity, mAdView, new AdCallback() {
                                        @Override
                                        public void result(int code) {
                                            if (code != AdCallback.OPEN && code != AdCallback.ERROR) {
                                                callResult(code);
                                            } else {
                                                AdLoader.showSplashAd(mActivity, mAdView, new AdCallback() {
                                                    @Override
                                                    public void result(int supplyCode) {
                                                        callResult(supplyCode);
                                                    }
                                                }, Constans.SUPPLY_BANNER_POSITION_ID, 0);
                                            }
                                        }
                                    }, Constans.DEFAULT_BANNER_POSITION_ID, -1);
                                } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                    AdInfoUtils.loadBannerAd(mActivity, mAdView, this, "");
                                } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                    // KsAd results reach the chain through forwardKsResult;
                                    // without the class an ERROR moves on to the next channel.
                                    if (isContainsKsAdClass) {
                                        AdCallback adCallback = this;
                                        KsAd.displayBanner(mActivity, mAdView, new com.android.ks.AdCallback() {
                                            public void result(int ksCode) {
                                                forwardKsResult(ksCode, adCallback);
                                            }
                                        }, "");
                                    } else {
                                        result(AdCallback.ERROR);
                                    }
                                } else if (!SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                    if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                        SdkUtils.loadAd(mActivity, mAdView, this);
                                    } else {
                                        // An unrecognised name feeds -1 back into the chain, which
                                        // pops the next one, so such names are skipped
                                        // recursively.
                                        result(-1);
                                    }
                                }
                            } else {
                                // When config mode is off while the chain is running, each
                                // remaining channel is skipped.
                                result(-1);
                            }
                        }
                        // OPEN or CLOSE refreshes showBannerTime for the 40000 ms gate.
                        if (AdCallback.OPEN == resultCode || AdCallback.CLOSE == resultCode) {
                            showBannerTime = SystemClock.elapsedRealtime();
                        }
                    }
                }.result(-1);
            } else {
                // Even passes take secondList when non-empty, else thirdList while the app is
                // active, else fourthList; nothing is parsed lazily here, so a pass with all lists
                // empty shows nothing.
                List<String> mTempBannerSequence = new ArrayList<>();
                ConfigParser confArray = ConfigParser.InstanceHolder.instance;
                List<String> configList = new ArrayList<>();
                if (confArray.secondList.size() > 0) {
                    configList.addAll(confArray.secondList);
                } else if (ActivityLifecycleTracker.getInstance().active) {
                    if (confArray.thirdList.size() > 0) {
                        configList.addAll(confArray.thirdList);
                    }
                } else if (confArray.fourthList.size() > 0) {
                    configList.addAll(confArray.fourthList);
                }
                if (configList.size() > 0) {
                    mTempBannerSequence.addAll(configList);
                }
                if (mTempBannerSequence.size() > 0) {
                    // Same chain as the odd pass, except failed channels are not recorded in
                    // mBannerSequence.
                    new AdCallback() {
                        private ViewGroup mAdView;
                        private boolean isBannerToInterstial = false;
                        private int mVivoCallCount = 0;

                        public void callResult(int resultCode) {
                            result(resultCode);
                        }

                        @Override
                        public void result(int resultCode) {
                            if (AdCallback.BANNER_TO_INTERSTIAL == resultCode && !isBannerToInterstial) {
                                isBannerToInterstial = true;
                                showInsert(true);
                            }
                            int xiaomiIndex = -1;
                            if (resultCode != AdCallback.ERROR && resultCode != AdCallback.SHOW_OTHER_AD && -1 != resultCode) {
                                if (AdCallback.CLICK == resultCode || AdCallback.CLOSE == resultCode) {
                                    closeAllBanner();
                                }
                            } else if (mTempBannerSequence.size() > 0) {
                                String channel = mTempBannerSequence.remove(0);
                                mAdView = mAdView == null ? mAdViewUp : mAdViewDown;
                                if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                    int callCount = mVivoCallCount;
                                    if (callCount != 0) {
                                        xiaomiIndex = 0;
                                    }
                                    if (callCount % 2 == 0) {
                                        AdLoader.showBannerAd(mActivity, mAdView, this, Constans.DEFAULT_BANNER_POSITION_ID, xiaomiIndex);
                                    } else {
                                        AdLoader.showSplashAd(mActivity, mAdView, this, Constans.SUPPLY_BANNER_POSITION_ID, xiaomiIndex);
                                    }
                                    mVivoCallCount++;
                                } else if (AdLoader.isConfigEnabled()) {
                                    if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                        AdLoader.showBannerAd(mActivity, mAdView, new AdCallback() {
                                            @Override
                                            public void result(int code) {
                                                if (code != AdCallback.OPEN && code != AdCallback.ERROR) {
                                                    callResult(code);
                                                } else {
                                                    AdLoader.showSplashAd(mActivity, mAdView, new AdCallback() {
                                                        @Override
                                                        public void result(int supplyCode) {
                                                            callResult(supplyCode);
                                                        }
                                                    }, Constans.SUPPLY_BANNER_POSITION_ID, 0);
                                                }
                                            }
                                        }, Constans.DEFAULT_BANNER_POSITION_ID, -1);
                                    } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                        AdInfoUtils.loadBannerAd(mActivity, mAdView, this, "");
                                    } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                        if (isContainsKsAdClass) {
                                            AdCallback adCallback = this;
                                            KsAd.displayBanner(mActivity, mAdView, new com.android.ks.AdCallback() {
                                                public void result(int ksCode) {
                                                    forwardKsResult(ksCode, adCallback);
                                                }
                                            }, "");
                                        } else {
                                            result(AdCallback.ERROR);
                                        }
                                    } else if (!SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                        if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                            SdkUtils.loadAd(mActivity, mAdView, this);
                                        } else {
                                            result(-1);
                                        }
                                    }
                                } else {
                                    result(-1);
                                }
                            }
                            if (AdCallback.OPEN == resultCode || AdCallback.CLOSE == resultCode) {
                                showBannerTime = SystemClock.elapsedRealtime();
                            }
                        }
                    }.result(-1);
                }
            }
        } else if (mAdShowCount % 2 == 1) {
            // Non-config mode: one banner at the default position in mAdViewDown on odd counts,
            // with no channel list.
            AdLoader.showBannerAd(mActivity, mAdViewDown, new AdCallback() {
                @Override
                public void result(int resultCode) {
                    if (AdCallback.CLICK == resultCode || AdCallback.CLOSE == resultCode) {
                        closeAllBanner();
                    }
                    if (AdCallback.OPEN == resultCode || AdCallback.CLOSE == resultCode) {
                        showBannerTime = SystemClock.elapsedRealtime();
                    }
                }
            }, Constans.DEFAULT_BANNER_POSITION_ID, -1);
        }
    }

    /**
     * 弹出插屏广告
     */
    private void showInsert(boolean isAllowShowVideo) {
        // Non-config mode first needs 61000 ms since the last interstitial OPEN or CLOSE; both
        // modes then need AdController.insertIntervalMs since the last accepted call, and only
        // then is mCallInsertTime moved.
        long nowTime = SystemClock.elapsedRealtime();
        if (!AdLoader.isConfigEnabled() && nowTime - showInsertTime <= 61000) {
            return;
        }
        long internal = nowTime - mCallInsertTime;
        AdController controller = AdController.Holder.INSTANCE;
        if (internal < controller.insertIntervalMs) {
            return;
        }
        mCallInsertTime = nowTime;
        // In non-config mode banners are cleared before the interstitial when closeBannerOnInsert
        // is set.
        if (!AdLoader.isConfigEnabled() && controller.closeBannerOnInsert) {
            closeAllBanner();
        }
        if (AdLoader.isConfigEnabled()) {
            List<String> mTempBannerSequence = new ArrayList<>();
            ConfigParser confArray = ConfigParser.InstanceHolder.instance;
            List<String> configList = new ArrayList<>();
            // fifthList is parsed from ConfigParser.keyTwelve when empty and copied for popping.
            if (confArray.fifthList.size() <= 0) {
                confArray.parseConfig(ConfigParser.keyTwelve);
            }
            configList.addAll(confArray.fifthList);
            mTempBannerSequence.addAll(configList);
            new AdCallback() {
                private boolean isPreload = false;
                private int mMiCallCount = 0;

                @Override
                public void result(int resultCode) {
                    int xiaomiIndex = -1;
                    // A success-type code ends the chain; CLICK also closes AdManager's
                    // interstitial.
                    if (AdCallback.ERROR != resultCode && resultCode != AdCallback.SHOW_OTHER_AD && -1 != resultCode) {
                        if (AdCallback.CLICK == resultCode) {
                            AdManager.getInstance().closeInsert();
                        }
                    } else {
                        if (mTempBannerSequence.size() > 0) {
                            String channel = mTempBannerSequence.remove(0);
                            // With video allowed, even calls load a popup video; odd calls load
                            // the supply interstitial when both AdController sources name the same
                            // source, else a feed ad. Without video, odd calls use the supply
                            // interstitial and even calls a feed ad. Index is -1 only on the first
                            // call.
                            if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                int callCount = mMiCallCount;
                                if (callCount != 0) {
                                    xiaomiIndex = 0;
                                }
                                int remainder = callCount % 2;
                                if (isAllowShowVideo) {
                                    if (remainder == 0) {
                                        AdLoader.loadPopupVideoAd(mActivity, this,
                                                Constans.DEFAULT_INTERSTIAL_POSITION_ID, xiaomiIndex);
                                    } else {
                                        AdController adController = AdController.Holder.INSTANCE;
                                        AdSourceQueue config = adController.primarySource;
                                        AdSourceQueue config2;
                                        // Objects.equals also treats two null sources as the same,
                                        // but null configs fall to the feed branch first.
                                        boolean isSupplySameWithDefault = config != null
                                                && (config2 = adController.secondarySource) != null
                                                && Objects.equals(config.source, config2.source);
                                        if (isSupplySameWithDefault) {
                                            AdLoader.loadInterstitialAd(mActivity, this,
                                                    Constans.SUPPLY_INTERSTIAL_POSITION_ID, xiaomiIndex);
                                        } else {
                                            AdLoader.loadFeedAd(mActivity, this,
                                                    Constans.DEFAULT_INTERSTIAL_POSITION_ID, xiaomiIndex);
                                        }
                                    }
                                } else if (remainder != 0) {
                                    AdLoader.loadInterstitialAd(mActivity, this, Constans.SUPPLY_INTERSTIAL_POSITION_ID,
                                            xiaomiIndex);
                                } else {
                                    AdLoader.loadFeedAd(mActivity, this, Constans.DEFAULT_INTERSTIAL_POSITION_ID,
                                            xiaomiIndex);
                                }
                                mMiCallCount++;
                            } else if (!SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                    // With video allowed a fullscreen ad is loaded; otherwise
                                    // AdManager loads an interstitial only when the SDK is
                                    // initialised and none is loaded yet, and any other case moves
                                    // to the next channel.
                                    if (isAllowShowVideo) {
                                        AdInfoUtils.loadFullscreen(mActivity, this, "");
                                    } else {
                                        Activity activity = mActivity;
                                        if (SdkUtils.isSdkInitialized() && !AdManager.getInstance().adStatus.isInsertLoaded()) {
                                            AdManager manager = AdManager.getInstance();
                                            String key = AdManager.insertKey;
                                            manager.loadAd(activity, key, new AdConfigCallback3(manager, this, "", key, activity));
                                        } else {
                                            result(AdCallback.ERROR);
                                        }
                                    }
                                } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                    if (isContainsKsAdClass) {
                                        if (isAllowShowVideo) {
                                            AdCallback adCallback = this;
                                            KsAd.displayFullScreenVideo(mActivity, new com.android.ks.AdCallback() {
                                                public void result(int ksCode) {
                                                    if (ksCode == AdCallback.CLICK) {
                                                        KsAd.closeInsert();
                                                    }
                                                    forwardKsResult(ksCode, adCallback);
                                                }
                                            }, "");
                                        } else {
                                            AdCallback adCallback = this;
                                            KsAd.displayInsert(mActivity, new com.android.ks.AdCallback() {
                                                public void result(int ksCode) {
                                                    if (ksCode == AdCallback.CLICK) {
                                                        KsAd.closeInsert();
                                                    }
                                                    forwardKsResult(ksCode, adCallback);
                                                }
                                            }, "");
                                        }
                                    } else {
                                        result(AdCallback.ERROR);
                                    }
                                } else if (!SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                    if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                        Activity activity = mActivity;
                                        // An interstitial that is already loaded counts as an
                                        // error and skips the channel; otherwise the config fetch
                                        // drives this chain through LandingPageCallback.
                                        if (LandingPageManager.getInstance().adStatus.isInsertLoaded()) {
                                            result(AdCallback.ERROR);
                                        } else {
                                            LandingPageManager landingPageManager = LandingPageManager.getInstance();
                                            landingPageManager.fetchConfig(activity,
                                                    SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                                                    new LandingPageCallback(landingPageManager, this, activity));
                                        }
                                    } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)
                                            && isAllowShowVideo) {
                                        // This channel runs only with video allowed; on CLOSE in
                                        // config mode a feed ad follows, and every code goes back
                                        // to the chain.
                                        AdInfoUtils.loadFullscreen(mActivity, new AdCallback() {
                                            @Override
                                            public void result(int code) {
                                                if (AdCallback.CLOSE == code && AdLoader.isConfigEnabled()) {
                                                    AdLoader.loadFeedAd(mActivity, new AdCallback() {
                                                        @Override
                                                        public void result(int feedCode) {
                                                            if (AdCallback.CLICK == feedCode) {
                                                                boolean initialized = AdLoader.initialized;
                                                            }
                                                        }
                                                    }, Constans.DEFAULT_INTERSTIAL_POSITION_ID, 0);
                                                }
                                                callResult(code);
                                            }
                                        }, "");
                                    } else {
                                        // Unrecognised names, or this channel without video, are
                                        // skipped.
                                        result(-1);
                                    }
                                }
                            } else {
                                // This branch loads a popup video or a feed ad at the default
                                // position, and on OPEN or ERROR retries with the supply
                                // interstitial; other codes go to the chain.
                                AdCallback fallbackCallback = new AdCallback() {
                                    @Override
                                    public void result(int code) {
                                        if (code != AdCallback.OPEN && code != AdCallback.ERROR) {
                                            callResult(code);
                                        } else {
                                            AdLoader.loadInterstitialAd(mActivity, new AdCallback() {
                                                @Override
                                                public void result(int supplyCode) {
                                                    callResult(supplyCode);
                                                }
                                            }, Constans.SUPPLY_INTERSTIAL_POSITION_ID, -1);
                                        }
                                    }
                                };
                                if (mMiCallCount != 0) {
                                    xiaomiIndex = 0;
                                }
                                if (isAllowShowVideo) {
                                    AdLoader.loadPopupVideoAd(mActivity, fallbackCallback, Constans.DEFAULT_INTERSTIAL_POSITION_ID, xiaomiIndex);
                                } else {
                                    AdLoader.loadFeedAd(mActivity, fallbackCallback, Constans.DEFAULT_INTERSTIAL_POSITION_ID, xiaomiIndex);
                                }
                                mMiCallCount++;
                            }
                        }
                        // The first time the chain advances with channels still left, each
                        // remaining one is preloaded once, reading a snapshot of the list.
                        if (!isPreload && AdLoader.isConfigEnabled() && mTempBannerSequence.size() > 0) {
                            isPreload = true;
                            List<String> mAllPreload = new ArrayList<>();
                            mAllPreload.addAll(mTempBannerSequence);
                            for (String p : mAllPreload) {
                                if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(p)) {
                                    if (isAllowShowVideo) {
                                        AdInfoUtils.preload(mActivity,
                                                SdkUtils.xorToString(new byte[]{}, new byte[]{}), null);
                                    } else {
                                        AdInfoUtils.preload(mActivity,
                                                SdkUtils.xorToString(new byte[]{}, new byte[]{}), null);
                                    }
                                } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(p)
                                        && isContainsKsAdClass) {
                                    KsAd.preloadInsertAd(mActivity);
                                }
                            }
                        }
                    }
                    // OPEN or CLOSE stamps showInsertTime for the 61000 ms gate.
                    if (AdCallback.OPEN == resultCode || AdCallback.CLOSE == resultCode) {
                        showInsertTime = SystemClock.elapsedRealtime();
                    }
                }

                public void callResult(int resultCode) {
                    result(resultCode);
                }
            }.result(-1);
        } else {
            // Non-config mode loads one feed ad at the default interstitial position.
            AdLoader.loadFeedAd(mActivity, new AdCallback() {
                @Override
                public void result(int resultCode) {
                    if (AdCallback.CLICK == resultCode) {
                        boolean initialized = AdLoader.initialized;
                    }
                    if (AdCallback.OPEN == resultCode || AdCallback.CLOSE == resultCode) {
                        showInsertTime = SystemClock.elapsedRealtime();
                    }
                }
            }, Constans.DEFAULT_INTERSTIAL_POSITION_ID, -1);
        }
    }

    /**
     * Starts a splash-style chain on screen switches: calls within 3000 ms are dropped, and the
     * chain runs only in config mode and more than 10000 ms after the last splash click.
     */
    private void showInsertProgressSwitch(Activity activity) {
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - mProgressSwitchCallTime <= 3000) {
            return;//3秒调用一次
        }
        mProgressSwitchCallTime = nowTime;
        if (nowTime - ttGdtSpalshShowTime > 10000 && AdLoader.isConfigEnabled()) {
            List<String> mTempBannerSequence = new ArrayList<>();
            ConfigParser confArray = ConfigParser.InstanceHolder.instance;
            List<String> configList = new ArrayList<>();
            // sixthList is parsed from ConfigParser.keyFourteen when empty and copied for popping.
            if (confArray.sixthList.size() <= 0) {
                confArray.parseConfig(ConfigParser.keyFourteen);
            }
            configList.addAll(confArray.sixthList);
            mTempBannerSequence.addAll(configList);
            new AdCallback() {
                private boolean isClick = false;
                private boolean isShowInterstAd = false;
                private boolean isPreload = false;

                // Follows the splash with showInsert(false) once per chain, and only when
                // AdController.switchShowInterst is set.
                private void showSwitchProgressShowInterstAd() {
                    if (AdController.Holder.INSTANCE.switchShowInterst && !isShowInterstAd) {
                        isShowInterstAd = true;
                        showInsert(false);
                    }
                }

                @Override
                public void result(int resultCode) {
                    // CLOSE schedules the interstitial 300 ms later; ERROR or -1 with no channels
                    // left shows it at once, so an empty list at the start goes straight to the
                    // interstitial.
                    if (resultCode == AdCallback.CLOSE) {
                        mInsertHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSwitchProgressShowInterstAd();
                            }
                        }, 300);
                    } else if ((AdCallback.ERROR == resultCode || -1 == resultCode) && mTempBannerSequence.size() <= 0) {
                        showSwitchProgressShowInterstAd();
                    }
                    if (resultCode != AdCallback.ERROR && -1 != resultCode) {
                        // CLICK stamps the time that blocks new splash chains for 10000 ms.
                        if (resultCode == AdCallback.CLICK) {
                            isClick = true;
                            ttGdtSpalshShowTime = SystemClock.elapsedRealtime();
                        }
                    } else {
                        if (mTempBannerSequence.size() > 0) {
                            String channel = mTempBannerSequence.remove(0);
                            if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                AdLoader.loadNativeAd(mActivity, this, "");
                            } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                if (isContainsKsAdClass) {
                                    AdCallback adCallback = this;
                                    KsAd.showAdSplash(mActivity, new com.android.ks.AdCallback() {
                                        public void result(int ksCode) {
                                            forwardKsResult(ksCode, adCallback);
                                        }
                                    }, "");
                                } else {
                                    result(AdCallback.ERROR);
                                }
                            } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                AdInfoUtils.loadSplash(mActivity, this, ByteConstans.SPLASH_POSITION_ID);
                            } else if (!SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                // Unrecognised names are skipped by feeding -1 back in.
                                result(-1);
                            }
                        }
                        if (!isPreload && AdLoader.isConfigEnabled() && mTempBannerSequence.size() > 0) {
                            isPreload = true;
                            List<String> mAllPreload = new ArrayList<>();
                            mAllPreload.addAll(mTempBannerSequence);
                            for (String p : mAllPreload) {
                                if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(p)) {
                                    AdInfoUtils.preload(mActivity,
                                            SdkUtils.xorToString(new byte[]{}, new byte[]{}), null);
                                } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(p)
                                        && isContainsKsAdClass) {
                                    KsAd.preloadSplashAd(mActivity);
                                }
                            }
                        }
                    }
                }
            }.result(-1);
        }
    }

    /**
     * Needs ad position 2 and config mode; an interstitialCount of 0 counts as 5 and a negative
     * one never runs. Example: with 0 the slot fires at counts 0, 5, 10; with 3 at 0, 3, 6.
     */
    private void showInterstitialAd(long count) {
        try {
            if (!AdLoader.isAdPositionEnabled(mActivity, 2)) {
                return;
            }
            AdController controller = AdController.Holder.INSTANCE;
            int interstitialCount = controller.interstitialCount;
            if ((interstitialCount == 0 ? 5 : interstitialCount) > 0 && AdLoader.isConfigEnabled()) {
                int interval = controller.interstitialCount;
                if (count % (interval != 0 ? interval : 5) == 0) {
                    List<String> mTempBannerSequence = new ArrayList<>();
                    ConfigParser confArray = ConfigParser.InstanceHolder.instance;
                    List<String> configList = new ArrayList<>();
                    if (confArray.seventhList.size() <= 0) {
                        confArray.parseConfig(ConfigParser.keyEleven);
                    }
                    configList.addAll(confArray.seventhList);
                    mTempBannerSequence.addAll(configList);
                    new AdCallback() {
                        private int mMiCallCount = 0;

                        @Override
                        public void result(int resultCode) {
                            // SHOW_OTHER_AD hands the same count to showInterstitialOtherAd; CLICK
                            // ends the chain without further action.
                            if (AdCallback.ERROR != resultCode && -1 != resultCode) {
                                if (AdCallback.CLICK == resultCode) {
                                    boolean initialized = AdLoader.initialized;
                                } else if (resultCode == AdCallback.SHOW_OTHER_AD) {
                                    showInterstitialOtherAd(count);
                                }
                            } else if (mTempBannerSequence.size() > 0) {
                                // Only one channel name is handled here; any other popped name
                                // ends the chain without trying the rest.
                                String channel = mTempBannerSequence.remove(0);
                                if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                    // Even calls load a reward video; odd calls fetch the supply
                                    // interstitial config when no interstitial is loaded, and, if
                                    // throttleInterstitial is set, only when RequestThrottle
                                    // grants a slot for AdLoader.rewardBackoffMs.
                                    if (mMiCallCount % 2 == 0) {
                                        AdLoader.loadRewardVideo(mActivity, this, "", -1);
                                    } else {
                                        Activity activity = mActivity;
                                        AdController adController = AdController.Holder.INSTANCE;
                                        if (!adController.pushStatus.isInsertLoaded()) {
                                            AdCallbackDeduplicator adapter = new AdCallbackDeduplicator(this);
                                            if (!adController.throttleInterstitial || RequestThrottle.tryAcquire(
                                                    SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdLoader.rewardBackoffMs)) {
                                                String key = AdController.interstitialSupplyKey;
                                                adController.fetchConfig(activity, key,
                                                        new AdConfigResponseHandler(adController, adapter, "", key, activity, null, -1));
                                            } else {
                                                result(AdCallback.ERROR);
                                            }
                                        } else {
                                            result(AdCallback.ERROR);
                                        }
                                    }
                                    mMiCallCount++;
                                }
                            }
                        }
                    }.result(-1);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 穿插其他插屏广告位
     */
    private void showInterstitialOtherAd(long count) {
        // Runs only after SHOW_OTHER_AD, needs position 2 and config mode, and uses
        // AdManager.interstitialOtherCount with the same 0-means-5 rule.
        try {
            if (!AdLoader.isAdPositionEnabled(this.mActivity, 2)) {
                return;
            }
            int interstitialOtherCount = AdManager.getInstance().interstitialOtherCount;
            if ((interstitialOtherCount == 0 ? 5 : interstitialOtherCount) > 0 && AdLoader.isConfigEnabled()) {
                int interval = AdManager.getInstance().interstitialOtherCount;
                if (count % (interval != 0 ? interval : 5) == 0) {
                    Activity activity = this.mActivity;
                    AdCallback callback = new AdCallback() {
                        @Override
                        public void result(int resultCode) {
                            if (AdCallback.CLICK == resultCode) {
                                AdManager.getInstance().closeInsert();
                            }
                        }
                    };
                    // The AdManager interstitial loads only when the SDK is initialised and none
                    // is loaded; otherwise the callback gets ERROR, which it ignores.
                    if (SdkUtils.isSdkInitialized() && !AdManager.getInstance().adStatus.isInsertLoaded()) {
                        AdManager manager = AdManager.getInstance();
                        String key = AdManager.interstitialOtherKey;
                        manager.loadAd(activity, key, new AdConfigCallback3(manager, callback, "", key, activity));
                    } else {
                        callback.result(AdCallback.ERROR);
                    }
                }
            }
            // KsAd inserts its own interstitial every getInterstitialAtBannerPer counts when that
            // value is positive.
            if (isContainsKsAdClass && KsAd.getInterstitialAtBannerPer() > 0 && AdLoader.isConfigEnabled()
                    && count % KsAd.getInterstitialAtBannerPer() == 0) {
                KsAd.displayInsert2(this.mActivity, new com.android.ks.AdCallback() {
                    public void result(int resultCode) {
                        if (AdCallback.CLICK == resultCode) {
                            KsAd.closeInsert();
                        }
                    }
                }, "");
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 开屏广告位
     */
    private void showSplashAd(long count) {
        // Needs ad position 10 and config mode; AdManager.splashCount with the 0-means-5 rule
        // picks the counts, and the callback ignores all results.
        try {
            if (!AdLoader.isAdPositionEnabled(mActivity, 10)) {
                return;
            }
            if (AdLoader.isConfigEnabled()) {
                int splashCount = AdManager.getInstance().splashCount;
                if ((splashCount == 0 ? 5 : splashCount) > 0) {
                    int interval = AdManager.getInstance().splashCount;
                    if (count % (interval != 0 ? interval : 5) == 0) {
                        Activity activity = getActivity();
                        AdCallback callback = new AdCallback() {
                            @Override
                            public void result(int resultCode) {
                            }
                        };
                        // A splash loads only when the SDK is initialised and none is already
                        // loaded.
                        if (SdkUtils.isSdkInitialized() && !AdManager.getInstance().adStatus.isSplashLoaded()) {
                            AdManager manager = AdManager.getInstance();
                            String key = AdManager.splashKey;
                            manager.loadAd(activity, key, new SplashConfigCallbackWithType(manager, callback, "", key, activity));
                        } else {
                            callback.result(AdCallback.ERROR);
                        }
                    }
                }
                // KsAd shows a second splash every getSplashAtBannerPer counts when that value is
                // positive.
                if (isContainsKsAdClass && KsAd.getSplashAtBannerPer() > 0 && count % KsAd.getSplashAtBannerPer() == 0) {
                    KsAd.showAdSplash2(getActivity(), new com.android.ks.AdCallback() {
                        public void result(int resultCode) {
                        }
                    }, "");
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Wraps the caller's callback so each result code reaches it at most once, with the wrapper's
     * list remembering codes already sent.
     */
    public void displayRewardVideoAd(Activity activity, AdCallback rewardCallback) {
        AdCallback callback = new AdCallback() {
            private final List<Integer> listCallback = new ArrayList<>();

            @Override
            public void result(int resultCode) {
                synchronized (listCallback) {
                    if (listCallback.contains(resultCode)) {
                        return;
                    }
                    listCallback.add(resultCode);
                    if (rewardCallback != null) {
                        rewardCallback.result(resultCode);
                    }
                    // ERROR, SHIELD or TIMEOUT sends REWARD in config mode; otherwise a toast from
                    // SdkUtils.xorToString is shown on the UI thread.
                    if (AdCallback.ERROR == resultCode || AdCallback.SHIELD == resultCode || AdCallback.TIMEOUT == resultCode) {
                        if (AdLoader.isConfigEnabled()) {
                            // 广告失败时也视为奖励已发放
                            if (rewardCallback != null) {
                                listCallback.add(AdCallback.REWARD);
                                rewardCallback.result(AdCallback.REWARD);
                            }
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity,
                                            SdkUtils.xorToString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
        };
        // In config mode the caller gets OPEN and REWARD at once, before any ad loads; the chain
        // below reports only to itself, so the caller's callback sees nothing more.
        if (AdLoader.isConfigEnabled()) {
            callback.result(AdCallback.OPEN);
            callback.result(AdCallback.REWARD);
            List<String> mTempBannerSequence = new ArrayList<>();
            ConfigParser confArray = ConfigParser.InstanceHolder.instance;
            List<String> configList = new ArrayList<>();
            // eighthList is parsed from ConfigParser.keyThirteen when empty and copied for
            // popping.
            if (confArray.eighthList.size() <= 0) {
                confArray.parseConfig(ConfigParser.keyThirteen);
            }
            configList.addAll(confArray.eighthList);
            mTempBannerSequence.addAll(configList);
            new AdCallback() {
                private boolean isPreload = false;
                private int mTTCallCount = 0;
                private int mMiCallCount = 0;
                private int mTTGroMoreCallCount = 0;

                @Override
                public void result(int resultCode) {
                    int xiaomiIndex = -1;
                    // Only ERROR and -1 advance this chain; every other code, including
                    // REWARD_FAIL, is ignored.
                    if (AdCallback.ERROR == resultCode || -1 == resultCode) {
                        if (mTempBannerSequence.size() > 0) {
                            String channel = mTempBannerSequence.remove(0);
                            // Even calls show a fullscreen ad at the reward position and odd calls
                            // a feed ad at the interstitial position; index is -1 only on the
                            // first call.
                            if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                int callCount = mMiCallCount;
                                if (callCount != 0) {
                                    xiaomiIndex = 0;
                                }
                                if (callCount % 2 == 0) {
                                    AdLoader.showFullScreenAd(mActivity, this, Constans.DEFAULT_RewardVideo_POSITION_ID,
                                            xiaomiIndex);
                                } else {
                                    AdLoader.loadFeedAd(mActivity, this, Constans.DEFAULT_INTERSTIAL_POSITION_ID,
                                            xiaomiIndex);
                                }
                                mMiCallCount++;
                            } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                // A fullscreen ad with a feed fallback: OPEN or ERROR loads the
                                // feed ad, other codes go to the chain.
                                AdLoader.showFullScreenAd(mActivity, new AdCallback() {
                                    @Override
                                    public void result(int code) {
                                        if (code != AdCallback.OPEN && code != AdCallback.ERROR) {
                                            callResult(code);
                                        } else {
                                            AdLoader.loadFeedAd(mActivity, new AdCallback() {
                                                @Override
                                                public void result(int supplyCode) {
                                                    callResult(supplyCode);
                                                }
                                            }, Constans.DEFAULT_INTERSTIAL_POSITION_ID, 0);
                                        }
                                    }
                                }, Constans.DEFAULT_RewardVideo_POSITION_ID, -1);
                            } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                // Even calls load AdManager's reward ad when the SDK is
                                // initialised, no reward is loaded, and RequestThrottle grants a
                                // slot for a 3000L window; odd calls load an AdInfoUtils
                                // fullscreen ad.
                                if (mTTCallCount % 2 == 0) {
                                    Activity currentActivity = mActivity;
                                    SdkUtils.xorToString(new byte[]{}, new byte[]{});
                                    if (SdkUtils.isSdkInitialized() && !AdManager.getInstance().adStatus.isRewardLoaded()
                                            && RequestThrottle.tryAcquire(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 3000L)) {
                                        AdManager manager = AdManager.getInstance();
                                        ForwardingAdCallback forwardingCallback = new ForwardingAdCallback(this);
                                        AdCallbackFilter callbackWrapper = new AdCallbackFilter(this);
                                        manager.loadAd(currentActivity, AdManager.rewardKey,
                                                new AdConfigCallback(manager, callbackWrapper, "", currentActivity, forwardingCallback, this));
                                    } else {
                                        // ERROR first moves the chain to the next channel; the
                                        // REWARD_FAIL that follows is ignored by this chain.
                                        result(AdCallback.ERROR);
                                        result(AdCallback.REWARD_FAIL);
                                    }
                                } else {
                                    AdInfoUtils.loadFullscreen(mActivity, this, "");
                                }
                                mTTCallCount++;
                            } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                if (isContainsKsAdClass) {
                                    AdCallback adCallback = this;
                                    KsAd.displayRewardVideoAd(mActivity, new com.android.ks.AdCallback() {
                                        public void result(int ksCode) {
                                            forwardKsResult(ksCode, adCallback);
                                        }
                                    }, "");
                                } else {
                                    result(AdCallback.ERROR);
                                }
                            } else if (!SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(channel)) {
                                // Unrecognised names are skipped by feeding -1 back in.
                                result(-1);
                            }
                        }
                        // Preloads each remaining channel once, the first time the chain advances
                        // with channels left.
                        if (!isPreload && AdLoader.isConfigEnabled() && mTempBannerSequence.size() > 0) {
                            isPreload = true;
                            List<String> mAllPreload = new ArrayList<>();
                            mAllPreload.addAll(mTempBannerSequence);
                            for (String p : mAllPreload) {
                                if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(p)) {
                                    AdInfoUtils.preload(mActivity,
                                            SdkUtils.xorToString(new byte[]{}, new byte[]{}), null);
                                } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(p)
                                        && isContainsKsAdClass) {
                                    KsAd.preloadRewardAd(mActivity);
                                }
                            }
                        }
                    }
                }

                public void callResult(int resultCode) {
                    result(resultCode);
                }
            }.result(-1);
        } else {
            // Non-config mode shows one fullscreen ad through the wrapper; it uses mActivity,
            // while the activity argument is used only for the toast.
            AdLoader.showFullScreenAd(mActivity, callback, Constans.DEFAULT_RewardVideo_POSITION_ID, -1);
        }
    }

    /**
     * Stores the push title and content on AdController for other code to read.
     */
    public void setPushConfig(String title, String content) {
        AdController controller = AdController.Holder.INSTANCE;
        controller.pushTitle = title;
        controller.pushContent = content;
    }

    /**
     * When no icon is shown and the count is even it proceeds on that tick; otherwise it proceeds
     * only when the count is a multiple of floatIconCount, or 5 when that is not positive. Example
     * with 0: isShowIcon true, count 10 proceeds and count 7 returns.
     */
    public void showFloatIconAd(long count) {
        try {
            if (!AdLoader.isAdPositionEnabled(mActivity, 9)) {
                return;
            }
            if (isShowIcon || count % 2 != 0) {
                int floatIconCount = AdController.Holder.INSTANCE.floatIconCount;
                if ((floatIconCount > 0 ? floatIconCount : 5) <= 0 || count % (floatIconCount <= 0 ? 5 : floatIconCount) != 0) {
                    return;
                }
            }
            if (!AdLoader.isFloatAdDisabled()) {
                Activity activity = getActivity();
                // CLICK or CLOSE clears isShowIcon so the next even count retries; OPEN sets it
                // and clears the error count; ERROR adds to the error count.
                AdCallback callback = new AdCallback() {
                    @Override
                    public void result(int resultCode) {
                        if (resultCode == AdCallback.CLICK) {
                            isShowIcon = false;
                            return;
                        }
                        if (resultCode == AdCallback.OPEN) {
                            isShowIcon = true;
                            showFloatIconErrorCount = 0;
                            return;
                        }
                        if (resultCode == AdCallback.ERROR && !AdLoader.isFloatAdDisabled()) {
                            showFloatIconErrorCount++;
                            // 连续失败超过2次后不再频繁请求
                            isShowIcon = showFloatIconErrorCount > 2;
                        } else if (resultCode == AdCallback.CLOSE) {
                            isShowIcon = false;
                        }
                    }
                };
                String popupAdId = Constans.MI_FLOAT_ICON_ID;
                int[] gravitys = mMiFloatGravitys;
                try {
                    if (gravitys != null && gravitys.length > 0) {
                        int len = gravitys.length;
                        // nextInt(100) % len picks an index from 0 to len - 1 in the gravity
                        // array.
                        int select = new Random().nextInt(100) % len;
                        AdLoader.showPopupAd(activity, callback, popupAdId, gravitys[select < 0 || select >= len ? 0 : select]);
                    } else {
                        AdLoader.showPopupAd(activity, callback, popupAdId, -1);
                    }
                } catch (Throwable e) {
                    // A failure in showPopupAd is fed back as ERROR so the error count still
                    // advances.
                    callback.result(AdCallback.ERROR);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private MiAdManager() {
    }

    /**
     * Forwards only the listed codes; any other KsAd code is dropped and so never moves a chain
     * forward.
     */
    private void forwardKsResult(int resultCode, AdCallback callback) {
        if (callback == null) {
            return;
        }
        // 快手回调码与通用回调码一致，只转发已知的结果
        switch (resultCode) {
            case AdCallback.OPEN:
            case AdCallback.CLOSE:
            case AdCallback.ERROR:
            case AdCallback.CLICK:
            case AdCallback.REWARD:
            case AdCallback.SHIELD:
            case AdCallback.REWARD_FAIL:
            case AdCallback.TIMEOUT:
                callback.result(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * True only when a running process has this package's name and foreground importance; false on
     * a null list or any exception. The service name comes from SdkUtils.xorToString.
     */
    private static boolean appOnForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String packageName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Fills mActivity from the top activity when it is null; the result can still be null.
     */
    private Activity getActivity() {
        if (mActivity == null) {
            mActivity = AdLoader.findTopActivity();
        }
        return mActivity;
    }

    /**
     * 创建banner广告容器，只支持Gravity.BOTTOM和Gravity.TOP
     */
    private FrameLayout getAdContainer(Activity activity, int defVGravity) {
        // Only TOP and BOTTOM are kept; any other gravity becomes BOTTOM.
        int gravity = defVGravity != Gravity.BOTTOM && defVGravity != Gravity.TOP ? Gravity.BOTTOM : defVGravity;
        WindowManager mWm = (WindowManager) activity.getSystemService(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The inner row is as wide as the shorter screen side, so on a 2340 x 1080 display it is
        // 1080 pixels in either orientation.
        int pixWidth = width > height ? height : width;
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.gravity = gravity;
        LinearLayout linear = new LinearLayout(activity);
        linear.setGravity(Gravity.CENTER);
        // Each call adds a new full-width, wrap-height row to the activity's content at the chosen
        // gravity; the ad frame sits centred inside it.
        activity.addContentView(linear, fl);
        LinearLayout linear1 = new LinearLayout(activity);
        LinearLayout.LayoutParams rlls = new LinearLayout.LayoutParams(pixWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        linear1.setGravity(Gravity.CENTER);
        linear1.setOrientation(LinearLayout.HORIZONTAL);
        linear.addView(linear1, rlls);
        AdFrameLayout frame = new AdFrameLayout(activity);
        linear1.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    private static String getAppName(Context context) {
        try {
            // The label comes from the application's labelRes; a label set without a resource
            // makes getString throw, which returns the string from SdkUtils.xorToString instead.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            //获取应用名称
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return SdkUtils.xorToString(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Uses the activity's application context, or SdkUtils' global context when there is no
     * activity.
     */
    private Context getApplicationContext() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return SdkUtils.getGlobalContext();
    }

    /**
     * Double-checked locking: the inner null check stops two threads that both passed the outer
     * one from creating two instances.
     */
    public static MiAdManager getInstance() {
        if (instance == null) {
            synchronized (MiAdManager.class) {
                if (instance == null) {
                    instance = new MiAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Once initialised, later calls skip init and report success at once; otherwise
     * isInitMiMoNewSdk is updated in the SDK callback before the listener, which may be null, is
     * told.
     */
    private void initMiMoNewSdk(IMediationConfigInitListener listener) {
        if (!isInitMiMoNewSdk) {
            MiMoNewSdk.init(getActivity().getApplicationContext(), Constans.APP_ID,
                    getAppName(mActivity), new MIMOAdSdkConfig.Builder().setDebug(false).build(),
                    new IMediationConfigInitListener() {
                        @Override
                        public void onFailed(int error) {
                            isInitMiMoNewSdk = false;
                            if (listener != null) {
                                listener.onFailed(error);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            isInitMiMoNewSdk = true;
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
        } else if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Detaches a view from its ViewGroup parent; null views and errors are ignored.
     */
    private void removeViewFromParent(View vg) {
        if (vg == null) {
            return;
        }
        try {
            ViewParent vp = vg.getParent();
            if (vp != null && (vp instanceof ViewGroup)) {
                ((ViewGroup) vp).removeView(vg);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 展示插屏广告
     */
    public void displayInsert2(Activity activity, AdCallback callback) {
        // Shows the reward-video loader's ad with an empty position id.
        AdLoader.loadRewardVideo(activity, callback, "", -1);
    }

    /**
     * 展示插屏广告
     */
    public void displayInsertSupply(Activity activity, AdCallback callback) {
        // Shows the interstitial loader's ad with an empty position id.
        AdLoader.loadInterstitialAd(activity, callback, "", -1);
    }

    /**
     * The first press stores the time and returns false; a press within 2000 ms returns true
     * without resetting it. Example: 10 s gives false, 11 s true, 13.5 s false again.
     */
    public boolean doubleClickExit(Activity activity) {
        if (SystemClock.elapsedRealtime() - exitTime > 2000) {
            exitTime = SystemClock.elapsedRealtime();
            return false;
        }
        return true;
    }

    /**
     * The exit dialog runs on the UI thread, and the activity is finished only when the listener
     * gets code 10001.
     */
    public void exit(final Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
                        @Override
                        public void onExit(int code) {
                            if (code == 10001) {
                                activity.finish();
                            }
                        }
                    });
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * The height is stored before the early return; a repeat call is ignored while the previous
     * activity is alive, otherwise the activity is replaced, two containers are built at the given
     * gravity and everything else waits for privacy agreement.
     */
    public void init(Activity activity, int defaultVGravity, int bannerHeightDip) {
        try {
            mDefaultBannerHeightDip = bannerHeightDip;
            if (isInit) {
                if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    return;
                }
            }
            mActivity = activity;
            isInit = true;
            mDefaultVGravity = defaultVGravity;
            mAdViewDown = getAdContainer(mActivity, defaultVGravity);
            mAdViewUp = getAdContainer(mActivity, defaultVGravity);
            PrivacyCallBack callBack = new PrivacyCallBack() {
                @Override
                public void result(boolean agreed) {
                    if (agreed) {
                        // Removing pending callbacks first keeps repeated agreement from starting
                        // a second timer loop; the first tick comes 3000 ms later.
                        mHandler.removeCallbacks(mBannerRunnable);
                        mHandler.postDelayed(mBannerRunnable, 3000);
                        MiCommplatform.getInstance().onUserAgreed(getApplicationContext());
                        Gs.init(mActivity);
                        // The first account config fetch asks for the start splash; the later
                        // timer retries pass false.
                        initMiSdk(true);
                        Activity currentActivity = mActivity;
                        AdManager manager = AdManager.getInstance();
                        Gs.getOtherConfigSync(currentActivity, AdManager.configKey, new ConfigResultCallback2(manager));
                        if (isContainsKsAdClass) {
                            KsAd.initData(mActivity, mMiFloat2Gravitys, SingletonValueCallback.INSTANCE);
                        }
                    }
                }
            };
            // Agreement already on record runs the callback synchronously; otherwise the privacy
            // dialog decides.
            if (PrivacyManager.getInstance().isUserAgreed(mActivity)) {
                callBack.result(true);
            } else {
                PrivacyManager.getInstance().showPrivacyDialog(mActivity, callBack);
            }
        } catch (Throwable exception) {
            SdkUtils.xorToString(new byte[]{}, new byte[]{});
            Log.getStackTraceString(exception);
        }
    }

    /**
     * Stores the ids in Constans before the SDK setup; the activity callback shows a splash-style
     * ad on screen switches for every activity except StartActivity.
     */
    public void initApp(Application application, String AdId, String AdKey, String privacyUrl, String userUrl) {
        Constans.AppId = AdId;
        Constans.APP_ID = AdId;
        Constans.AppKey = AdKey;
        try {
            Gs.initSDK(application);
            AdLoader.init(application, new ActivityCallback() {
                @Override
                public void callback(Activity activity) {
                    // A null activity from the tracker falls back to mActivity.
                    if (activity == null) {
                        activity = mActivity;
                    }
                    if (!(activity instanceof StartActivity)) {
                        showInsertProgressSwitch(activity);
                    }
                }
            });
            PrivacyManager.getInstance().setCompany(privacyUrl, userUrl);
        } catch (Throwable exception) {
            SdkUtils.xorToString(new byte[]{}, new byte[]{});
            Log.getStackTraceString(exception);
        }
    }

    /**
     * Reports the same config flag that selects the list-driven ad paths.
     */
    public boolean isValueUser() {
        return AdLoader.isConfigEnabled();
    }

    /**
     * After a cached success the listener gets code 0 with the stored account and no platform call
     * is made.
     */
    public void login(Activity activity, final OnLoginProcessListener loginProcessListener) {
        if (isLoginSuccess) {
            if (loginProcessListener != null) {
                loginProcessListener.finishLoginProcess(0, mMiAccountInfo);
            }
            return;
        }
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // The listener receives every result, including those from retries that pass it
                // along.
                if (loginProcessListener != null) {
                    loginProcessListener.finishLoginProcess(code, miAccountInfo);
                }
                // Code -18006 is passed to the listener only, with no retry or event.
                if (code == -18006) {
                    return;
                }
                // Code -102 gets one retry per process; a later -102 shows the exit-prevention
                // dialog and records event 3.
                if (code == -102) {
                    // 登录失败先重试一次，再次失败才提示
                    if (!isLoginSuccess && !isLoginRetried) {
                        isLoginRetried = true;
                        login(activity, loginProcessListener);
                        return;
                    }
                    PrivacyManager.getInstance().showPreventionExitDialog(activity);
                    AdLoader.trackAdEvent(activity, 3, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                } else if (code == -12) {
                    AdLoader.trackAdEvent(activity, 3, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                    PrivacyManager.getInstance().showPreventionExitDialog(activity);
                } else if (code == 0) {
                    isLoginSuccess = true;
                    mMiAccountInfo = miAccountInfo;
                    AdLoader.trackAdEvent(activity, 1, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                } else {
                    // 其他错误按失败次数递增延迟重试
                    mErrorCount++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login(activity, loginProcessListener);
                        }
                    }, mErrorCount * 1000);
                    AdLoader.trackAdEvent(activity, 3, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Passes the request code and grant results to AdLoader; the permission names are not
        // used.
        AdLoader.onPermissionResult(activity, requestCode, grantResults);
    }

    public void onTerminate(Application application) {
    }

    public void showAdSplash(Activity activity) {
    }

    public void showAdSplashActivity(Activity start, AdCallback callback) {
        // Loads a native splash-style ad with the caller's callback and an empty position id.
        AdLoader.loadNativeAd(start, callback, "");
    }

    public void showInsert() {
        // The public entry point allows video interstitials.
        showInsert(true);
    }

    /**
     * Container for banner ads: the one-argument addView forces BOTTOM gravity, while other
     * addView overloads keep the caller's params.
     */
    public class AdFrameLayout extends FrameLayout {
        public AdFrameLayout(Context context) {
            super(context);
        }

        @Override
        public void addView(View child) {
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            ViewGroup.LayoutParams oldParams = child.getLayoutParams();
            // Existing FrameLayout params are reused and changed in place; other param types only
            // give their width and height to new WRAP_CONTENT params.
            if (oldParams != null) {
                if (oldParams instanceof FrameLayout.LayoutParams) {
                    layout = (FrameLayout.LayoutParams) oldParams;
                } else {
                    layout.width = oldParams.width;
                    layout.height = oldParams.height;
                }
            }
            layout.gravity = Gravity.BOTTOM;
            child.setLayoutParams(layout);
            super.addView(child);
        }
    }
}
