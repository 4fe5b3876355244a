package com.android.mi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.miui.zeus.landingpage.sdk.AdLoader;
import com.miui.zeus.landingpage.sdk.AdController;
import com.miui.zeus.landingpage.sdk.PendingFlushTask;
import com.miui.zeus.landingpage.sdk.SdkUtils;

public class MiActivity extends Activity {

    @Override
    public void onPause() {
        super.onPause();
        AdController instance = AdController.Holder.INSTANCE;
        Context applicationContext = getApplicationContext();
        instance.executor.execute(new PendingFlushTask(instance, applicationContext));
    }


    public static void NavigationBarStatusBar(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    private void setSystemUIVisible(boolean visible) {
        try {
            int i = visible ? 4352 : 5894;
            getWindow().getDecorView().setSystemUiVisibility(i);
        } catch (Throwable ignored) {
        }
    }

    // Keeps the task in the background instead of finishing when enabled.
    @Override
    public void finish() {
        if (!AdLoader.isConfigEnabled()) {
            super.finish();
            return;
        }
        moveTaskToBack(true);
        Intent intent = new Intent(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AdLoader.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NavigationBarStatusBar(this, hasFocus);
    }

    public void openFullScreenModel() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(attributes);
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility() | 0x406;
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }
}
