// Stand-in for the Xiaomi game-centre sign-in SDK: OnExitListner (the SDK's spelling), the answer of miAppExit.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
