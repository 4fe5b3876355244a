// Stand-in for the Xiaomi MiMo mediation ad SDK: MiMoNewSdk, its entry point. Init answers onSuccess on the main looper.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    private static boolean sPersonalizedAdEnabled = true;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        sPersonalizedAdEnabled = enabled;
    }
}
