package com.miui.zeus.landingpage.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Download support for FileDownloadTask: the paths being downloaded, the TLS setup of its retry, the MD5 check.
 */
public class SecureNetwork {
    public static final Set<String> downloadingPaths = Collections.synchronizedSet(new HashSet<String>());
    public static SSLSocketFactory socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    public static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /** The path that this download writes. */
    public String downloadPath;

    /**
     * The file's MD5 as lower-case hex, or null when it cannot be read.
     */
    public static String fileMd5(File file) {
        try (InputStream is = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int count; (count = is.read(buffer)) != -1; ) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
