package com.alipay.sdk.m.y;

import android.text.TextUtils;
import android.util.Base64;

import com.miui.zeus.landingpage.sdk.StringBuilders;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class c {
    public static String a_4 = "";

    // Result is the salt followed by the ciphertext, hex-encoded.
    public static String a(String password, String text) {
        try {
            PBEKeySpec createKeySpec = a(password);
            byte[] bytes = text.getBytes();
            byte[] iv = b();
            Key generateSecret = SecretKeyFactory.getInstance("").generateSecret(createKeySpec);
            Key secretKeySpec = new SecretKeySpec(generateSecret.getEncoded(), "AES");
            Cipher instance = Cipher.getInstance("");
            instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            byte[] salt = createKeySpec.getSalt();
            ByteBuffer allocate = ByteBuffer.allocate(salt.length + instance.getOutputSize(bytes.length));
            allocate.put(salt);
            instance.doFinal(ByteBuffer.wrap(bytes), allocate);
            return a(allocate.array());
        } catch (Exception e) {
            return null;
        }
    }

    public static String a(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        String str = "0123456789ABCDEF";
        for (int i = 0; i < bytes.length; i++) {
            stringBuffer.append(str.charAt((bytes[i] >> 4) & 15));
            stringBuffer.append(str.charAt(bytes[i] & 15));
        }
        return stringBuffer.toString();
    }

    // The 16-byte salt is filled by a reflectively loaded class.
    public static PBEKeySpec a(String password) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class forName = Class.forName(new String(Base64.decode("", Base64.DEFAULT)));
        Object newInstance = forName.newInstance();
        byte[] salt = new byte[16];
        Method method = forName.getMethod("", new Class[]{salt.getClass()});
        method.setAccessible(true);
        method.invoke(newInstance, new Object[]{salt});
        return new PBEKeySpec(password.toCharArray(), salt, 10, 128);
    }

    // Input is hex: a 16-byte salt followed by the ciphertext.
    public static String b(String password, String hex) {
        try {
            PBEKeySpec createKeySpec = a(password);
            int length = hex.length() / 2;
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                int offset = i * 2;
                data[i] = Integer.valueOf(hex.substring(offset, offset + 2), 16).byteValue();
            }
            byte[] iv = b();
            byte[] plain = null;
            if (length > 16) {
                PBEKeySpec saltedKeySpec = new PBEKeySpec(createKeySpec.getPassword(), Arrays.copyOf(data, 16), 10, 128);
                Key generateSecret = SecretKeyFactory.getInstance("").generateSecret(saltedKeySpec);
                Key secretKeySpec = new SecretKeySpec(generateSecret.getEncoded(), "AES");
                Cipher instance = Cipher.getInstance("");
                instance.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
                plain = instance.doFinal(data, 16, length - 16);
            }
            if (plain != null) {
                String result = new String(plain);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
            return null;
        } catch (Exception e) {
        }
        return null;
    }

    // Every second character is taken and decoded as the IV.
    public static byte[] b() {
        try {
            String str = "";
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < 48; i += 2) {
                stringBuilder.append(str.charAt(i));
            }
            return Base64.decode(stringBuilder.toString(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Takes every fourth character of a_4.
    public static String a() {
        String str = new String();
        int i = 0;
        while (i < a_4.length() - 1) {
            str = StringBuilders.of(str).append(a_4.charAt(i)).toString();
            i += 4;
        }
        return str;
    }
}
