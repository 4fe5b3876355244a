// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: TTAdSdk, its entry point. Init answers success on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final TTAdManager sAdManager = new TTAdManager();
    private static boolean sInitSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sInitSuccess = true;
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }
}
