/*
 * Shows a notification when an alarm scheduled by PushUtil fires, then re-arms daily alarms.
 * onReceive copies the Intent extras into fields and may skip showing when the alarm was set too
 * shortly before its target time. It then builds a RemoteViews layout and a tap PendingIntent,
 * creates a per-id channel on API 26 and later, and posts the notification under the alarm id.
 * Daily alarms are scheduled again through PushUtil with the same settings. drawableToBitmap turns
 * the app icon into a Bitmap for the layout and the large icon.
 */
package com.example.abc.pushnoty2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "abc";
    private NotificationManager notificationManager;
    /**
     * These fields hold the extras of the broadcast being handled; onReceive overwrites them on
     * each call before using them.
     */
    private String mTitle;
    private String mContent;
    private String mColorTitle;
    private String mColorDes;
    private int mColor;
    private RemoteViews notificationLayout;
    private String CHANNEL_ID = "1";
    private boolean isShow = false;
    /**
     * Suppression window in seconds; above zero it also marks a daily alarm that is re-armed after
     * each firing.
     */
    private int mSecondNotShow;
    private int mHour, mMinute, mId;
    private boolean isSpecial = false;
    private String mCallBack, mActivity;

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable that has one; otherwise
     * renders the drawable into a new ARGB_8888 bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size, such as solid colours that report -1, get a 1x1
        // bitmap so createBitmap is never given a zero or negative size.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, or the drawable would draw at whatever bounds it had
        // before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // With a null intent the fields keep whatever they held before.
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mContent = intent.getStringExtra("content");
            mColorTitle = intent.getStringExtra("color_title");
            mColorDes = intent.getStringExtra("color_des");
            mColor = intent.getIntExtra("color", 0);
            mSecondNotShow = intent.getIntExtra("secondnotshow", 0);
            mHour = intent.getIntExtra("hour", 0);
            mMinute = intent.getIntExtra("minute", 0);
            mId = intent.getIntExtra("id", 0);
            isSpecial = intent.getBooleanExtra("special", false);
            mCallBack = intent.getStringExtra("call_back");
            mActivity = intent.getStringExtra("main_activity");
        }

        // Builds today's date at the alarm's hour and minute with zero seconds, the same moment
        // PushUtil computed before any move to the next day; it is used only for the comparison
        // below.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.MINUTE, mMinute);
        calendar.set(Calendar.HOUR_OF_DAY, mHour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: hour 8, minute 5, window 600 s; if PushUtil stored TAG_TIME_RUN at 8:00 today,
        // 8:05 minus 8:00 is 300000 ms, below 600000, so this firing is skipped and the alarm is
        // re-armed for tomorrow; tomorrow the gap is about a day, so it shows.
        if (mSecondNotShow > 0) {
            long timeRan = SharedPreferencesUtil.getTagValueLong(context, "TAG_TIME_RUN");
            // Too soon after the last scheduling: only reschedule, don't show
            if ((calendar.getTimeInMillis() - timeRan) < mSecondNotShow * 1000) {
                if (mSecondNotShow > 0) {
                    // Rescheduling keeps the alarm's id, main_activity, call_back and the colour
                    // strings. "8:5" is split back into 8 and 5 by PushUtil.start.
                    PushUtil.getInstance(context, mId).setTextColor(mColor).setTitle(mTitle).setContent(mContent).setTimeShow(mHour + ":" + mMinute, mSecondNotShow)
                            .setMainActivity(mActivity).setCallBack(mCallBack).setColorTitle(mColorTitle).setColorDes(mColorDes).start(isSpecial);
                }
                // This return comes before the try, so the finally re-arm below does not run a
                // second time.
                return;
            }
        }

        notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        notificationLayout.setTextViewText(R.id.title, mTitle);
        notificationLayout.setTextViewText(R.id.content, mContent);

        Class activityClass;
        // An empty or absent class name falls back to the launcher activity; a name that cannot be
        // loaded ends the call with no notification and, since it returns before the try, no
        // re-arm.
        if (mActivity != null && !mActivity.isEmpty()) {
            try {
                activityClass = Class.forName(mActivity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
        } else {
            activityClass = null;
        }

        // Without a main activity the tap opens the app's launcher activity.
        Intent openIntent = activityClass != null ? new Intent(context, activityClass)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The callback string reaches the opened activity as its call_back extra.
        if (mCallBack != null && !mCallBack.isEmpty()) {
            openIntent.putExtra("call_back", mCallBack);
        }
        // Request code mId keeps each alarm's tap intent separate; FLAG_UPDATE_CURRENT replaces
        // the extras of an existing one with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, mId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Fetched once and kept for later calls on the same receiver instance.
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // One channel per alarm id.
        CHANNEL_ID = String.valueOf(mId);
        try {
            Notification.Builder builder = null;
            // API 26 and later need a channel; this branch also fills the custom layout with the
            // app icon and the optional colours.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Drawable icon = context.getPackageManager().getApplicationIcon(context.getPackageName());
                notificationLayout.setImageViewBitmap(R.id.icon, drawableToBitmap(icon));
                if (mColorDes != null && !mColorDes.isEmpty()) {
                    // Color.parseColor throws on a malformed string; the catch below then drops
                    // this notification, while finally still re-arms a daily alarm.
                    int colorDes = Color.parseColor(mColorDes);
                    notificationLayout.setTextColor(R.id.content, colorDes);
                }

                if (mColorTitle != null && !mColorTitle.isEmpty()) {
                    int colorTit = Color.parseColor(mColorTitle);
                    notificationLayout.setTextColor(R.id.title, colorTit);
                }
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(mChannel);
                builder = new Notification.Builder(context, CHANNEL_ID);
                // Special alarms use the custom layout for both collapsed and expanded views; the
                // others use the standard title, text and large icon.
                if (isSpecial) {
                    builder.setCustomContentView(notificationLayout).setCustomBigContentView(notificationLayout);
                } else {
                    builder.setContentTitle(mTitle);
                    builder.setContentText(mContent);
                    builder.setLargeIcon(drawableToBitmap(icon));
                }
            } else {
                // Before API 26 the builder takes no channel and is given the standard title and
                // text.
                builder = new Notification.Builder(context);
                builder.setContentTitle(mTitle);
                builder.setContentText(mContent);
                if (mColorDes != null && !mColorDes.isEmpty()) {
                    int colorDes = Color.parseColor(mColorDes);
                    notificationLayout.setTextColor(R.id.content, colorDes);
                }
                if (mColorTitle != null && !mColorTitle.isEmpty()) {
                    int colorTit = Color.parseColor(mColorTitle);
                    notificationLayout.setTextColor(R.id.title, colorTit);
                }
                builder.setLargeIcon(drawableToBitmap(context.getPackageManager().getApplicationIcon(context.getPackageName())));
            }

            // Common to both branches: the small icon, the default notification sound and the tap
            // intent.
            Notification notif = builder.setSmallIcon(R.drawable.smallicon).setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(contentIntent)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .build();
            // Posting under mId replaces a still-visible notification from the same alarm.
            if (notificationManager != null)
                notificationManager.notify(mId, notif);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Daily alarms are re-armed whether or not showing succeeded; this chain never sets a
            // delay, so the next alarm lands exactly on the next hour:minute, normally tomorrow's.
            // Alarms with a zero window are not re-armed.
            if (mSecondNotShow > 0) {
                PushUtil.getInstance(context, mId).setTextColor(mColor).setTitle(mTitle).setContent(mContent).setTimeShow(mHour + ":" + mMinute, mSecondNotShow)
                        .setMainActivity(mActivity).setCallBack(mCallBack).setColorTitle(mColorTitle).setColorDes(mColorDes).start(isSpecial);
            }
        }
    }
}
