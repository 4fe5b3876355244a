package com.miui.zeus.landingpage.sdk;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestStringHasher implements StringTransformer {
    @Override
    public String transform(String input) {
        byte[] data = input.getBytes();
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.logError(e);
        }
        return new BigInteger(hash).abs().toString(Character.MAX_RADIX);
    }
}
