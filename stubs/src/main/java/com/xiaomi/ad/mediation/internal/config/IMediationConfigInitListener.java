// Stand-in for the Xiaomi MiMo mediation ad SDK: IMediationConfigInitListener, the answer of MiMoNewSdk.init.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
