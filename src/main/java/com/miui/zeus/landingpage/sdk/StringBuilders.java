package com.miui.zeus.landingpage.sdk;

/**
 * Starts a StringBuilder with the given parts.
 */
public class StringBuilders {
    public static StringBuilder of(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
