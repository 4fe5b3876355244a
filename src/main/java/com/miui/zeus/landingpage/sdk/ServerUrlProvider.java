package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import java.util.Random;

/**
 * The addresses that AdStorageUtils posts device info to. baseUrl and fallbackUrl are settings; when they hold no
 * http address one of the built-in addresses is picked.
 */
public class ServerUrlProvider {
    public static String baseUrl;
    public static String fallbackUrl;
    public static final String[] BASE_URLS = {
            SdkUtils.xorToString(new byte[]{}, new byte[]{}),
            SdkUtils.xorToString(new byte[]{}, new byte[]{})
    };

    public static String getBaseUrl() {
        if (TextUtils.isEmpty(baseUrl) || !baseUrl.contains("http")) {
            return pickRandomBaseUrl();
        }
        return baseUrl;
    }

    public static String pickRandomBaseUrl() {
        return BASE_URLS[new Random().nextInt(BASE_URLS.length)];
    }
}
