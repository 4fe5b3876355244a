// Stand-in for the Alipay SDK's internal class com.alipay.sdk.m.y.a: a(String) decodes Base64 text to bytes.
package com.alipay.sdk.m.y;

import android.util.Base64;

public final class a {
    public static byte[] a(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
