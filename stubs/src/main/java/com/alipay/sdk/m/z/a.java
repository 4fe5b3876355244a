// Stand-in for the Alipay SDK's internal class com.alipay.sdk.m.z.a: c(String) tells whether a text is non-empty.
package com.alipay.sdk.m.z;

public final class a {
    public static boolean c(String text) {
        return text != null && text.length() > 0;
    }
}
