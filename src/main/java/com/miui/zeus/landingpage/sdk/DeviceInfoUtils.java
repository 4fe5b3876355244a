package com.miui.zeus.landingpage.sdk;

import android.content.Context;

/**
 * The device description sent with the init and remote-config requests.
 */
public class DeviceInfoUtils {
    public static String getDeviceInfo(Context context) {
        try {
            return DeviceInfo.create(context).toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
