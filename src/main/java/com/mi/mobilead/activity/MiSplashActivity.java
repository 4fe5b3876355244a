package com.mi.mobilead.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.gs.mi.AdCallback;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mi.mobilead.R;
import com.miui.zeus.landingpage.sdk.CallbackRunnable;
import com.miui.zeus.landingpage.sdk.AdManager;
import com.miui.zeus.landingpage.sdk.SplashLoadListener;
import com.miui.zeus.landingpage.sdk.SdkUtils;

import java.lang.ref.WeakReference;

/**
 * 开屏广告Activity
 */
public class MiSplashActivity extends Activity {

    public FrameLayout splashContainer;
    public Handler handler = new Handler(Looper.getMainLooper());

    public String sourceId = "";
    public String codeId = "";

    public static AdCallback adCallback;

    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            finishSplash(MiSplashActivity.this);
        }
    };
    public static void finishSplash(MiSplashActivity activity) {
        activity.handler.removeCallbacks(activity.timeoutRunnable);
        activity.finish();
    }

    public String extraText = "";
    public String extraTag = "";

    public TTAdNative adNative;
    public boolean stopped;


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        handler.postDelayed(timeoutRunnable, 15 * 1000);
        setContentView(R.layout.activity_splash2);
        splashContainer = findViewById(R.id.splash_container);


        adNative = TTAdSdk.getAdManager().createAdNative(this);
        Intent intent = getIntent();
        if (intent != null) {
            String tmpCodeId = intent.getStringExtra(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(tmpCodeId)) {
                codeId = tmpCodeId;
            }
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        float density = getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1;
        }
        float expressWidth = (getResources().getDisplayMetrics().widthPixels / density) + 0.5f;
        int rawWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        float rawHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        int navResId = getApplicationContext().getResources().getIdentifier(SdkUtils.xorToString(new byte[]{}, new byte[]{}), SdkUtils.xorToString(new byte[]{}, new byte[]{}), SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        if (navResId > 0) {
            rawHeight += getApplicationContext().getResources().getDimensionPixelSize(navResId);
        }
        rawHeight = (int) rawHeight;
        density = getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1;
        }
        float expressHeight = (rawHeight / density) + 0.5f;
        expressHeight = ((int) expressHeight);

        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(expressWidth, expressHeight).setImageAcceptedSize(rawWidth, ((int) rawHeight)).build();


        SplashAdListener adListener = new SplashAdListener(this, splashContainer);


        SplashLoadListener adLoadListener = new SplashLoadListener(this, adListener);

        adNative.loadSplashAd(adSlot, adLoadListener, 3000);
    }

    @Override
    public void onResume() {
        if (stopped) {
            handler.removeCallbacks(timeoutRunnable);
            finish();
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            View decor = getWindow().getDecorView();
            int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decor.setSystemUiVisibility(ui);
        }
    }

    public static void postCallback(MiSplashActivity activity, AdCallback adCallback, int result) {
        if (adCallback != null) {
            activity.handler.post(new CallbackRunnable(adCallback, result));
        }
    }
    public class SplashAdListener implements TTSplashAd.AdInteractionListener {

        public SplashAdListener(Activity activity, ViewGroup container) {
            WeakReference<Activity> reference = new WeakReference<>(activity);
        }

        public void onAdClicked(View view, int i) {
            AdManager.getInstance().logAdEvent(getApplicationContext(), codeId, sourceId, SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdCallback.CLICK, "");
            MiSplashActivity.postCallback(MiSplashActivity.this, adCallback, AdCallback.CLICK);
        }

        public void onAdShow(View view, int i) {
            AdManager.getInstance().logAdEvent(getApplicationContext(), codeId, sourceId, SdkUtils.xorToString(new byte[]{}, new byte[]{}), AdCallback.OPEN, "");
            MiSplashActivity.postCallback(MiSplashActivity.this, adCallback, AdCallback.OPEN);
        }

        public void onAdSkip() {
            MiSplashActivity.postCallback(MiSplashActivity.this, adCallback, AdCallback.CLOSE);
            finishSplash(MiSplashActivity.this);
        }

        public void onAdTimeOver() {
            MiSplashActivity.postCallback(MiSplashActivity.this, adCallback, AdCallback.CLOSE);
            finishSplash(MiSplashActivity.this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeoutRunnable);
        adCallback = null;
    }

    public void onStop() {
        super.onStop();
        stopped = true;
    }
    static {
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
    }
}
