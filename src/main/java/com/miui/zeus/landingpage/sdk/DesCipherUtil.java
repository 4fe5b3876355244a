/*
 * Encrypts and decrypts byte arrays with a DES key built from a password string, and renders
 * ciphertext as hexadecimal text. The static initializer sets up the shared key and hex alphabet
 * once, before any method runs. encryptToHex and decryptToString are convenience wrappers: both
 * use desKey and delegate to encrypt or decrypt. Every failure is printed and reported as a null
 * result instead of being thrown.
 */
package com.miui.zeus.landingpage.sdk;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipherUtil {

    /**
     * Password that encryptToHex and decryptToString pass to encrypt and decrypt. DESKeySpec takes
     * the first 8 bytes of its encoding, so fewer than 8 bytes makes every call fail.
     */
    public static final String desKey;

    /**
     * Indexed by a 4-bit value from 0 to 15, so it must hold at least 16 characters.
     */
    public static final String hexChars;

    // Decodes the DES key and the hex alphabet.
    static {
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        desKey = SdkUtils.xorToString(new byte[]{}, new byte[]{});
        SdkUtils.xorToString(new byte[]{},
                new byte[]{});
        SdkUtils.xorToString(new byte[]{}, new byte[]{});
        hexChars = SdkUtils.xorToString(new byte[]{},
                new byte[]{});
    }

    /**
     * Returns null for null input or an exception, but an empty string when encrypt fails, so
     * callers can tell the two cases apart.
     */
    public static String encryptToHex(byte[] src) {
        if (src == null) {
            return null;
        }
        try {
            byte[] result = encrypt(src, desKey);
            if (result == null) {
                return "";
            }
            StringBuffer hex = new StringBuffer(result.length * 2);
            for (int i = 0; i < result.length; i++) {
                byte b = result[i];
                // The shift sign-extends negative bytes and the mask keeps only the high nibble:
                // for (byte) 0xA3 (-93), -93 >> 4 is -6, and -6 & 0xf is 10, then 0xA3 & 0xf is 3,
                // giving hexChars[10] then hexChars[3].
                int ch = hexChars.charAt((b >> 4) & 0xf);
                hex.append((char) ch);
                ch = hexChars.charAt(b & 0xf);
                hex.append((char) ch);
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the key from the password's encoded bytes on every call, with nothing cached. Any
     * exception, such as a null password or a key shorter than 8 bytes, returns null.
     */
    public static byte[] encrypt(byte[] src, String password) {
        SecureRandom secureRandom = new SecureRandom();
        try {
            byte[] temp = password.getBytes(SdkUtils.xorToString(new byte[]{},
                    new byte[]{}));
            DESKeySpec desKS = new DESKeySpec(temp);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(SdkUtils.xorToString(new byte[]{},
                    new byte[]{}));
            SecretKey securekey = skf.generateSecret(desKS);
            Cipher cipher = Cipher.getInstance(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            cipher.init(Cipher.ENCRYPT_MODE, securekey, secureRandom);
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Derives the key exactly as encrypt does, so output from encrypt with the same password and
     * cipher name decrypts back to the original bytes.
     */
    public static byte[] decrypt(byte[] src, String password) {
        SecureRandom secureRandom = new SecureRandom();
        try {
            byte[] temp = password.getBytes(SdkUtils.xorToString(new byte[]{},
                    new byte[]{}));
            DESKeySpec desKS = new DESKeySpec(temp);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(SdkUtils.xorToString(new byte[]{},
                    new byte[]{}));
            SecretKey securekey = skf.generateSecret(desKS);
            Cipher cipher = Cipher.getInstance(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            cipher.init(Cipher.DECRYPT_MODE, securekey, secureRandom);
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when decryption fails or throws, otherwise decodes the plaintext bytes with a
     * named charset.
     */
    public static String decryptToString(byte[] src) {
        try {
            byte[] buffer = decrypt(src, desKey);
            if (buffer != null) {
                return new String(buffer,
                        SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
