package com.mi.mobilead.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.gs.mi.AdCallback;
import com.miui.zeus.landingpage.sdk.SplashConfigCallbackWithType;
import com.miui.zeus.landingpage.sdk.AdManager;
import com.miui.zeus.landingpage.sdk.SdkUtils;

public class PortraitSplashActivity extends Activity {


    public Handler handler = new Handler(Looper.getMainLooper());

    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            finishSplash();
        }
    };
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        try {
            TextView textView = new TextView(this);
            textView.setText(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(25);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            setContentView(textView, layoutParams);
        } catch (Throwable ignored) {
        }
        handler.postDelayed(timeoutRunnable, 15 * 1000);
        try {
            Bundle args = getIntent().getExtras();
            String sourceId = args.getString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String adType = args.getString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            boolean useSelfPlatform = args.getBoolean(SdkUtils.xorToString(new byte[]{}, new byte[]{}), false);
            if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(adType)) {
                if (useSelfPlatform) {

                    return;
                }
                AdManager adManager = AdManager.getInstance();
                adManager.loadAd(this, AdManager.splashKey,
                        new SplashConfigCallbackWithType(adManager, new AdCallback(){

                       @Override
                       public void result(int result) {
                           if (AdCallback.ERROR == result || AdCallback.CLOSE == result) {
                               finishSplash();
                           }
                       }
                   },sourceId,AdManager.splashKey,this));
            } else if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(adType)) {
            }
        } catch (Throwable ignored) {
            finishSplash();
        }
    }

    public final void finishSplash() {
        handler.removeCallbacks(timeoutRunnable);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            View decor = getWindow().getDecorView();
            int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decor.setSystemUiVisibility(ui);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public boolean paused = false;

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        if (paused) {
            finishSplash();
        }
        super.onResume();
    }
    public static final int defaultResult = 0;
}
