package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.android.support.sdk.Gs;
import com.app.ads.CloseButtonLayout;
import com.mi.mobilead.push.MiPushManager;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.json.JSONObject;

public class RemoteConfigCallback implements Gs.ConfigCallback {
    public final AdController settings;
    public final LoginCallback loginCallback;
    public final Activity activity;

    public RemoteConfigCallback(AdController settings, LoginCallback callback, Activity activity) {
        this.settings = settings;
        this.loginCallback = callback;
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        boolean loginAnswered = false;
        try {
            if (TextUtils.isEmpty(response)) {
                throw new Exception(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            }

            JSONObject json = new JSONObject(response);

            // 解析专用字段
            int auth = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            int cert = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String appKey = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String id = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String nick = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String token = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String ext = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));

            // 解析运行时配置字段
            AdController.setConfigEnabled(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getConfigEnabled(settings) ? 1 : 0) == 1);
            AdController.setFlag02(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0) == 1);
            AdController.setFrequencyLimitEnabled(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFrequencyLimitEnabled(settings) ? 1 : 0) == 1);
            AdController.setConsentGranted(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getConsentGranted(settings) ? 1 : 0) == 1);
            AdController.setPermissionBypass(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getPermissionBypass(settings) ? 1 : 0) == 1);
            AdController.setDebugMode(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getDebugMode(settings) ? 1 : 0) == 1);
            AdController.setCacheEnabled(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getCacheEnabled(settings) ? 1 : 0) == 1);
            AdController.setExpiredCheck(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getExpiredCheck(settings) ? 1 : 0) == 1);
            int closeSize = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0);
            if (closeSize > 0) {
                CloseButtonLayout.closeSize = closeSize;
            }
            AdController.setUseNewClose(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getUseNewClose(settings) ? 1 : 0) == 1);
            AdController.setClickEnabled(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getClickEnabled(settings) ? 1 : 0) == 1);
            AdController.setRefreshInterval(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getRefreshInterval(settings)));
            AdController.setBannerGravity(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getBannerGravity(settings)));
            AdController.setPositionConfig(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getPositionConfig(settings)));
            AdController.setAdSwitchesConfig(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getAdSwitchesConfig(settings)));
            AdController.setEnabledTypes(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getEnabledTypes(settings)));
            AdController.setSaveTypes(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getSaveTypes(settings)));
            AdController.setFlagTypes(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlagTypes(settings)));
            AdController.setEnabled(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getEnabled(settings) ? 1 : 0) == 1);
            AdController.setSlotTypes(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getSlotTypes(settings)));
            AdController.setAdTypes(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getAdTypes(settings)));
            AdController.setText21(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText21(settings)));
            AdController.setFloatIconCount(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFloatIconCount(settings)));
            AdController.setText23(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText23(settings)));
            AdController.setText24(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText24(settings)));
            AdController.setPushAppId(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getPushAppId(settings)));
            AdController.setPushAppKey(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getPushAppKey(settings)));
            AdController.setInterstitialCount(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getInterstitialCount(settings)));
            AdController.setInsertIntervalMs(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getInsertIntervalMs(settings)));
            AdController.setShowDelay(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getShowDelay(settings)));
            AdController.setFeedEnabled(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFeedEnabled(settings) ? 1 : 0) == 1);
            AdController.setDisabled(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getDisabled(settings) ? 1 : 0) == 1);
            AdController.setFullScreenEnabled(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFullScreenEnabled(settings) ? 1 : 0) == 1);
            AdController.setText33(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText33(settings)));

            int helper = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0);
            AdController.setMinShowDelay(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getMinShowDelay(settings)));
            AdController.setShowSplashOnStart(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getShowSplashOnStart(settings) ? 1 : 0) == 1);
            AdController.setText36(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText36(settings)));
            AdController.setText37(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText37(settings)));
            AdController.setText38(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText38(settings)));
            AdController.setText39(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText39(settings)));
            AdController.setText40(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText40(settings)));
            AdController.setLoadTimeout(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getLoadTimeout(settings)));
            AdController.setText42(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText42(settings)));
            AdController.setInterstShowReward(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getInterstShowReward(settings) ? 1 : 0) == 1);
            AdController.setText44(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText44(settings)));
            AdController.setText45(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText45(settings)));
            
            String text46 = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String features = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), "");
            AdController.setSwitchShowInterst(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getSwitchShowInterst(settings) ? 1 : 0) == 1);
            AdController.setAdFormat(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), -1));
            AdController.setValue48(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), -1));
            String appName = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), "");
            String text56 = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), "");
            AdController.setCloseBannerOnInsert(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getCloseBannerOnInsert(settings) ? 1 : 0) == 1);
            AdController.setThrottleInterstitial(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getThrottleInterstitial(settings) ? 1 : 0) == 1);
            AdController.setDebugEnabled(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getDebugEnabled(settings) ? 1 : 0) == 1);
            AdController.setDirectMode(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getDirectMode(settings) ? 1 : 0) == 1);
            AdController.setMinPrice(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getMinPrice(settings)));
            AdController.setLaunchAfterInstall(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getLaunchAfterInstall(settings) ? 1 : 0) == 1);
            AdController.setUseCloseLayout(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getUseCloseLayout(settings) ? 1 : 0) == 1);
            AdController.setValue56(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue56(settings)));
            boolean personalizedAdsEnabled = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 1) == 1;
            String text64 = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), "");
            AdController.setPushDelay(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getPushDelay(settings)));
            boolean autoRegister = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0) == 1;
            AdController.setText58(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{})));
            AdController.setValue59(settings, auth);
            AdController.setValue60(settings, cert);

            // 应用字段到helper配置
            if (helper > 0) {
                AdController.getQualityConfig(settings).setValue(helper);
            }

            MiMoNewSdk.setPersonalizedAdEnabled(personalizedAdsEnabled);
            ConfigParser.getInstance().parseConfig(features);

            if (settings.isEnabled()) {
                AdController.getHelper62(settings).setText(text46);
                AdController.getHelper63(settings).setText(text64);
            }

            boolean miLogin = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 1) == 1;
            boolean miLoginFail = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 1) == 1;

            // 处理登录回调（只回调一次，之后的异常不再回调）
            loginAnswered = true;
            if (loginCallback != null) {
                if (miLoginFail) {
                    loginCallback.callback(false, "", "", "", "");
                } else {
                    loginCallback.callback(true, id, nick, token, ext);
                }
            }
            if (miLogin && loginCallback != null) {
                loginCallback.loginMi();
            }

            // 初始化SDK
            if (!TextUtils.isEmpty(appKey)) {
                MiMoNewSdk.init(activity, appKey, AppUtils.getAppLabel(activity),
                        new MIMOAdSdkConfig.Builder().setDebug(false).build(),
                        new IMediationConfigInitListener() {
                            @Override
                            public void onSuccess() {
                                System.out.println(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                System.out.println(SdkUtils.xorToString(new byte[]{}, new byte[]{}) + errorCode);
                            }
                        });
            }

            AdController.getHelper64(settings).setText(appName);
            AdController.getHelper65(settings).setText(text56);

            AdManager.getInstance().refresh();
            
            // 推送注册
            if (!TextUtils.isEmpty(AdController.getPushAppId(settings)) && !TextUtils.isEmpty(AdController.getPushAppKey(settings))) {
                MiPushManager.getInstance().registerPush(
                        activity.getApplicationContext(),
                        AdController.getPushAppId(settings),
                        AdController.getPushAppKey(settings)
                );
            }
            
            if (settings.isEnabled() && autoRegister) {
                settings.startPushRegistration(activity);
            }
        } catch (Throwable t) {
            if (loginCallback != null && !loginAnswered) {
                loginCallback.callback(false, "", "", "", "");
                loginCallback.loginMi();
            }
        }
    }
}
