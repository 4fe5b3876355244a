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
            AdController.setFlag01(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag01(settings) ? 1 : 0) == 1);
            AdController.setFlag02(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0) == 1);
            AdController.setFlag03(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag03(settings) ? 1 : 0) == 1);
            AdController.setFlag04(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag04(settings) ? 1 : 0) == 1);
            AdController.setFlag05(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag05(settings) ? 1 : 0) == 1);
            AdController.setFlag06(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag06(settings) ? 1 : 0) == 1);
            AdController.setFlag07(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag07(settings) ? 1 : 0) == 1);
            AdController.setFlag08(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag08(settings) ? 1 : 0) == 1);
            int flag09 = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0);
            if (flag09 > 0) {
                CloseButtonLayout.closeSize = flag09;
            }
            AdController.setFlag09(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag09(settings) ? 1 : 0) == 1);
            AdController.setFlag10(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag10(settings) ? 1 : 0) == 1);
            AdController.setValue11(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue11(settings)));
            AdController.setValue12(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue12(settings)));
            AdController.setText13(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText13(settings)));
            AdController.setText14(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText14(settings)));
            AdController.setText15(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText15(settings)));
            AdController.setText16(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText16(settings)));
            AdController.setText17(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText17(settings)));
            AdController.setFlag18(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag18(settings) ? 1 : 0) == 1);
            AdController.setText19(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText19(settings)));
            AdController.setText20(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText20(settings)));
            AdController.setText21(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText21(settings)));
            AdController.setValue22(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue22(settings)));
            AdController.setText23(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText23(settings)));
            AdController.setText24(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText24(settings)));
            AdController.setPushAppId(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getPushAppId(settings)));
            AdController.setPushAppKey(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getPushAppKey(settings)));
            AdController.setValue27(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue27(settings)));
            AdController.setValue28(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue28(settings)));
            AdController.setValue29(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue29(settings)));
            AdController.setFlag30(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag30(settings) ? 1 : 0) == 1);
            AdController.setFlag31(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag31(settings) ? 1 : 0) == 1);
            AdController.setFlag32(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag32(settings) ? 1 : 0) == 1);
            AdController.setText33(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText33(settings)));

            int helper = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0);
            AdController.setValue34(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue34(settings)));
            AdController.setFlag35(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag35(settings) ? 1 : 0) == 1);
            AdController.setText36(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText36(settings)));
            AdController.setText37(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText37(settings)));
            AdController.setText38(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText38(settings)));
            AdController.setText39(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText39(settings)));
            AdController.setText40(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText40(settings)));
            AdController.setValue41(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue41(settings)));
            AdController.setText42(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText42(settings)));
            AdController.setFlag43(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag43(settings) ? 1 : 0) == 1);
            AdController.setText44(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText44(settings)));
            AdController.setText45(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getText45(settings)));
            
            String text46 = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String features = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), "");
            AdController.setFlag46(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag46(settings) ? 1 : 0) == 1);
            AdController.setValue47(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), -1));
            AdController.setValue48(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), -1));
            String appName = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), "");
            String text56 = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), "");
            AdController.setFlag49(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag49(settings) ? 1 : 0) == 1);
            AdController.setFlag50(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag50(settings) ? 1 : 0) == 1);
            AdController.setFlag51(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag51(settings) ? 1 : 0) == 1);
            AdController.setFlag52(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag52(settings) ? 1 : 0) == 1);
            AdController.setValue53(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue53(settings)));
            AdController.setFlag54(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag54(settings) ? 1 : 0) == 1);
            AdController.setFlag55(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getFlag55(settings) ? 1 : 0) == 1);
            AdController.setValue56(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue56(settings)));
            boolean personalizedAdsEnabled = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 1) == 1;
            String text64 = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}), "");
            AdController.setValue57(settings, json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdController.getValue57(settings)));
            boolean autoRegister = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0) == 1;
            AdController.setText58(settings, json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{})));
            AdController.setValue59(settings, auth);
            AdController.setValue60(settings, cert);

            // 应用字段到helper配置
            if (helper > 0) {
                AdController.getHelper61(settings).setValue(helper);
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
