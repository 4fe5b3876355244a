// Stand-in for the host game's activity (com.game.BallBlast.MainActivity): it starts MiAdManager with a bottom banner
// of 50 dip, and the game's calls for an interstitial and a rewarded video go to MiAdManager; it keeps the key of the
// last call and the last result code of the rewarded video.
package com.game.BallBlast;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.android.gs.mi.AdCallback;
import com.android.mi.MiAdManager;

public class MainActivity extends Activity {
    public String key;
    public int lastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiAdManager.getInstance().init(this, Gravity.BOTTOM, 50);
    }

    public void showInterstitial(String key) {
        this.key = key;
        MiAdManager.getInstance().showInsert();
    }

    public void setKey(String key) {
        this.key = key;
        MiAdManager.getInstance().displayRewardVideoAd(this, new AdCallback() {
            @Override
            public void result(int code) {
                lastResult = code;
            }
        });
    }
}
