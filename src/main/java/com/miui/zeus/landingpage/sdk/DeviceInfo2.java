/*
 * Gathers basic device and app facts into public fields and renders them as JSON in two shapes.
 * collect fills the platform, model, OS release, fixed SDK and flavour strings, package name,
 * version code and name, and whether adb is enabled. Each package or settings lookup falls back
 * quietly to a default. Both renderers add the device brand and DeviceInfo's static openCount and
 * firstOpenTime at the moment they run.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 {
    public static DeviceInfo2 collect(Context context) {
        DeviceInfo2 info = new DeviceInfo2();
        try {
            info.platform = "android";
            info.deviceModel = Build.MODEL;
            info.osVersion = Build.VERSION.RELEASE;
            // Evaluates to the string 689.
            info.sdkVersion = String.valueOf(89 + 600);
            info.appFlavor = String.valueOf(1);
            info.packageName = context.getPackageName();
            int versionCode = 0;
            try {
                // A lookup failure leaves versionCode at 0, and the package lookup is repeated
                // separately for versionName.
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 16).versionCode;
            } catch (Throwable ignored) {
            }
            info.versionCode = versionCode;
            String versionName = "";
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 16).versionName;
            } catch (Throwable ignored) {
            }
            info.versionName = versionName;
            boolean adb = false;
            try {
                // Reads the global adb_enabled setting; any positive value counts as enabled, and
                // a failure leaves it false.
                adb = Settings.Global.getInt(context.getContentResolver(), "adb_enabled", 0) > 0;
            } catch (Exception ignored) {
            }
            info.adbEnabled = adb;
        } catch (Exception e) {
            TextUtils.isEmpty("Error initializing Tapjoy parameters.");
        }

        // Returned even if an exception stopped collection partway, with the remaining fields left
        // at their defaults.
        return info;
    }

    public int versionCode;
    public String versionName;
    public String osVersion;
    public String sdkVersion;
    public String appFlavor;
    public String packageName;
    public String deviceModel;
    public String platform;
    public boolean adbEnabled;

    /**
     * Builds a new JSON text on each call, falling back to an empty object {} on a JSONException.
     */
    @Override
    public String toString() {
        JSONObject o;
        try {
            o = new JSONObject();
            o.put("openCount", DeviceInfo.openCount);
            o.put("firstOpenTime", DeviceInfo.firstOpenTime);
            o.put("platform", platform);
            o.put("brand", Build.BRAND);
            o.put("deviceName", deviceModel);
            o.put("osVersion", osVersion);
            o.put("sdkVersion", sdkVersion);
            o.put("", appFlavor);
            o.put("packageName", packageName);
            o.put("vCode", versionCode);
            o.put("vName", versionName);
            // The flag is written as 1 or 0, not as a boolean.
            o.put("", adbEnabled ? 1 : 0);
        } catch (JSONException e) {
            o = new JSONObject();
        }
        return o.toString();
    }

    /**
     * Unlike toString, this returns a JSONObject for the request methods to extend, has no
     * platform entry and puts the package name under pkg. A JSONException yields an empty object.
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("", DeviceInfo.openCount);
            deviceInfo.put("", DeviceInfo.firstOpenTime);
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("", deviceModel);
            deviceInfo.put("", osVersion);
            deviceInfo.put("", sdkVersion);
            deviceInfo.put("", appFlavor);
            deviceInfo.put("pkg", packageName);
            deviceInfo.put("", versionCode);
            deviceInfo.put("", versionName);
            deviceInfo.put("", adbEnabled ? 1 : 0);

            return deviceInfo;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
