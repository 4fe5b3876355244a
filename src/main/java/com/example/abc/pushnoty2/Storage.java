/*
 * Keeps a set of int notification ids as one comma-joined string in a private preferences file.
 * AddNotificationId reads the list, appends an id only if it is new, and writes the whole string
 * back. GetNotificationIds splits the string again and skips empty pieces, so a key that was never
 * written gives an empty list.
 */
package com.example.abc.pushnoty2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification ids that PushUtil armed, so that CancelAllScheduledNotifications reaches all of them.
 */
public class Storage {
    private static final String PREFS_NAME = "pushnoty2_ids";
    private static final String KEY_IDS = "ids";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void AddNotificationId(Context context, int id) {
        List<Integer> ids = GetNotificationIds(context);
        // Duplicates are skipped: adding 7 when "3,7" is stored writes nothing.
        if (!ids.contains(id)) {
            ids.add(id);
            StringBuilder joined = new StringBuilder();
            for (Integer each : ids) {
                // No comma goes before the first id, so ids 3 and 7 give "3,7".
                joined.append(joined.length() == 0 ? "" : ",").append(each);
            }
            prefs(context).edit().putString(KEY_IDS, joined.toString()).apply();
        }
    }

    public static List<Integer> GetNotificationIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        String joined = prefs(context).getString(KEY_IDS, "");
        // Splitting the empty default yields one empty piece, which the isEmpty check drops.
        for (String each : joined.split(",")) {
            if (!each.isEmpty()) {
                ids.add(Integer.parseInt(each));
            }
        }
        return ids;
    }
}
