/*
 * Sends one synchronous form POST with ten-second connect and read timeouts and returns the whole
 * response as UTF-8 text.
 */
package com.miui.zeus.landingpage.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POST over HttpURLConnection.
 */
public class HttpClient {

    /**
     * Posts the url-encoded query as a form and returns the response body; a failed connection throws.
     */
    public static String post(String url, String query) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written before getInputStream, which is what sends the request; a
            // non-2xx status makes getInputStream throw IOException.
            OutputStream os = connection.getOutputStream();
            os.write(query.getBytes("UTF-8"));
            os.close();
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            for (int count; (count = is.read(buffer)) != -1; ) {
                body.write(buffer, 0, count);
            }
            is.close();
            return body.toString("UTF-8");
        } finally {
            // disconnect runs even when writing or reading throws, and the exception still reaches
            // the caller.
            connection.disconnect();
        }
    }
}
