/*
 * Tests the network and storage helpers against a local HttpServer on a free port. Its single
 * handler records each POST body under its path and answers with {"ok":1} encrypted by SdkUtils,
 * while each GET is counted and answered with the FILE bytes. Tests point ServerUrlProvider's base
 * and fallback URLs at this server, then decode the posted data field back into JSON to check the
 * fields sent. Other tests cover connection failures, what the local store keeps, and downloads
 * that are kept only when the URL's file name is the MD5 of the body.
 */
package com.miui.zeus.landingpage.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdStorageUtilsTest {
    /**
     * The body of every GET answer, and the input from which the expected MD5 is computed.
     */
    private static final byte[] FILE = "apk bytes".getBytes(StandardCharsets.UTF_8);
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Keyed by path, so a later POST to the same path replaces the earlier body.
     */
    private final Map<String, String> posts = new HashMap<>();
    private HttpServer server;
    private int gets;
    private String local;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] answer = FILE;
            if ("POST".equals(ex.getRequestMethod())) {
                posts.put(ex.getRequestURI().getPath(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // The answer is encrypted the way the client expects, so the client's decryption
                // yields {"ok":1}, as the asserts check.
                answer = SdkUtils.encryptToBase64("{\"ok\":1}").getBytes(StandardCharsets.UTF_8);
            } else {
                gets++;
            }
            // The declared length must match the bytes written, or the client would read a short
            // or hanging body.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        // Base URL of this server, which tests append paths to.
        local = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private JSONObject posted(String path) throws Exception {
        String body = posts.get(path);
        // The body is passed as the failure message, so a wrong format shows what was actually
        // sent.
        assertTrue(body, body.startsWith("data="));
        // substring(5) drops the "data=" prefix; the rest is URL-decoded and then decoded by
        // SdkUtils into JSON.
        return new JSONObject(SdkUtils.decodeString(URLDecoder.decode(body.substring(5), "UTF-8")));
    }

    @Test
    public void deviceInfoIsPostedEncryptedInFieldData() throws Exception {
        // Robolectric's default network is mobile data with no APN.
        ServerUrlProvider.baseUrl = local + "/user";
        // requestUserData posts to this fallback URL, as the check on /fallback below shows.
        ServerUrlProvider.fallbackUrl = local + "/fallback";

        assertEquals("{\"ok\":1}", AdStorageUtils.requestUserInfo(context, "u1"));
        assertEquals("u1", posted("/user").getString("userData"));
        assertEquals(context.getPackageName(), posted("/user").getString("pkg"));
        // A null user value is sent as an empty string.
        assertEquals("{\"ok\":1}", AdStorageUtils.requestUserData(context, null));
        assertEquals("", posted("/fallback").getString("userData"));

        // requestAdInfo also posts to /user and so replaces the earlier body stored for that path.
        AdStorageUtils.requestAdInfo(context, "banner", "u2");
        JSONObject adInfo = posted("/user");
        assertEquals("banner", adInfo.getString("adName"));
        assertEquals("u2", adInfo.getString("userData"));
    }

    @Test
    public void failedConnectionGivesTheCallersFallback() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port that is very likely closed,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ServerUrlProvider.baseUrl = "http://127.0.0.1:" + closedPort + "/";
        // requestAdInfo turns a failed connection into "", while requestUserInfo lets the
        // ConnectException through.
        assertEquals("", AdStorageUtils.requestAdInfo(context, "banner", null));
        assertThrows(ConnectException.class, () -> AdStorageUtils.requestUserInfo(context, "u1"));

        // No address set: the built-in addresses are hidden (""), so no request can be made.
        ServerUrlProvider.baseUrl = "";
        assertEquals("", AdStorageUtils.requestAdInfo(context, "banner", null));
        assertThrows(MalformedURLException.class, () -> AdStorageUtils.requestUserInfo(context, "u1"));
    }

    @Test
    public void storeKeepsWhatTheHiddenKeyMakesOfTheValue() {
        // The DES key is hidden (""): encryption fails, so every key and value is stored as "" and read back as "".
        AdStorageUtils.saveLocal(context, "open_count", "3");
        assertEquals("", AdStorageUtils.internalCache.cache.get(""));
        assertEquals("", AdStorageUtils.readCache(context, "open_count", false));
        AdStorageUtils.writeData(context, "google_android_uuid", "abc");
        assertEquals("", AdStorageUtils.readCacheEntry(context, "google_android_uuid"));

        // The permission back-off's charset name is hidden: nothing is stored and the read gives null.
        int stored = AdStorageUtils.internalCache.cache.size();
        SdkUtils.putCache(context, "permission", "1");
        assertNull(SdkUtils.getCachedValue(context, "permission"));
        assertEquals(stored, AdStorageUtils.internalCache.cache.size());
    }

    @Test
    public void downloadIsSavedWhenItsMd5MatchesTheUrl() throws Exception {
        // Builds the lowercase hex MD5 of FILE, two digits per byte; the & 0xff keeps negative
        // bytes from printing as sign-extended values.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(FILE)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        File good = new File(context.getCacheDir(), "dl/good.apk");
        File bad = new File(context.getCacheDir(), "dl/bad.apk");
        // Both paths are registered as downloading; each task removes its own path when it ends,
        // as the last assert checks.
        SecureNetwork.downloadingPaths.add(good.getPath());
        SecureNetwork.downloadingPaths.add(bad.getPath());

        // The file name in the URL is the body's MD5, so this download is kept.
        new FileDownloadTask(context, local + "/files/" + md5 + ".apk", good.getPath()).run();
        // This name does not match the body's MD5, so the downloaded file is not kept.
        new FileDownloadTask(context, local + "/files/00000000000000000000.apk", bad.getPath()).run();

        assertArrayEquals(FILE, Files.readAllBytes(good.toPath()));
        assertFalse(bad.exists());
        // each file is read from the connection that was opened for it
        assertEquals(2, gets);
        assertTrue(SecureNetwork.downloadingPaths.isEmpty());
    }
}
