package com.google.faker;

import android.app.Application;
import android.content.Context;

import com.game.BallBlast.MainActivity;
import com.unity3d.player.UnityPlayer;

public class FakerHelper {

    static {
        System.loadLibrary("native-lib");
    }

    public static native void fakeDex(Context context);

    public static native void fakeApp(Application application);

    public static void onJniCall(String msg) {
        if (msg.contains("showInterstitial")) {
            MainActivity mainActivity = (MainActivity) UnityPlayer.currentActivity;
            String key = msg.replace("showInterstitial", "");
            mainActivity.showInterstitial(key);
        }else if (msg.contains("ShowRewardAd")) {
            MainActivity mainActivity = (MainActivity) UnityPlayer.currentActivity;
            String key = msg.replace("ShowRewardAd", "");
            mainActivity.setKey(key);
        }
    }
}
