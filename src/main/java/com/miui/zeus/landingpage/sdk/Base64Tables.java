package com.miui.zeus.landingpage.sdk;

import java.util.Arrays;

/**
 * Decode tables of {@link SdkUtils#base64Decode}: the value of each alphabet byte, -2 for '=', -1 for the rest.
 */
public class Base64Tables {
    public static final int[] standardDecode = table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
    public static final int[] urlSafeDecode = table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");

    public static int[] table(String alphabet) {
        int[] decode = new int[256];
        Arrays.fill(decode, -1);
        for (int i = 0; i < alphabet.length(); i++) {
            decode[alphabet.charAt(i)] = i;
        }
        decode['='] = -2;
        return decode;
    }
}
