/*
 * Keeps small key/value pairs in a FileBackedCache, with both key and value DES-encrypted to hex,
 * and posts encrypted device information to a server. Writes and reads use the external-storage
 * cache when the SD card is mounted and a Context-based internal cache otherwise. Both caches are
 * created lazily and held in static fields. A write takes the cache's write lock, puts the
 * encrypted pair and calls CacheSaver.save, while a read goes through acquireReadLock and releases
 * the handle in finally. The request methods build a JSON object from device info, encrypt it into
 * a single data form field, and send it with postForm.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加密存储数据以及上报设备信息
 */
public class AdStorageUtils {

    /**
     * Cache on external storage, created on first use while the SD card is mounted.
     */
    public static FileBackedCache externalCache;
    /**
     * Cache built from a Context, used when external storage is not mounted and by readCache.
     */
    public static FileBackedCache internalCache;

    public static void saveLocal(Context pCtx, String key, String value) {
        try {
            // A null context, or an empty key or value, makes the call a no-op; any later
            // exception is swallowed, so callers get no sign of a failed write.
            if (pCtx == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                return;
            // 加密
            key = SdkUtils.encryptDesHex(key.getBytes("UTF-8"));
            value = SdkUtils.encryptDesHex(value.getBytes("UTF-8"));
            // Created from the first Context passed in; later calls reuse it whatever context they
            // pass.
            if (internalCache == null) {
                internalCache = new FileBackedCache(pCtx);
            }
            FileBackedCache store = internalCache;
            // The write lock is taken before the CacheSaver is created and before the entry is
            // put, so the put and the save both happen under it.
            store.lock.writeLock().lock();
            FileBackedCache.CacheSaver writer = store.new CacheSaver();
            store.cache.put(key, value);
            writer.save();
        } catch (Exception e) {
        }
    }


    /**
     * Returns the decrypted value, or an empty string when the context is null, the key is empty
     * or nothing is stored, or null if encryption, lookup or decryption throws. With reload true,
     * a fresh FileBackedCache is built for this one read instead of the shared internal one.
     */
    public static String readCache(Context pCtx, String key, boolean reload) {
        if (pCtx == null || TextUtils.isEmpty(key))
            return "";
        FileBackedCache.ReadLockHandle handle;
        if (reload) {
            handle = new FileBackedCache(pCtx).acquireReadLock();
        } else {
            if (internalCache == null) {
                internalCache = new FileBackedCache(pCtx);
            }
            handle = internalCache.acquireReadLock();
        }
        try {
            // The key is encrypted with the same call that saveLocal uses, because entries are
            // stored and looked up under their encrypted form.
            String k = SdkUtils.encryptDesHex(key.getBytes("UTF-8"));
            String v = handle.store.cache.get(k);
            return (!TextUtils.isEmpty(v)) ? SdkUtils.decryptDes(SdkUtils.hexToBytes(v)) : "";
        } catch (Exception e1) {
            return null;
        } finally {
            // Runs on every path, including the one that returns null.
            handle.unlock();
        }
    }

    /**
     * 锁定缓存，避免并发操作
     */
    public static String readCacheEntry(Context ctx, String k) {
        // Never returns null: a failure, a missing value and a null from readCache all come back
        // as an empty string.
        String value;
        // 判断sd卡是否挂载
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // With no mounted SD card, the internal cache is read without reloading.
            value = readCache(ctx, k, false);
        } else {
            // This is the same external cache that writeData fills while the card is mounted.
            if (externalCache == null)
                externalCache = new FileBackedCache();
            FileBackedCache.ReadLockHandle locked = externalCache.acquireReadLock();
            try {
                String key = SdkUtils.encryptDesHex(k.getBytes("UTF-8"));
                String v = (locked.store).cache.get(key);
                value = (!TextUtils.isEmpty(v)) ? SdkUtils.decryptDes(SdkUtils.hexToBytes(v)) : null;
            } catch (Exception e) {
                value = null;
            } finally {
                locked.unlock();
            }
        }
        return TextUtils.isEmpty(value) ? "" : value;
    }


    /**
     * An empty key or value is ignored. A null context is not checked here, but only the internal
     * path uses the context, and saveLocal rejects null there.
     */
    public static void writeData(Context pCtx, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveLocal(pCtx, key, value);
            return;
        }
        try {
            if (externalCache == null) {
                externalCache = new FileBackedCache();
            }
            FileBackedCache store = externalCache;
            // The lock is taken before the key and value are encrypted, the reverse of saveLocal's
            // order.
            store.lock.writeLock().lock();
            FileBackedCache.CacheSaver writer = store.new CacheSaver();
            key = SdkUtils.encryptDesHex(key.getBytes("UTF-8"));
            value = SdkUtils.encryptDesHex(value.getBytes("UTF-8"));
            store.cache.put(key, value);
            writer.save();
        } catch (Exception e) {
        }
    }

    /**
     * Sends DeviceInfo2 data plus the id under adName and an optional userData to getBaseUrl. Any
     * failure, including the network call, yields an empty string.
     */
    public static String requestAdInfo(Context pCtx, String adId, String userData) {
        try {
            DeviceInfo2 deviceInfo = DeviceInfo2.collect(pCtx);
            JSONObject jsonObject = deviceInfo.toJsonObject();
            jsonObject.put("adName", adId);
            if (!TextUtils.isEmpty(userData)) {
                jsonObject.put("userData", userData);
            }
            String url = ServerUrlProvider.getBaseUrl();
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("data", SdkUtils.encryptToBase64(jsonObject.toString()));
                return postForm(url, params);
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the full DeviceInfo and always sets userData. The target is baseUrl unless it is empty
     * or lacks http, in which case pickRandomBaseUrl is used. The response goes through
     * SdkUtils.decodeString, and exceptions are rethrown unchecked instead of swallowed.
     */
    public static String requestUserInfo(Context adsContext, String userData) {
        try {
            DeviceInfo deviceInfo = DeviceInfo.create(adsContext);
            JSONObject jsonObject = deviceInfo.toJsonObject();
            jsonObject.put("userData", userData);
            String url;
            if (TextUtils.isEmpty(ServerUrlProvider.baseUrl) || !ServerUrlProvider.baseUrl.contains("http")) {
                // Concatenating with an empty string turns whatever pickRandomBaseUrl returns into
                // a String.
                url = ServerUrlProvider.pickRandomBaseUrl() + "";
            } else {
                url = ServerUrlProvider.baseUrl;
            }
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("data", SdkUtils.encryptToBase64(jsonObject.toString()));
                String result = postForm(url, params);
                return SdkUtils.decodeString(result);
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same flow as requestUserInfo, except that a null userData is sent as an empty string and
     * fallbackUrl takes baseUrl's place as the preferred target.
     */
    public static String requestUserData(Context pCtx, String userData) {
        try {
            if (userData == null) {
                userData = "";
            }
            DeviceInfo deviceInfo = DeviceInfo.create(pCtx);
            JSONObject jsonObject = deviceInfo.toJsonObject();
            jsonObject.put("userData", userData);
            String url;
            if (TextUtils.isEmpty(ServerUrlProvider.fallbackUrl) || !ServerUrlProvider.fallbackUrl.contains("http")) {
                url = ServerUrlProvider.pickRandomBaseUrl() + "";
            } else {
                url = ServerUrlProvider.fallbackUrl;
            }
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("data", SdkUtils.encryptToBase64(jsonObject.toString()));
                String result = postForm(url, params);
                return SdkUtils.decodeString(result);
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Like requestAdInfo but built from DeviceInfo instead of DeviceInfo2. It rethrows failures
     * instead of returning an empty string and returns the raw response without decodeString.
     */
    public static String requestAdData(Context pCtx, String adName, String userData) {
        try {
            DeviceInfo deviceInfo = DeviceInfo.create(pCtx);
            JSONObject jsonObject = deviceInfo.toJsonObject();
            jsonObject.put("adName", adName);
            if (!TextUtils.isEmpty(userData)) {
                jsonObject.put("userData", userData);
            }
            String url = ServerUrlProvider.getBaseUrl();
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("data", SdkUtils.encryptToBase64(jsonObject.toString()));
                return postForm(url, params);
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 将参数编码为表单格式后提交
     *
     */
    public static String postForm(String url, Map<String, Object> data) {
        // Each entry becomes key=value followed by &. Only values are URL-encoded and keys are
        // appended as-is, and a null value becomes the text null through + "". Example: {data: "a
        // b"} builds data=a+b&, and the trailing & is cut before posting.
        try {
            StringBuilder param = new StringBuilder();
            for (String key : data.keySet()) {
                param.append(key).append("=").append(URLEncoder.encode(data.get(key) + "", "UTF-8")).append("&");
            }
            // An empty map leaves the builder empty, so substring(0, -1) throws, and the exception
            // is rethrown from postForm.
            String query = param.substring(0, param.length() - 1);
            return HttpClient.post(url, query);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave as if unchecked. The method never
        // returns normally, and the throw at each call site only satisfies the compiler's return
        // rules.
        throw (T) thrown;
    }

}
