/*
 * Stores and reads long values by tag in one private preferences file; a tag never written reads
 * as 0. Writes use apply, which updates memory at once and writes to disk in the background, so a
 * read right after a write already sees the new value.
 */
package com.example.abc.pushnoty2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Long values that PushUtil and AlarmReceiver share through the app's preferences.
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "pushnoty2";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getTagValueLong(Context context, String tag) {
        return prefs(context).getLong(tag, 0L);
    }

    public static void setTagValueLong(Context context, String tag, long value) {
        prefs(context).edit().putLong(tag, value).apply();
    }
}
