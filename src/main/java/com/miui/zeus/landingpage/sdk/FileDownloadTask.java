/*
 * Downloads a URL to a file path, writing to a temporary path first and renaming that file onto
 * the target only after the download is accepted. An existing target whose MD5 appears in the URL
 * is kept and nothing is fetched. A downloaded file is accepted only if its MD5 appears in the
 * URL. The path is removed from SecureNetwork.downloadingPaths on the match shortcut, on a
 * rejected or missing file, on an IOException and after the final rename. Exceptions other than
 * IOException after the directory step leave run without that removal.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloadTask implements Runnable {
    public final Context context;
    public final String url;
    public final String path;

    @Override
    public void run() {
        SecureNetwork network = new SecureNetwork();
        network.downloadPath = path;
        // The temporary name is the target path plus a suffix, so a partly written file never sits
        // at the target path.
        String tempPath = network.downloadPath + SdkUtils.xorToString(new byte[]{}, new byte[]{});
        boolean status = false;
        try {
            // Missing parent directories are created first; any failure here is ignored, and the
            // later file writes then report it.
            File parentDir = (new File(network.downloadPath)).getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
        } catch (Throwable e) {
        }

        try {
            // An existing file whose MD5 is part of the URL needs no download
            if (url != null && url.length() > 16) {
                File file = new File(path);
                String md5;
                if (file.exists()) {
                    md5 = SecureNetwork.fileMd5(file);
                    if (!TextUtils.isEmpty(md5) && this.url.toLowerCase().contains(md5.toLowerCase())) {
                        SecureNetwork.downloadingPaths.remove(network.downloadPath);
                        return;
                    } else {
                        file.delete();
                    }
                }
            }

            URL urlc = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection) urlc.openConnection();
            try {
                // If the retry's connect also fails, the error is not caught here: an IOException
                // reaches the outer handler, and any other exception leaves run.
                connection.connect();
            } catch (Throwable e) {
                // Retry with the SDK's own socket factory and hostname verifier
                urlc = new URL(this.url);
                connection = (HttpURLConnection) urlc.openConnection();
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(SecureNetwork.socketFactory);
                    ((HttpsURLConnection) connection).setHostnameVerifier(SecureNetwork.hostnameVerifier);
                }
                connection.connect();
            }


            connection.getContentLength();
            InputStream input = new BufferedInputStream(connection.getInputStream());
            // The finally block closes both streams and disconnects even when reading or writing
            // throws midway.
            FileOutputStream output = new FileOutputStream(tempPath);
            try {
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
            } finally {
                output.close();
                input.close();
                connection.disconnect();
            }
            // The check compares lower-cased strings, so a URL holding the hash in upper case
            // still matches. For example, a URL containing AB12CD matches a file whose MD5
            // contains ab12cd.
            if (!TextUtils.isEmpty(url)) {
                File file = new File(tempPath);
                if (file.exists()) {
                    if (this.url.toLowerCase().contains(SecureNetwork.fileMd5(file).toLowerCase())) {

                        status = true;
                    } else {
                        file.delete();
                        SecureNetwork.downloadingPaths.remove(network.downloadPath);
                        status = false;
                    }
                } else {

                    SecureNetwork.downloadingPaths.remove(network.downloadPath);
                    status = false;
                }
            } else {

                status = true;
            }
        } catch (IOException e) {

            SdkUtils.xorToString(new byte[]{},
                    new byte[]{});
            SdkUtils.xorToString(new byte[]{}, new byte[]{});
            e.getMessage();
            SecureNetwork.downloadingPaths.remove(network.downloadPath);
            status = false;
        }

        // Clearing tempPath makes the rename step below skip, so no rejected or partial file
        // reaches the target path.
        if (!status) {
            tempPath = "";
        }

        if (!TextUtils.isEmpty(tempPath)) {
            try {
                File tempFile = new File(tempPath);
                File targetFile = new File(path);
                // The boolean result of renameTo is not examined, so the path is removed from
                // downloadingPaths below whether or not the rename succeeded.
                tempFile.renameTo(targetFile);
            } catch (Throwable e) {
            }

            SecureNetwork.downloadingPaths.remove(path);
        }
    }

    public FileDownloadTask(Context context, String url, String path) {
        this.context = context;
        this.url = url;
        this.path = path;
    }
}
