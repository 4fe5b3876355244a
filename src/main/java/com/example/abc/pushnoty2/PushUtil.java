/*
 * Schedules the notifications that AlarmReceiver shows. Chained setters collect title, content,
 * colours, callback, main activity and timing on a fresh instance. start() packs them into Intent
 * extras, registers a broadcast PendingIntent under the id, records the id through Storage and
 * sets an exact alarm. Timing is either a delay in seconds from now or, with a positive window, a
 * daily clock time that AlarmReceiver re-arms through the same chain. The static helpers wrap
 * common setter chains, cancel alarms by id and clear shown notifications, while the static
 * mContext and the TAG_TIME_RUN preference reach beyond a single instance.
 */
package com.example.abc.pushnoty2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PushUtil {
    /**
     * Every constructor overwrites this.
     */
    public static Context mContext;
    /**
     * Settings collected by the setters and copied into extras by start(); unset strings are left
     * out of the Intent.
     */
    private String mTitle, mContent, mColorTitle, mColorDes, mCallBack, mainActivity;
    private int mColor;
    private static PushUtil mPushUtil;
    private int mId;
    private AlarmManager mAlarmMgr;
    private PendingIntent mAlarmIntent;
    private HashMap<String, Integer> mEvents;
    /**
     * Delay in seconds added to the alarm's base time.
     */
    private long mSecond;
    private String mDate;
    /**
     * Suppression window in seconds; above zero it selects the daily clock-time mode in start().
     */
    private int mSecondNotshow;

    /**
     * ARGB values for setTextColor, sent as the color extra.
     */
    public static final int COLOR_RED = 0xffff0000;
    public static final int COLOR_GREEN = 0xff00ff00;
    public static final int COLOR_BLUE = 0xff0000ff;
    public static final int COLOR_YELLOW = 0xffffff00;
    public static final int COLOR_BLACK = 0xff000000;
    public static final int COLOR_WHITE = 0xffffffff;

    /**
     * Each call builds a fresh PushUtil, so settings from one chain never carry into another.
     */
    public static PushUtil getInstance(final Context context, int id) {
        return new PushUtil(context, id);
    }

    /**
     * Shows a standard notification second seconds from now.
     */
    public static void start(Context context, String activity, int id, String title, String content, int second,
            String callBack) {
        getInstance(context, id).setMainActivity(activity).setTitle(title).setContent(content).setTimeShow(second)
                .setCallBack(callBack).start(false);
    }

    public static void start(Context context, String activity, int id, String title, String content, int second,
            String colorTitle, String colorDes, String callBack) {
        getInstance(context, id).setMainActivity(activity).setTitle(title).setContent(content).setTimeShow(second)
                .setCallBack(callBack).setColorDes(colorDes).setColorTitle(colorTitle).start(false);
    }

    /**
     * Same as start, but on API 26 and later the receiver uses the custom layout.
     */
    public static void startSpecial(Context context, String activity, int id, String title, String content, int second,
            String callBack) {
        getInstance(context, id).setMainActivity(activity).setTitle(title).setContent(content).setTimeShow(second)
                .setCallBack(callBack).start(true);
    }

    public static void startSpecial(Context context, String activity, int id, String title, String content, int second,
            String colorTitle, String colorDes, String callBack) {
        getInstance(context, id).setMainActivity(activity).setTitle(title).setContent(content).setTimeShow(second)
                .setCallBack(callBack).setColorDes(colorDes).setColorTitle(colorTitle).start(true);
    }

    /**
     * Cancels the alarm of every id that start() recorded through Storage.
     */
    public static void CancelAllScheduledNotifications(Context context) {
        List<Integer> ids = Storage.GetNotificationIds(context);
        for (int i = 0; i < ids.size(); i++) {
            CancelScheduledNotification(context, ids.get(i));
        }
    }

    /**
     * The context is cast to Activity, so callers must pass one. The Intent names the same
     * component as in start(); since PendingIntent matching ignores extras, request code and
     * component are enough to find the scheduled alarm.
     */
    public static void CancelScheduledNotification(Context context, int notificationId) {
        Intent alarmIntent = new Intent(((Activity) context), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(((Activity) context), notificationId, alarmIntent, 0);

        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) ((Activity) context).getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Same lookup as CancelScheduledNotification but accepts any Context.
     */
    public static void cancelAlarm(Context context, int id) {
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Removes this app's notifications already on screen; scheduled alarms stay set.
     */
    public static void clearAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public PushUtil(Context c, int id) {
        this.mContext = c;
        this.mId = id;
        mEvents = new HashMap<String, Integer>();
    }

    public PushUtil setTitle(String title) {
        mTitle = title;
        return this;
    }

    public PushUtil setColorTitle(String color) {
        mColorTitle = color;
        return this;
    }

    public PushUtil setColorDes(String color) {
        mColorDes = color;
        return this;
    }

    public PushUtil setContent(String content) {
        mContent = content;
        return this;
    }

    public PushUtil setTextColor(int color) {
        mColor = color;
        return this;
    }

    /**
     * In delay mode the base is now; in daily mode these seconds are added on top of the clock
     * time.
     */
    public PushUtil setTimeShow(long second) {
        mSecond = second;
        return this;
    }

    //time format: 01:30 01/30
    public PushUtil setTimeShow(String date, int second) {
        mDate = date;
        mSecondNotshow = second;
        return this;
    }

    public PushUtil setCallBack(String callback) {
        mCallBack = callback;
        return this;
    }

    public PushUtil setMainActivity(String activity) {
        mainActivity = activity;
        return this;
    }

    public void start(boolean isSpecial) {
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        mAlarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Extras are added only when set; AlarmReceiver's defaults for missing ones are null, 0 or
        // false, matching the unset values here.
        if (mTitle != null)
            intent.putExtra("title", mTitle);

        if (mContent != null)
            intent.putExtra("content", mContent);

        if (mColor != 0)
            intent.putExtra("color", mColor);

        if (mId != 0)
            intent.putExtra("id", mId);

        if (mCallBack != null && !mCallBack.isEmpty())
            intent.putExtra("call_back", mCallBack);

        if (mColorDes != null && !mColorDes.isEmpty())
            intent.putExtra("color_des", mColorDes);

        if (mColorTitle != null && !mColorTitle.isEmpty())
            intent.putExtra("color_title", mColorTitle);

        if (mainActivity != null && !mainActivity.isEmpty())
            intent.putExtra("main_activity", mainActivity);

        // Always sent, so the receiver never relies on its default.
        intent.putExtra("special", isSpecial);

        Calendar calendar = Calendar.getInstance();
        if (mSecondNotshow > 0) {
            // Stored before scheduling so AlarmReceiver can measure how long before the target
            // time this call happened.
            SharedPreferencesUtil.setTagValueLong(mContext, "TAG_TIME_RUN", System.currentTimeMillis());

            String[] str = new String[2];
            if (mDate.contains(":")) {
                str = mDate.split(":");
            } else if (mDate.contains("/")) {
                str = mDate.split("/");
            }
            int hour = Integer.parseInt(str[0]);
            int minute = Integer.parseInt(str[1]);

            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Example: date 8:05 at 9:00 moves to tomorrow 8:05; at 7:00 it stays today.
            if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            // These let AlarmReceiver rebuild the same schedule when it re-arms.
            intent.putExtra("secondnotshow", mSecondNotshow);
            intent.putExtra("hour", hour);
            intent.putExtra("minute", minute);
        } else {
            // Delay mode: the base is the current time.
            calendar.setTimeInMillis(System.currentTimeMillis());
        }

        // Request code mId identifies the alarm; with FLAG_UPDATE_CURRENT a second start() with
        // the same id updates the extras, and setting an alarm with the same PendingIntent
        // replaces the earlier one.
        mAlarmIntent = PendingIntent.getBroadcast(mContext, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Storage.AddNotificationId(mContext, mId);
        // RTC_WAKEUP uses wall-clock time and wakes the device, also while idle. Example:
        // setTimeShow(30) at 10:00:00 fires at 10:00:30; mSecond is a long, so the multiplication
        // is done in long.
        mAlarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis() + (mSecond * 1000), mAlarmIntent);
    }
}
