package com.miui.zeus.landingpage.sdk;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.gs.mi.AdCallback;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkUtils {
    public static FileBackedCache cacheStore;
    public static boolean adSdkReady;
    public static int counter;
    public static String label = "";
    public static String processName = "";
    public static int compressQuality = 75;
    public static int lastQualityInput;
    public static int iconSizeDip = 60;
    public static int mark;
    public static int level;
    public static String cachedValue;
    public static int iconSizeLimit;
    public static int bannerHeightDip;

    public static boolean isAppForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }
        } catch (Throwable t0) {
            try {
                Class activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                Map activities = (Map) activitiesField.get(activityThread);
                for (Object activityRecord : activities.values()) {
                    Class activityRecordClass = activityRecord.getClass();
                    Field pausedField = activityRecordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    if (!pausedField.getBoolean(activityRecord)) {
                        Field activityField = activityRecordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        return activityField.get(activityRecord) != null;
                    }
                }
            } catch (Throwable t1) {
                Log.getStackTraceString(t1);
            }
        }
        return false;
    }

    public static final int getMinScreenSide(Context context) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        return widthPixels > heightPixels ? heightPixels : widthPixels;
    }

    public static void loadAd(Activity activity, ViewGroup container, AdCallback callback) {
        if (LandingPageManager.getInstance().settings.isDisabled()) {
            callback.result(AdCallback.ERROR);
            return;
        }
        LandingPageManager manager = LandingPageManager.getInstance();
        manager.fetchConfig(activity,
                xorToString(new byte[]{},
                new byte[]{}), new AdLoadListener(manager, callback, activity, container));
    }

    /**
     * XOR-decodes data in place with a repeating key and reads the result as UTF-8.
     */
    public static String xorToString(byte[] data, byte[] key) {
        int length = data.length;
        int keyLength = key.length;
        int i = 0;
        int k = 0;
        while (i < length) {
            if (k >= keyLength) {
                k = 0;
            }
            data[i] ^= key[k];
            i++;
            k++;
        }
        Charset charset = StandardCharsets.UTF_8;
        return new String(data, charset);
    }

    public static void putCache(Context context, String key, String value) {
        try {
            if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
            String kS = DesCipherUtil.encryptToHex(key.getBytes(xorToString(new byte[]{},
                    new byte[]{})));
            String vS = DesCipherUtil.encryptToHex(value.getBytes(xorToString(new byte[]{},
                    new byte[]{})));
            // one store per file: AdStorageUtils saves the same file, and each save writes the whole map
            if (AdStorageUtils.internalCache == null) {
                AdStorageUtils.internalCache = new FileBackedCache(context);
            }
            FileBackedCache store = AdStorageUtils.internalCache;
            store.lock.writeLock().lock();
            FileBackedCache.CacheSaver cacheSaver = store.new CacheSaver();
            store.cache.put(kS, vS);
            cacheSaver.save();
        } catch (Exception e) {
        }
    }

    public static Executor createExecutor(int threadPoolSize, int threadPriority, QueueProcessingType tasksProcessingType) {
        boolean lifo = tasksProcessingType == QueueProcessingType.LIFO;
        BlockingQueue<Runnable> taskQueue = lifo ? new LIFOLinkedBlockingDeque<Runnable>()
                : new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
                new NamedThreadFactory(threadPriority, ""));
    }

    public static boolean isTopActivity(Context context, String targetActivity) {
        try {
            if (TextUtils.isEmpty(targetActivity)) return false;
            ActivityManager am = (ActivityManager) context.getSystemService(xorToString(new byte[]{}, new byte[]{}));
            List<ActivityManager.RunningTaskInfo> taskForemost = am.getRunningTasks(1);
            return taskForemost != null && taskForemost.size() > 0 && targetActivity.equals(taskForemost.get(0).topActivity.getClassName());
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isJson(String str) {
        if (TextUtils.isEmpty(str)) return false;
        boolean valid = false;
        try {
            new JSONObject(str);
            valid = true;
        } catch (Throwable t0) {
        }

        if (!valid) {
            try {
                new JSONArray(str);
                valid = true;
            } catch (Throwable t1) {
            }
        }

        return valid;
    }

    public static void updateQuality(Context application, int q) {
        if (q > 0 && lastQualityInput != q) {
            try {
                int height = pxToDpRounded(application, application.getResources().getDisplayMetrics().heightPixels);
                int width = pxToDpRounded(application, application.getResources().getDisplayMetrics().widthPixels);
                int paramDp = width > height ? width : height;
                float f = paramDp * 1.0f / 739;
                if (f > 0f) {
                    compressQuality = (int) (q * f);
                    lastQualityInput = q;
                }
            } catch (Throwable t) {
                compressQuality = q;
            }
        }
    }

    public static int getQuality() {
        if (!AdLoader.isConfigEnabled()) return 75;
        if (compressQuality <= 60) {
            return 60;
        } else if (compressQuality >= 150) {
            return 150;
        }
        return compressQuality;
    }

    public static Object getFieldValue(Object obj, String fieldName) {
        if (obj == null) return null;
        try {
            Class clazz = obj.getClass();
            Field field = null;
            // search the class and its superclasses, stopping before Object
            for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
                try {
                    field = clazz.getDeclaredField(fieldName);
                    break;
                } catch (Exception e) {
                    // not declared on this class
                }
            }
            field.setAccessible(true);
            return field.get(obj);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public static String decryptDes(byte[] data) {
        try {
            byte[] result = null;
            SecureRandom sr = new SecureRandom();
            try {

                DESKeySpec dks = new DESKeySpec("".getBytes("UTF-8"));
                // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = keyFactory.generateSecret(dks);
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                // 用密匙初始化Cipher对象
                cipher.init(Cipher.DECRYPT_MODE, key, sr);
                result = cipher.doFinal(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result == null ? null : new String(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static String decodeString(String str) {
        try {
            String decodeStr = "";
            if (TextUtils.isEmpty(str)) return decodeStr;
            try {
                byte[] decodeByte = Base64.decode(str.getBytes(), Base64.NO_WRAP);
                byte[] bytes = rc4Crypt(decodeByte, "(Ljava/lang/String;)V");
                decodeStr = new String(bytes);
            } catch (Exception e) {
                logThrowable(e);
            }
            return decodeStr;
        } catch (Exception e) {
            logThrowable(e);
            return "";
        }
    }

    public static byte[] rc4Crypt(byte[] data, String key) {
        int[] s = new int[256];
        char[] k = new char[256];
        byte[] cipher = null;
        int lens = key.length();
        int lend = data.length;
        for (int i = 0; i < 256; ++i) {
            k[i] = key.charAt(i % lens);
            s[i] = i;
        }

        int j = 0;
        for (int i = 0; i < 256; ++i) {
            j = (j + s[i] + k[i]) % 256;
            int temp = s[i];
            s[i] = s[j];
            s[j] = temp;
        }
        cipher = new byte[data.length];
        int i = 0, j2 = 0;
        for (int m = 0; m < lend; m++) {
            i = (i + 1) % 256;
            j2 = (j2 + s[i]) % 256;
            int temp = s[i];
            s[i] = s[j2];
            s[j2] = temp;
            int t = (s[i] + s[j2]) % 256;
            cipher[m] = (byte) (s[t] ^ data[m]);       // java中byte的大小是-128到127
        }

        return cipher;
    }

    public static byte[] base64Decode(String str, int flags) {
        byte[] input = str.getBytes();
        int outLen = input.length * 3 / 4;
        byte[] bArr = new byte[outLen];
        int[] DECODE = (flags & 8) == 0 ? Base64Tables.standardDecode : Base64Tables.urlSafeDecode;
        int len = input.length;
        int i = 0;
        int state = 0;
        int value = 0;
        int count = 0;
        while (i < len) {
            if (state == 0) {
                // fast path for complete groups of four valid characters
                while (i + 4 <= len && (value = DECODE[input[i] & 255] << 18 | DECODE[input[i + 1] & 255] << 12
                        | DECODE[input[i + 2] & 255] << 6 | DECODE[input[i + 3] & 255]) >= 0) {
                    bArr[count + 2] = (byte) value;
                    bArr[count + 1] = (byte) (value >> 8);
                    bArr[count] = (byte) (value >> 16);
                    count += 3;
                    i += 4;
                }
                if (i >= len) {
                    break;
                }
            }
            int digit = DECODE[input[i++] & 255];
            switch (state) {
                case 0:
                    if (digit >= 0) {
                        value = digit;
                        state++;
                    } else if (digit != -1) {
                        throw new IllegalArgumentException("");
                    }
                    break;
                case 1:
                    if (digit >= 0) {
                        value = value << 6 | digit;
                        state++;
                    } else if (digit != -1) {
                        throw new IllegalArgumentException("");
                    }
                    break;
                case 2:
                    if (digit >= 0) {
                        value = value << 6 | digit;
                        state++;
                    } else if (digit == -2) {
                        bArr[count] = (byte) (value >> 4);
                        state = 4;
                        count++;
                    } else if (digit != -1) {
                        throw new IllegalArgumentException("");
                    }
                    break;
                case 3:
                    if (digit >= 0) {
                        value = value << 6 | digit;
                        bArr[count + 2] = (byte) value;
                        bArr[count + 1] = (byte) (value >> 8);
                        bArr[count] = (byte) (value >> 16);
                        count += 3;
                        state = 0;
                    } else if (digit == -2) {
                        bArr[count + 1] = (byte) (value >> 2);
                        bArr[count] = (byte) (value >> 10);
                        count += 2;
                        state = 5;
                    } else if (digit != -1) {
                        throw new IllegalArgumentException("");
                    }
                    break;
                case 4:
                    if (digit == -2) {
                        state++;
                    } else if (digit != -1) {
                        throw new IllegalArgumentException("");
                    }
                    break;
                case 5:
                    if (digit != -1) {
                        throw new IllegalArgumentException("");
                    }
                    break;
                default:
                    break;
            }
        }
        switch (state) {
            case 1:
            case 4:
                throw new IllegalArgumentException("");
            case 2:
                bArr[count] = (byte) (value >> 4);
                count++;
                break;
            case 3:
                int count2 = count + 1;
                bArr[count] = (byte) (value >> 10);
                count = count2 + 1;
                bArr[count2] = (byte) (value >> 2);
                break;
            default:
                break;
        }
        if (count != outLen) {
            byte[] temp = new byte[count];
            System.arraycopy(bArr, 0, temp, 0, count);
            bArr = temp;
        }
        return bArr;
    }

    public static int hasAdData(TTNativeExpressAd expressAd) {
        try {
            Field field1 = expressAd.getClass().getDeclaredField(xorToString(new byte[]{}, new byte[]{}));
            field1.setAccessible(true);
            Object obj1 = field1.get(expressAd);
            Field field2 = obj1.getClass().getDeclaredField(xorToString(new byte[]{}, new byte[]{}));
            field2.setAccessible(true);
            Object obj2 = field2.get(obj1);
            if (null != obj2 && !"".equals(obj2)) return 1;
        } catch (Throwable t) {

        }
        return 0;
    }

    public static int hasNestedAdData(TTNativeExpressAd expressAd) {
        try {
            Field field1 = expressAd.getClass().getDeclaredField(xorToString(new byte[]{}, new byte[]{}));
            field1.setAccessible(true);
            Object obj1 = field1.get(expressAd);
            Field field01 = obj1.getClass().getDeclaredField(xorToString(new byte[]{}, new byte[]{}));
            field01.setAccessible(true);
            Object obj01 = field01.get(obj1);


            Field field2 = obj01.getClass().getDeclaredField(xorToString(new byte[]{}, new byte[]{}));
            field2.setAccessible(true);
            Object obj2 = field2.get(obj01);
            if (null != obj2 && !"".equals(obj2)) return 1;
        } catch (Throwable t) {

        }
        return 0;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mActiveNetworkInfo = connectMgr.getActiveNetworkInfo();
        if (mActiveNetworkInfo == null) {
            return "";
        } else {
            int netType = mActiveNetworkInfo.getType();
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                String strApn = mActiveNetworkInfo.getExtraInfo() == null ? "" : mActiveNetworkInfo.getExtraInfo()
                        .toUpperCase();// 返回APN类型
                if (strApn.equals("CMNET"))
                    return "CMNET";
                else if (strApn.equals("")) {
                    return "";
                } else if (strApn.equals("UNINET"))
                    return "UNINET";
                else if (strApn.equals("UNIWAP"))
                    return "UNIWAP";
                else if (strApn.equals("CTNET")) {
                    return "CTNET";
                } else if (strApn.equals("CTWAP")) {
                    return "CTWAP";
                }
            } else if (netType == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
        }
        return "";
    }

    public static boolean isSdkInitialized() {
        return adSdkReady ? adSdkReady : TTAdSdk.isInitSuccess();
    }

    public static File getDiskCacheDir(Context context, boolean external) {
        String externalStorageState = "";
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
            // state stays unknown, so the external directory is skipped
        }
        File appCacheDir;
        if (external && Environment.MEDIA_MOUNTED.equals(externalStorageState)
                && context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
            appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
            if (!appCacheDir.exists()) {
                if (appCacheDir.mkdirs()) {
                    try {
                        new File(appCacheDir, ".nomedia").createNewFile();
                    } catch (IOException e) {
                        Logger.log(Log.INFO, null, "Can't create \".nomedia\" file in application external cache directory");
                    }
                } else {
                    Logger.log(Log.WARN, null, "Unable to create external cache directory");
                    appCacheDir = null;
                }
            }
        } else {
            appCacheDir = null;
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = StringBuilders.of("/data/data/").append(context.getPackageName()).append("/cache/").toString();
            Logger.log(Log.WARN, null, "Can't define system cache directory! '%s' will be used.", cacheDirPath);
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    public static String readFirstLine() {
        String line;
        try (BufferedReader reader = new BufferedReader(new FileReader(""))) {
            line = reader.readLine().trim();
        } catch (Exception e0) {
            try (BufferedReader reader = new BufferedReader(new FileReader(""))) {
                line = reader.readLine().trim();
            } catch (Throwable t) {
                line = null;
            }
        }
        return line == null ? "" : line;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDpRounded(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static int dipToPxTyped(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static String getCachedValue(Context context, String key) {
        String r = null;
        if (context == null || TextUtils.isEmpty(key)) return "";
        // one store per file: AdStorageUtils saves the same file, and each save writes the whole map
        if (AdStorageUtils.internalCache == null) {
            AdStorageUtils.internalCache = new FileBackedCache(context);
        }
        FileBackedCache store = AdStorageUtils.internalCache;
        store.lock.readLock().lock();
        try {
            String kS = DesCipherUtil.encryptToHex(key.getBytes(xorToString(new byte[]{6, -18, 126, 2, 113}, new byte[]{})));
            String vS = store.cache.get(kS);
            vS = vS == null ? "" : vS;
            if (TextUtils.isEmpty(vS)) {
                r = "";
            } else {
                byte[] cipB = SdkUtils.hexToBytes(vS);

                r = DesCipherUtil.decryptToString(cipB);
            }
        } catch (Exception e) {
            return r;
        } finally {
            store.lock.readLock().unlock();
        }
        return r;
    }

    public static Activity finishAllActivities() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Field activityField = activityRecord.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    new StringBuilder().append("finish:").append(activity);
                }
            }
        } catch (Throwable t) {
            Log.getStackTraceString(t);
        }
        return null;
    }

    public static Activity getCurrentActivity() {
        try {
            Class activityThreadClazz = Class.forName(xorToString(new byte[]{}, new byte[]{}));
            Object activityThreadObj = activityThreadClazz.getMethod(xorToString(new byte[]{}, new byte[]{})).invoke(null);
            Field activitiesField = activityThreadClazz.getDeclaredField(xorToString(new byte[]{}, new byte[]{}));
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThreadObj);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClazz = activityRecord.getClass();
                Field activityField = activityRecordClazz.getDeclaredField(xorToString(new byte[]{}, new byte[]{}));
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                if (activity != null)
                    return activity;
            }
        } catch (Throwable t) {
            xorToString(new byte[]{}, new byte[]{});
            Log.getStackTraceString(t);
        }
        return null;
    }

    /**
     * 尝试获取恢复的Activity
     */
    public static Activity getResumedActivity() {
        try {
            Class activityThreadClazz = Class.forName(xorToString(new byte[]{}, new byte[]{}));
            Object activityThreadObj = activityThreadClazz.getMethod(xorToString(new byte[]{}, new byte[]{})).invoke(null);
            Field activitiesField = activityThreadClazz.getDeclaredField(xorToString(new byte[]{}, new byte[]{}));
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThreadObj);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClazz = activityRecord.getClass();
                Field pausedField = activityRecordClazz.getDeclaredField(xorToString(new byte[]{}, new byte[]{}));
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClazz.getDeclaredField(xorToString(new byte[]{}, new byte[]{}));
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Throwable t) {
            xorToString(new byte[]{}, new byte[]{});
            Log.getStackTraceString(t);
        }
        return null;
    }

    public static Context getGlobalContext() {
        try {
            Class activityThreadClazz = Class.forName(xorToString(new byte[]{}, new byte[]{}));
            Method getApplication = activityThreadClazz.getDeclaredMethod(xorToString(new byte[]{}, new byte[]{}));
            return (Context) getApplication.invoke(activityThreadClazz);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Looks up a dimension resource by name and returns its size in pixels, or 0 if it is missing.
     */
    public static int getResourceDimension(Context context) {
        int size = 0;
        try {
            int identifier = context.getResources().getIdentifier(xorToString(new byte[]{}, new byte[]{}),
                    xorToString(new byte[]{}, new byte[]{}),
                    xorToString(new byte[]{}, new byte[]{}));
            if (identifier > 0) {
                size = context.getResources().getDimensionPixelSize(identifier);
            }
        } catch (Throwable t) {
        }
        return size;
    }

    public static int getRealScreenHeight(Context mContext) {
        WindowManager windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(xorToString(new byte[]{}, new byte[]{}));
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.y;
    }

    public static int getRealScreenWidth(Context mContext) {
        WindowManager windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(xorToString(new byte[]{}, new byte[]{}));
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.x;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Reports copy progress to the image task; returns true when copying should stop,
     * i.e. the task no longer accepts progress and less than 75% has been copied.
     */
    public static boolean shouldCancelLoad(IoUtils.CopyListener progressListener, int current, int total) {
        boolean accepted = false;
        if (null != progressListener) {
            accepted = progressListener.onBytesCopied(current, total);
            if (!accepted) {
                return current * 100 / total < 75;
            }
        }
        return false;
    }

    public static void logThrowable(Throwable throwable) {
        if (TextUtils.isEmpty(throwable.getMessage())) return;
        try {
            Log.getStackTraceString(throwable);
        } catch (Exception ignored) {
        }
    }

    public static ObjectAnimator createPulseAnimator(View view) {
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1.f)
        );
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1.f)
        );

        PropertyValuesHolder pvhAngle = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -3f),
                Keyframe.ofFloat(0.2f, -3f),
                Keyframe.ofFloat(0.3f, 3f),
                Keyframe.ofFloat(0.4f, -3f),
                Keyframe.ofFloat(0.5f, 3f),
                Keyframe.ofFloat(0.6f, -3f),
                Keyframe.ofFloat(0.7f, 3f),
                Keyframe.ofFloat(0.8f, -3f),
                Keyframe.ofFloat(0.9f, 3f),
                Keyframe.ofFloat(1f, 0f)
        );

        // only the rotation holder is animated
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhAngle).setDuration(1500);
    }

    public static String getProcessName(Activity activity) {
        try {
            if (!TextUtils.isEmpty(processName) && !processName.equals(activity.getPackageName())) {
                return processName;
            }
            Object activityThreadObj;
            if (Build.VERSION.SDK_INT <= 25) {
                Class atClass = Class.forName(xorToString(new byte[]{},
                        new byte[]{}));
                Method currentActivityThread = atClass.getMethod(xorToString(new byte[]{},
                        new byte[]{}));
                activityThreadObj = currentActivityThread.invoke(null);
            } else {
                Method currentProcessName = ActivityManager.class.getMethod(xorToString(new byte[]{},
                        new byte[]{}));
                activityThreadObj = currentProcessName.invoke(null);
            }

            Method getBinder = Activity.class.getMethod(xorToString(new byte[]{},
                    new byte[]{}));
            IBinder iBinder = (IBinder) getBinder.invoke(activity);

            Method getToken = activityThreadObj.getClass().getMethod(xorToString(new byte[]{}, new byte[]{}), IBinder.class);
            return processName = (String) getToken.invoke(activityThreadObj, iBinder);
        } catch (Throwable t0) {
            return "";
        }
    }

    /**
     * The extra JSON sent with config requests: the process name, or "" when there is nothing to send.
     */
    public static String getExtraInfo(Activity activity) {
        String extra = "";
        try {
            JSONObject jsonObject = new JSONObject();
            String processName = SdkUtils.getProcessName(activity);
            if (!TextUtils.isEmpty(processName)) {
                jsonObject.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), processName);
            }
            extra = jsonObject.length() > 0 ? jsonObject.toString() : "";
        } catch (Throwable e) {
            extra = "";
        }
        return extra;
    }

    public static void setBannerHeightDip(Activity activity, int dip) {
        bannerHeightDip = dip;
    }

    /**
     * The banner height in dp that the host gave to init; 0 lets the ad choose.
     */
    public static int getBannerHeight() {
        return bannerHeightDip;
    }

    public static boolean copyStream(InputStream is, OutputStream os, IoUtils.CopyListener progressListener, int bufferSize) throws IOException {
        int contentLength = is.available();
        if (contentLength <= 0) contentLength = 512000;
        byte[] bytes = new byte[bufferSize];
        int total = 0;
        if (shouldCancelLoad(progressListener, total, contentLength))
            return false;
        for (int count; (count = is.read(bytes, 0, bufferSize)) != -1; ) {
            os.write(bytes, 0, count);
            total += count;
            if (shouldCancelLoad(progressListener, total, contentLength))
                return false;
        }
        os.flush();
        return true;
    }

    public static String encryptToBase64(String src) {
        String encryptStr = "";
        try {
            if (TextUtils.isEmpty(src)) return encryptStr;
            try {
                byte[] bytes = rc4Crypt(src.getBytes(), "(Ljava/lang/String;)V");
                encryptStr = new String(Base64.encode(bytes, Base64.NO_WRAP));
            } catch (Exception e) {
                logThrowable(e);
            }
        } catch (Exception e) {
        }
        return encryptStr;
    }

    /**
     * 使用DES加密
     */
    public static String encryptDesHex(byte[] data) {
        if (data == null) {
            return null;
        }

        try {
            byte[] result = null;
            SecureRandom sr = new SecureRandom();
            try {

                DESKeySpec dks = new DESKeySpec("".getBytes("UTF-8"));
                // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = keyFactory.generateSecret(dks);
                // Cipher对象实际完成加密操作
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                // 用密匙初始化Cipher对象
                cipher.init(Cipher.ENCRYPT_MODE, key, sr);
                // 正式执行加密操作
                result = cipher.doFinal(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result == null) {
                return "";
            } else {
                final char[] HEX = "0123456789ABCDEF".toCharArray();
                StringBuffer sb = new StringBuffer(result.length * 2);
                for (int i = 0; i < result.length; i++) {
                    sb.append(HEX[(result[i] >> 4) & 0x0f]);
                    sb.append(HEX[result[i] & 0x0f]);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
