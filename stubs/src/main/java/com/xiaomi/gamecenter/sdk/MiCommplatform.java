// Stand-in for the Xiaomi game-centre sign-in SDK: MiCommplatform. miLogin answers (on the main looper) with the code that the system
// property mi.login.code gives (default 0, success, with an account); miAppExit answers 10001; onUserAgreed records
// the agreement.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform {
    private static final MiCommplatform sInstance = new MiCommplatform();
    private final Handler handler = new Handler(Looper.getMainLooper());
    public boolean userAgreed;

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = Integer.getInteger("mi.login.code", 0);
                listener.finishLoginProcess(code, code == 0 ? new MiAccountInfo() : null);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(10001);
            }
        });
    }

    public void onUserAgreed(Context context) {
        userAgreed = true;
    }
}
