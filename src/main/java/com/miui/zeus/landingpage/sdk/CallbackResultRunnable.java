package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import com.android.gs.mi.AdCallback;

public class CallbackResultRunnable implements Runnable {
    public final AdCallback callback;
    public final String errorCode; // may be null
    public final int resultCode;

    public CallbackResultRunnable(AdCallback callback, String errorCode, int resultCode) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        try {
            if (callback != null) {
                if (!TextUtils.isEmpty(errorCode)) {
                    callback.mErrorCode = errorCode;
                }
                callback.result(resultCode);
            }
        } catch (Throwable t) {
        }
    }
}
