/*
 * Parses a remote JSON config string and writes its values into the given AdManager through static
 * setters that take the instance. Most flags are read as integers where only 1 means true, and
 * they default to the current value, so a missing key keeps the existing setting. The two counts,
 * the throttle window and the filter pattern are read early but applied only at the end. Any
 * exception, including the one thrown for empty input, is caught and ignored, so setters called
 * before the failure keep their new values and later ones are skipped.
 */
package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import com.android.support.sdk.Gs;

import org.json.JSONObject;

/**
 * 解析远程配置并写入 {@link AdManager}.
 */
public class ConfigResultCallback2 implements Gs.ConfigCallback {

    public final AdManager settings;

    public ConfigResultCallback2(AdManager settings) {
        this.settings = settings;
    }

    @Override
    public void onResult(String result) {
        try {
            // A null or empty result throws straight into the catch before any setter runs, so the
            // settings stay exactly as they were.
            if (TextUtils.isEmpty(result)) {
                throw new Exception(SdkUtils.xorToString(new byte[]{},
                        new byte[]{}));
            }
            JSONObject jsonObject = new JSONObject(result + "");

            jsonObject.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            // Read now and applied after the remote block; optInt yields 0 when the key is absent,
            // so a missing count still overwrites the stored one with 0.
            final int interstitialOtherCount = jsonObject.optInt(SdkUtils.xorToString(new byte[]{},
                    new byte[]{}));
            final int splashCount = jsonObject.optInt(SdkUtils.xorToString(new byte[]{},
                    new byte[]{}));
            jsonObject.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            // The fallback is the current flag as 1 or 0, so an absent key leaves it unchanged,
            // while any present value other than 1, such as 2, turns it off.
            AdManager.setSkipInstalled(settings, jsonObject.optInt(
                            SdkUtils.xorToString(new byte[]{},
                                    new byte[]{}),
                            (AdManager.isSkipInstalled(settings)) ? 1 : 0) == 1);

            AdManager.setPopupEnabled(settings, jsonObject.optInt(
                            SdkUtils.xorToString(new byte[]{},
                                    new byte[]{}),
                            (AdManager.isPopupEnabled(settings)) ? 1 : 0) == 1);
            // Unlike the other flags, the fallback here is always 1, so an absent key switches
            // this setting on whatever it was before.
            AdManager.setUseSplashActivity(settings, jsonObject.optInt(
                    SdkUtils.xorToString(new byte[]{},
                            new byte[]{}),
                    (true) ? 1 : 0) == 1);
            AdManager.setFeatureFour(settings, jsonObject.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{})
                    ,
                    (AdManager.isFeatureFour(settings)) ? 1 : 0) == 1);

            AdManager.setFeatureFive(settings, jsonObject.optInt(
                            SdkUtils.xorToString(new byte[]{},
                                    new byte[]{}),
                            (AdManager.isFeatureFive(settings)) ? 1 : 0) == 1);
            AdManager.setFeatureSix(settings, jsonObject.optInt(
                            SdkUtils.xorToString(new byte[]{},
                                    new byte[]{}),
                            (AdManager.isFeatureSix(settings)) ? 1 : 0) == 1);

            // Defaults to 0, which the check near the end treats as "leave the throttle window
            // alone".
            final int attrThrottleWindow = jsonObject.optInt(
                    SdkUtils.xorToString(new byte[]{}, new byte[]{}), 0);
            // Timeout and retry count fall back to fixed values (3000 and 0), not the current
            // ones, so an absent key resets them.
            AdManager.setTimeoutMs(settings,
                    jsonObject.optInt(
                            SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                            3000));
            AdManager.setRetryCount(settings,
                    jsonObject.optInt(
                            SdkUtils.xorToString(new byte[]{},
                                    new byte[]{}),
                            0));

            AdManager.setFeatureSeven(settings, jsonObject.optInt(
                            SdkUtils.xorToString(new byte[]{},
                                    new byte[]{}),
                            (AdManager.isFeatureSeven(settings)) ? 1 : 0) == 1);

            // optString gives an empty string when the key is absent, and that value is still
            // passed to the filter at the end.
            final String filterPattern = jsonObject.optString(
                    SdkUtils.xorToString(new byte[]{},
                            new byte[]{}));

            AdManager.setFeatureEight(settings, jsonObject.optInt(
                            SdkUtils.xorToString(new byte[]{},
                                    new byte[]{}),
                            (AdManager.isFeatureEight(settings)) ? 1 : 0) == 1);

            // These numeric and text fields fall back to the current value, so they change only
            // when the key is present.
            AdManager.setLevel(settings, jsonObject.optInt(
                    SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdManager.getLevel(settings))
            );

            AdManager.setLabel(settings, jsonObject.optString(
                    SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdManager.getLabel(settings))
            );
            AdManager.setMode(settings, jsonObject.optInt(
                    SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdManager.getMode(settings))
            );
            AdManager.setLimit(settings, jsonObject.optInt(
                    SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdManager.getLimit(settings))
            );
            AdManager.setDelay(settings, jsonObject.optInt(
                    SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdManager.getDelay(settings))
            );

            // This block runs only when the key is present, so configReady and the synced copies
            // stay untouched when the config omits it.
            if (jsonObject.has(SdkUtils.xorToString(new byte[]{}, new byte[]{}))) {
                AdManager.setRemoteEnabled(settings, jsonObject.optInt(
                        SdkUtils.xorToString(new byte[]{}, new byte[]{}),
                        (AdManager.isRemoteEnabled(settings)) ? 1 : 0) == 1
                );
                AdManager.setConfigReady(settings, true);
                // The stored flag is copied into remoteFlag and the three sync calls only after it
                // is updated, so they all see the same final value.
                settings.remoteFlag = AdManager.isRemoteEnabled(settings);
                AdManager.syncRemoteFlagOne(settings, AdManager.isRemoteEnabled(settings));
                AdManager.syncRemoteFlagTwo(settings, AdManager.isRemoteEnabled(settings));
                AdManager.syncRemoteFlagThree(settings, AdManager.isRemoteEnabled(settings));
            }
            AdManager.setInterstitialOtherCount(settings, interstitialOtherCount);
            AdManager.setSplashCount(settings, splashCount);

            // A window of 0 or below is ignored, which keeps the throttle's existing window when
            // the key is missing.
            if (attrThrottleWindow > 0) {
                AdManager.getThrottle(settings).setWindow(attrThrottleWindow);
            }
            AdManager.getFilter(settings).setPattern(filterPattern);
        } catch (Throwable e) {
        }
    }


}
