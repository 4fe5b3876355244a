// Stand-in for the config and event server's client (com.android.support.sdk.Gs): configs come from files in the
// folder that the system property gs.dir names, uploaded events are appended to <gs.dir>/udata.jsonl.
package com.android.support.sdk;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Gs {
    public static String sPackageNames;
    private static GsCustomController sGsCustomController;

    public interface ConfigCallback {
        void onResult(String result);
    }

    public static abstract class GsCustomController {
        public abstract boolean isAppOnForeground();

        public boolean isCanUsePhoneState() {
            return true;
        }

        public String getDevImei() {
            return null;
        }

        public boolean isCanUseAndroidId() {
            return true;
        }
    }

    public static void initSDK(Application application) {
    }

    public static void init(Context context) {
    }

    public static void setGsCustomController(GsCustomController controller) {
        sGsCustomController = controller;
    }

    public static GsCustomController getGsCustomController() {
        return sGsCustomController;
    }

    public static void getOtherConfigSync(Context context, String key, ConfigCallback callback) {
        callback.onResult(readConfig(key));
    }

    public static void getOtherConfigSync(Context context, String key, String params, ConfigCallback callback) {
        callback.onResult(readConfig(key));
    }

    public static void getBaseConfigSync(Context context, String key, String params, ConfigCallback callback) {
        callback.onResult(readConfig(key));
    }

    public static void udata(Context context, String json, Object extra) {
        String dir = System.getProperty("gs.dir");
        if (dir == null) {
            return;
        }
        try (Writer writer = new FileWriter(new File(dir, "udata.jsonl"), StandardCharsets.UTF_8, true)) {
            writer.write(json + "\n");
        } catch (IOException ignored) {
        }
    }

    private static String readConfig(String key) {
        String dir = System.getProperty("gs.dir");
        if (dir == null) {
            return "";
        }
        File file = new File(dir, key + ".json");
        if (!file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
