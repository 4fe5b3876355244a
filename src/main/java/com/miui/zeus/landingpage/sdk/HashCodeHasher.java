/*
 * Maps a string to the decimal text of its hashCode, so "a" gives "97"; null input throws.
 */
package com.miui.zeus.landingpage.sdk;

public class HashCodeHasher implements StringTransformer {
    @Override
    public String transform(String data) {
        return String.valueOf(data.hashCode());
    }
}
