package com.miui.zeus.landingpage.sdk;

/**
 * Turns an image URI into the name of its cache file (DigestStringHasher, HashCodeHasher).
 */
public interface StringTransformer {
    String transform(String input);
}
