package com.miui.zeus.landingpage.sdk;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Result of the ByteDance SDK init: marks the SDK ready on success, ends the init in both cases and hands the result on.
 */
public class SdkInitCallback implements TTAdSdk.InitCallback {
    public final ResultCallback callback;
    public final Application application;
    public final String appId;

    public SdkInitCallback(ResultCallback callback, Application application, String appId) {
        this.callback = callback;
        this.application = application;
        this.appId = appId;
    }

    @Override
    public void success() {
        SdkUtils.adSdkReady = true;
        AdInfoUtils.isInitting = false;
        if (callback != null) {
            callback.success();
        }
    }

    @Override
    public void fail(int code, String msg) {
        AdInfoUtils.isInitting = false;
        if (callback != null) {
            callback.fail(code, msg);
        }
    }
}
