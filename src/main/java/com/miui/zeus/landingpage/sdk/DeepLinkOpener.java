/*
 * Fires an ACTION_VIEW intent for the deep link and tells the optional callback whether
 * startActivity returned without throwing.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an ad's deep link and tells whether an activity took it.
 */
public class DeepLinkOpener {

    public interface ResultCallback {
        void onResult(boolean success);
    }

    public static void open(Context context, String deepLink, String appId, long adId, ResultCallback callback) {
        boolean success = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            // NEW_TASK lets a non-activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        } catch (Throwable ignored) {
        }
        if (callback != null) {
            callback.onResult(success);
        }
    }
}
