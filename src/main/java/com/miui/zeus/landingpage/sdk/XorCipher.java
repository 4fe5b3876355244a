/*
 * XORs a byte array in place with a repeating string key. The same array is changed and returned,
 * and applying the same key a second time restores the input.
 */
package com.miui.zeus.landingpage.sdk;

public final class XorCipher {

    public static byte[] xorWithKey(byte[] source, String key) {
        int sourceLength = source.length;
        int keyLength = key.length();
        // The key index wraps back to 0 when it reaches the key length. For example, with a
        // 2-character key and 5 bytes, the key positions used are 0, 1, 0, 1, 0.
        for (int i = 0, j = 0; i < sourceLength; i++, j++) {
            // An empty key makes this test true at once, so charAt(0) throws
            // StringIndexOutOfBoundsException for any non-empty source.
            if (j >= keyLength) {
                j = 0;
            }
            // Each char is XORed as a 16-bit value and then cast to byte, so only the low 8 bits
            // of the key char affect the result.
            source[i] = (byte) (source[i] ^ key.charAt(j));
        }
        return source;
    }
}
