package com.android.mi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.privacy.PrivacyCallBack;
import com.game.privacy.PrivacyManager;
import com.app.ads.LogoView;
import com.miui.zeus.landingpage.sdk.AdLoader;
import com.miui.zeus.landingpage.sdk.SdkUtils;
import com.miui.zeus.landingpage.sdk.BaseConfigCallback;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.Iterator;

public class StartActivity extends Activity {
    public static OnlineStartTimeCallback onlineStartTimeCallback;
    public static UserAgreedPrivacyCallback sUserAgreedPrivacyCallback;
    private static boolean isPrivacyCallback;
    private static Class<?> sAppMainActivity;
    private Activity mActivity;
    private boolean isNeedLogin;

    public StartActivity() {
        this.isNeedLogin = true;
    }

    public static int dip2px(Context context, float f) {
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    private Class<?> getAppMainActivity() {
        try {
            Intent intent = new Intent();
            intent.setAction(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            intent.setPackage(getPackageName());
            Iterator<ResolveInfo> it = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL).iterator();
            if (it.hasNext()) {
                return Class.forName(it.next().activityInfo.name);
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void login() {
        MiAdManager.getInstance().login(this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                if (code == 0) {
                    StartActivity.this.toNextActivity();
                }
            }
        });
    }

    private void toNextActivity() {
        Intent intent;
        try {
            if (sAppMainActivity == null) {
                sAppMainActivity = getAppMainActivity();
            }
            if (sAppMainActivity != null) {
                intent = new Intent(this, sAppMainActivity);
            } else {
                intent = new Intent();
                intent.setAction(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                intent.addCategory(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            }
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Throwable ignored) {
        }
        StartActivity.this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        try {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setBackgroundColor(Color.WHITE);
            setContentView(linearLayout);
            LogoView logoView = new LogoView(this);
            int logoSize = SdkUtils.dpToPx(this, 50.0f);
            linearLayout.addView(logoView, new ViewGroup.LayoutParams(logoSize, logoSize));

            TextView textView = new TextView(this);
            textView.setText(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(35);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            linearLayout.addView(textView, layoutParams);

            TextView textView2 = new TextView(this);
            textView2.setText(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            textView2.setTextColor(Color.parseColor(SdkUtils.xorToString(new byte[]{}, new byte[]{})));
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
            textView2.setTextSize(35);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.CENTER;
            layoutParams2.topMargin = SdkUtils.dpToPx(getApplicationContext(), 100.0f);
            linearLayout.addView(textView2, layoutParams2);
        } catch (Throwable ignored) {
        }
        PrivacyCallBack privacyCallBack = new PrivacyCallBack() {
            @Override
            public void result(boolean agreed) {
                if (agreed) {
                    try {
                        if (!StartActivity.isPrivacyCallback && StartActivity.sUserAgreedPrivacyCallback != null) {
                            StartActivity.isPrivacyCallback = true;
                            StartActivity.sUserAgreedPrivacyCallback.userAgreed();
                        }
                    } catch (Throwable ignored) {
                    }
                    MiCommplatform.getInstance().onUserAgreed(StartActivity.this.getApplicationContext());
                    if (isNeedLogin) {
                        login();
                    } else {
                        toNextActivity();
                    }
                }
            }
        };
        if (PrivacyManager.getInstance().isUserAgreed(mActivity)) {
            AdLoader.fetchBaseConfig(mActivity, new BaseConfigCallback() {
                @Override
                public void callback(boolean showPrivacy, String gameUrl, String policy, boolean isNeedLogin) {
                    StartActivity.this.isNeedLogin = isNeedLogin;
                    privacyCallBack.result(true);
                }
            });
        } else if (onlineStartTimeCallback == null || onlineStartTimeCallback.canOnline()) {
            AdLoader.fetchBaseConfig(mActivity, new BaseConfigCallback() {
                @Override
                public void callback(boolean showPrivacy, String gameUrl, String agreementUrl, boolean needLogin) {
                    StartActivity.this.isNeedLogin = needLogin;
                    if (!TextUtils.isEmpty(gameUrl)) {
                        PrivacyManager.getInstance().setGamePrivateUrl(StartActivity.this.mActivity, gameUrl);
                    }
                    if (!TextUtils.isEmpty(agreementUrl)) {
                        PrivacyManager.getInstance().setAgreementUrl(StartActivity.this.mActivity, agreementUrl);
                    }
                    if (showPrivacy) {
                        PrivacyManager.getInstance().showPrivacyDialog(StartActivity.this.mActivity, privacyCallBack);
                    } else {
                        privacyCallBack.result(true);
                    }
                }
            });
        } else {
            PrivacyManager.getInstance().showPrivacyDialog(this.mActivity, privacyCallBack);
        }
    }

    public interface OnlineStartTimeCallback {
        boolean canOnline();
    }

    public interface UserAgreedPrivacyCallback {
        void userAgreed();
    }
}
