package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import com.android.support.sdk.Gs;

import org.json.JSONObject;

/**
 * The base config's answer from Gs, handed on to a {@link BaseConfigCallback}: whether to show the privacy dialog,
 * the privacy and agreement urls, and whether login is needed. Without an answer the dialog is shown and login asked.
 */
public class ConfigResultCallback implements Gs.ConfigCallback {
    public final BaseConfigCallback callback;

    public ConfigResultCallback(BaseConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String result) {
        boolean showPrivacy = true;
        String gameUrl = "";
        String agreementUrl = "";
        boolean needLogin = true;
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                showPrivacy = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 1) == 1;
                gameUrl = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                agreementUrl = json.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                needLogin = json.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 1) == 1;
            }
        } catch (Throwable ignored) {
        }
        if (callback != null) {
            callback.callback(showPrivacy, gameUrl, agreementUrl, needLogin);
        }
    }
}
