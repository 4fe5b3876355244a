// Stand-in for the Xiaomi game-centre sign-in SDK: OnLoginProcessListener, the answer of miLogin.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo info);
}
