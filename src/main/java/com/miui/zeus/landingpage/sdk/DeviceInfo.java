package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.support.sdk.Gs;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public static String imei;
    public static String serverData1;
    public static String serverData2;
    public static String serverData3;
    public static String serverData4;
    public static String androidId;
    public static String channelId;

    public static DeviceInfo create(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        try {
            Gs.GsCustomController customController = Gs.getGsCustomController();
            if (TextUtils.isEmpty(channelId)) {
                String cid;
                try {
                    ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    cid = appinfo.metaData.get("google_chid").toString();
                    if (TextUtils.isEmpty(cid)) {
                        cid = "0";
                    }
                } catch (Exception e) {
                    cid = "0";
                }
                channelId = cid;
            }
            deviceInfo.clientType = "android";
            deviceInfo.platform = "android";
            deviceInfo.deviceName = android.os.Build.MODEL;
            deviceInfo.osVersion = android.os.Build.VERSION.RELEASE;
            deviceInfo.sdkVersion = String.valueOf(689);
            deviceInfo.protocolVersion = String.valueOf(1);
            deviceInfo.orientation = context.getResources().getConfiguration().orientation;
            if (null == customController || customController.isCanUsePhoneState()) {
                if (TextUtils.isEmpty(imei) && android.os.Build.VERSION.SDK_INT < 29) {
                    if (RequestThrottle.tryAcquire("getIMEI", 60 * 1000)) {
                        String imeiTmp = "";
                        try {
                            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            imeiTmp = tm.getDeviceId();
                        } catch (Exception e) {
                            imeiTmp = "";
                        }
                        if (null == imeiTmp) {
                            imeiTmp = "";
                        }
                        imei = imeiTmp;
                    }
                }
            } else {
                imei = customController.getDevImei();
            }
            deviceInfo.connectionType = SdkUtils.getNetworkType(context);
            String netName = "";
            try {
                netName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            } catch (Exception e) {
            }
            if (null == netName) {
                netName = "";
            }
            deviceInfo.netName = netName;
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }
            if (TextUtils.isEmpty(versionName)) {
                String name;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16);
                    name = packageInfo.versionName;
                } catch (Throwable e) {
                    name = "";
                }
                versionName = name;
            }
            if (versionCode <= 0) {
                int code;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16);
                    code = packageInfo.versionCode;
                } catch (Throwable e) {
                    code = 0;
                }
                versionCode = code;
            }
            deviceInfo.sdkBuild = "";
            if (TextUtils.isEmpty(uuid)) {
                String cacheUUID;
                try {
                    cacheUUID = AdStorageUtils.readCacheEntry(context, "google_android_uuid");
                    if (TextUtils.isEmpty(cacheUUID)) {
                        cacheUUID = AdStorageUtils.readCache(context, "google_android_uuid", false);
                    }
                    if (TextUtils.isEmpty(cacheUUID)) {
                        cacheUUID = UUID.randomUUID().toString().replace("-", "");
                        AdStorageUtils.writeData(context, "google_android_uuid", cacheUUID);
                        AdStorageUtils.saveLocal(context, "google_android_uuid", cacheUUID);
                    }
                } catch (Throwable e) {
                    cacheUUID = "";
                }
                uuid = cacheUUID;
            }
            if (null == customController) {
                deviceInfo.onForeground = SdkUtils.isAppForeground(context);
            } else {
                deviceInfo.onForeground = customController.isAppOnForeground();
            }
            if (TextUtils.isEmpty(sdkToken)) {
                sdkToken = SdkUtils.readFirstLine();
            }
            deviceInfo.appId = "";
            deviceInfo.appKey = "";
            if (null == customController || customController.isCanUseAndroidId()) {
                if (TextUtils.isEmpty(androidId)) {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
            if (firstInstallTime == 0) {
                long time = 0;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    time = packageInfo.firstInstallTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                firstInstallTime = time;
            }
            if (context instanceof Activity) {
                Activity root = (Activity) context;
                boolean enabled = false;
                try {
                    String classname = root.getClass().getName();
                    if (!TextUtils.isEmpty(classname)) {
                        ActivityManager am = (ActivityManager) root.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
                        enabled = null != taskList && taskList.size() > 0 &&
                                classname.equals(taskList.get(0).topActivity.getClassName());
                    }
                } catch (Throwable e) {
                }
                deviceInfo.activityOnTop = enabled;
            }
            boolean screenOn = true;
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                screenOn = pm.isScreenOn();
            } catch (Exception e) {
            }
            deviceInfo.screenOn = screenOn;
            boolean inKeyguardRestrictedInputMode = false;
            try {
                KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                inKeyguardRestrictedInputMode = km.inKeyguardRestrictedInputMode();
            } catch (Throwable e) {
                inKeyguardRestrictedInputMode = false;
            }
            deviceInfo.keyguardLocked = inKeyguardRestrictedInputMode;
            boolean adbEnabled = false;
            try {
                if (Settings.Global.getInt(context.getContentResolver(), "adb_enabled", 0) > 0) {
                    adbEnabled = true;
                }
            } catch (Exception e) {
            }
            deviceInfo.adbEnabled = adbEnabled;
            boolean usingProxy = false;
            try {
                String proxyHost = System.getProperty("http.proxyHost");
                String proxyPortText = System.getProperty("http.proxyPort");
                int proxyPort = Integer.parseInt(proxyPortText != null ? proxyPortText : "-1");
                usingProxy = !TextUtils.isEmpty(proxyHost) && proxyPort != -1;
            } catch (Throwable e) {
            }
            deviceInfo.usingProxy = usingProxy;
            boolean networkConnected = false;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                if (null != networkInfo) {
                    networkConnected = networkInfo.isConnected();
                }
            } catch (Throwable e) {
            }
            deviceInfo.networkConnected = networkConnected;
            boolean netInterfaceFound = false;
            try {
                for (NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    String name = netInterface.getName();
                    if (name.equals("") || name.equals("")) {
                        netInterfaceFound = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
            deviceInfo.netInterfaceFound = netInterfaceFound;
            deviceInfo.sdkPackagePresent = isPackageInstalled(context, Gs.sPackageNames);
            updateOpenCount(context);
            loadServerData(context);
        } catch (Exception e) {
            TextUtils.isEmpty("Error initializing Tapjoy parameters.");
        }
        return deviceInfo;
    }

    public static void updateOpenCount(Context context) {
        try {
            if (openCount == 0) {
                String cache = AdStorageUtils.readCache(context, "open_count", false);
                int count = TextUtils.isEmpty(cache) ? 0 : Integer.valueOf(cache);
                openCount = count + 1;
                AdStorageUtils.saveLocal(context, "open_count", "" + openCount);
                if (openCount == 1) {
                    AdStorageUtils.saveLocal(context, "first_open_time", "" + System.currentTimeMillis());
                }
            }
            if (firstOpenTime <= 0) {
                String cache = AdStorageUtils.readCache(context, "first_open_time", false);
                firstOpenTime = TextUtils.isEmpty(cache) ? 0 : Long.valueOf(cache);
            }
        } catch (Throwable e) {
        }
    }

    public static void loadServerData(Context context) {
        if (TextUtils.isEmpty(serverData1)) {
            serverData1 = AdStorageUtils.readCache(context, "serverData1", false);
        }
        if (TextUtils.isEmpty(serverData2)) {
            serverData2 = AdStorageUtils.readCache(context, "serverData2", false);
        }
        if (TextUtils.isEmpty(serverData3)) {
            serverData3 = AdStorageUtils.readCache(context, "serverData3", false);
        }
        if (TextUtils.isEmpty(serverData4)) {
            serverData4 = AdStorageUtils.readCache(context, "serverData4", false);
        }
    }


    public boolean usingProxy = false;
    public String clientType;
    public String platform;
    public String deviceName;
    public String osVersion;
    public String sdkVersion;
    public String protocolVersion;
    public int orientation;
    public String connectionType;
    public String netName;

    public static String packageName;
    public static String versionName;
    public static int versionCode;

    public String sdkBuild;


    public static String uuid;
    public static String lastPackageNames = "";
    public static boolean packageFound;
    public static String sdkToken;

    public boolean onForeground;
    public boolean activityOnTop;
    public boolean keyguardLocked;
    public boolean screenOn;
    public boolean adbEnabled;
    public static long seq;
    public boolean networkConnected = false;
    public boolean netInterfaceFound = false;
    public boolean sdkPackagePresent = false;


    public String appId;
    public String appKey;
    public static String serverData;

    public static int openCount;
    public static long firstOpenTime;
    public static long firstInstallTime;
    public static boolean firstOpenTimeSent;


    /**
     * Checks a comma-separated list of package names; the result is cached for the last list checked.
     */
    public static boolean isPackageInstalled(Context context, String packageNames) {
        if (TextUtils.isEmpty(packageNames)) {
            return packageFound;
        }
        if (packageNames.equals(lastPackageNames)) {
            return packageFound;
        }
        try {
            packageFound = false;
            String[] pkgArr = packageNames.split(",");
            if (null != pkgArr && pkgArr.length > 0) {
                List<PackageInfo> pkgs = context.getPackageManager().getInstalledPackages(0);
                for (String pkgName : pkgArr) {
                    if (null == pkgs) {
                        continue;
                    }
                    for (int i = 0; i < pkgs.size(); i++) {
                        if (pkgs.get(i).packageName.equals(pkgName)) {
                            packageFound = true;
                            break;
                        }
                    }
                }
            }
            lastPackageNames = packageNames;

        } catch (Throwable e) {
        }
        return packageFound;
    }

    public static void saveServerData(Context context, String data1, String data2, String data3, String data4) {
        try {
            if (!TextUtils.isEmpty(data1) && !data1.equals(serverData1)) {
                serverData1 = data1;
                AdStorageUtils.saveLocal(context, "serverData1", data1);
            }
            if (!TextUtils.isEmpty(data2) && !data2.equals(serverData2)) {
                serverData2 = data2;
                AdStorageUtils.saveLocal(context, "serverData2", data2);
            }
            if (!TextUtils.isEmpty(data3) && !data3.equals(serverData3)) {
                serverData3 = data3;
                AdStorageUtils.saveLocal(context, "serverData3", data3);
            }
            if (!TextUtils.isEmpty(data4) && !data4.equals(serverData4)) {
                serverData4 = data4;
                AdStorageUtils.saveLocal(context, "serverData4", data4);
            }
        } catch (Throwable e) {
        }
    }


    public JSONObject toJsonObject() {
        JSONObject params;
        try {
            params = new JSONObject();
            params.put("", openCount);
            if (!firstOpenTimeSent) {
                firstOpenTimeSent = true;
                params.put("", firstOpenTime);
            }
            params.put("", androidId);
            params.put("", imei);
            params.put("brand", android.os.Build.BRAND);
            params.put("", deviceName);
            params.put("", osVersion);
            params.put("", connectionType);
            params.put("", sdkVersion);
            params.put("", protocolVersion);
            params.put("pkg", packageName);
            params.put("", versionCode);
            params.put("", versionName);
            params.put("", sdkBuild);
            params.put("sign", null);
            params.put("", null);
            params.put("", orientation);
            params.put("uuid", uuid);
            params.put("", onForeground);
            params.put("", activityOnTop ? 1 : 0);
            params.put("insttime", firstInstallTime);
            params.put("sLock", keyguardLocked ? 1 : 0);
            params.put("", screenOn ? 1 : 0);
            params.put("", adbEnabled ? 1 : 0);
            params.put("seq", seq++);
            if (!TextUtils.isEmpty(serverData)) {
                params.put("serverData", serverData);
            }
            if (!TextUtils.isEmpty(serverData1)) {
                params.put("serverData1", serverData1);
            }
            if (!TextUtils.isEmpty(serverData2)) {
                params.put("serverData2", serverData2);
            }
            if (!TextUtils.isEmpty(serverData3)) {
                params.put("serverData3", serverData3);
            }
            if (!TextUtils.isEmpty(serverData4)) {
                params.put("serverData4", serverData4);
            }
            params.put("proxy", usingProxy ? 1 : 0);
            params.put("", networkConnected ? 1 : 0);
            params.put("", netInterfaceFound ? 1 : 0);
            params.put("", sdkPackagePresent ? 1 : 0);
        } catch (JSONException e) {
            params = new JSONObject();
        }
        return params;
    }

    @Override
    public String toString() {
        JSONObject params;
        try {
            params = new JSONObject();
            params.put("openCount", openCount);
            if (!firstOpenTimeSent) {
                firstOpenTimeSent = true;
                params.put("firstOpenTime", firstOpenTime);
            }
            params.put("appID", appId);
            params.put("appKey", appKey);
            params.put("channelID", channelId);
            params.put("platform", platform);
            params.put("clientKey", androidId);
            params.put("imei", imei);
            params.put("brand", android.os.Build.BRAND);
            params.put("deviceName", deviceName);
            params.put("osVersion", osVersion);
            params.put("clientType", clientType);
            params.put("connectionType", connectionType);
            params.put("sdkVersion", sdkVersion);
            params.put("", protocolVersion);
            params.put("packageName", packageName);
            params.put("vCode", versionCode);
            params.put("vName", versionName);
            params.put("netName", netName);
            params.put("", sdkBuild);
            params.put("sign", null);
            params.put("", null);
            params.put("orientation", orientation);
            params.put("uuid", uuid);
            params.put("onForeground", onForeground);
            params.put("onActivityF", activityOnTop ? 1 : 0);
            params.put("", sdkToken);
            params.put("insttime", firstInstallTime);
            if (!TextUtils.isEmpty(serverData)) {
                params.put("serverData", serverData);
            }
            if (!TextUtils.isEmpty(serverData1)) {
                params.put("serverData1", serverData1);
            }
            if (!TextUtils.isEmpty(serverData2)) {
                params.put("serverData2", serverData2);
            }
            if (!TextUtils.isEmpty(serverData3)) {
                params.put("serverData3", serverData3);
            }
            if (!TextUtils.isEmpty(serverData4)) {
                params.put("serverData4", serverData4);
            }
            params.put("sLock", keyguardLocked ? 1 : 0);
            params.put("", screenOn ? 1 : 0);
            params.put("", adbEnabled ? 1 : 0);
            params.put("seq", seq++);
            params.put("proxy", usingProxy ? 1 : 0);
            params.put("", networkConnected ? 1 : 0);
            params.put("", netInterfaceFound ? 1 : 0);
            params.put("", sdkPackagePresent ? 1 : 0);
        } catch (JSONException e) {
            params = new JSONObject();
        }
        return params.toString();
    }
}
