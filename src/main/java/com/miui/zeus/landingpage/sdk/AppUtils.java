package com.miui.zeus.landingpage.sdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.List;

public class AppUtils {
    public final static int DEFAULT_CODE = 0;

    static {
        new String(new byte[]{});
        new String(new byte[]{});
    }

    /**
     * Returns whether the activity lifecycle tracker reports the app in the foreground.
     */
    public static boolean isAppInForeground() {
        return ActivityLifecycleTracker.getInstance().inForeground;
    }

    /**
     * Brings the app to the foreground if it is currently in the background
     *
     * @param context used to get the apps package name
     */
    public static void bringAppToFront(Context context) {
        try {
            if (!ActivityLifecycleTracker.getInstance().inForeground) {
                ActivityManager manager = (ActivityManager) context.getSystemService(SdkUtils.xorToString(new byte[]{},
                        new byte[]{}));
                for (ActivityManager.RunningTaskInfo info : manager.getRunningTasks(100)) {
                    if (info.topActivity.getPackageName()
                            .equals(context.getPackageName())) {
                        manager.moveTaskToFront(info.id, 0);
                        return;
                    }
                }
                // No task of this package found; launch it.
                launchApp(context, context.getPackageName());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the stack trace of the given throwable as a string, or an empty string
     * if an UnknownHostException is in its cause chain.
     */
    public static String getStackTraceString(Throwable e) {
        // If raw stack trace will give unknownHostException,
        // we return empty string directly
        Throwable cursor = e;
        while (cursor != null) {
            if (cursor instanceof UnknownHostException) {
                return "";
            }
            cursor = cursor.getCause();
        }

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    public static void launchApp(Context context, String packageName) {
        try {
            Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(
                    packageName);

            List<ActivityManager.RunningTaskInfo> taskInfo = ((ActivityManager)
                    context.getSystemService(SdkUtils.xorToString(new byte[]{}, new byte[]{}))).getRunningTasks(20);
            for (int i = 0; i < taskInfo.size(); i++) {
                if (packageName.equals(taskInfo.get(i).topActivity.getPackageName())) {
                    String topActivity = taskInfo.get(i).topActivity.getClassName();
                    appIntent.setAction(SdkUtils.xorToString(new byte[]{},
                            new byte[]{}));
                    appIntent.addCategory(SdkUtils.xorToString(new byte[]{},
                            new byte[]{}));
                    try {
                        appIntent.setComponent(new ComponentName(context, Class.forName(topActivity)));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(appIntent);
                    return;
                }
            }

            // Use the default "launch" activity for the package.
            context.startActivity(
                    context.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the application's label.
     */
    public static synchronized String getAppLabel(Context context) {
        try {
            int resId = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SdkUtils.xorToString(new byte[]{},
                new byte[]{});
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable e) {
        }
        return packInfo != null;
    }

}
