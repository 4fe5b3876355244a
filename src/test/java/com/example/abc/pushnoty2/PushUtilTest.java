/*
 * Tests the local push-notification scheduler. PushUtil arms AlarmManager alarms whose
 * PendingIntents carry the notification's id, title, text, activity and call-back as extras.
 * AlarmReceiver, run by hand on the saved intent, posts the notification and, for daily alarms,
 * arms the next one. fireNextAlarm plays the system's part: it takes the next scheduled alarm,
 * cancels its PendingIntent and delivers the intent. The tests cover a one-shot delay, a daily
 * slot and its re-arm, a daily firing too soon after arming, bulk cancel and clear, and a receiver
 * given no extras or an unknown activity.
 */
package com.example.abc.pushnoty2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications =
            (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

    {
        // An installed app always has an icon; Robolectric's package manager needs it set.
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(), new ColorDrawable(Color.BLUE));
    }

    private Intent fireNextAlarm() {
        // getNextScheduledAlarm removes the alarm from the shadow's list, unlike the
        // peekNextScheduledAlarm calls in the tests, which read an alarm without consuming it.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        Intent intent = pending.getSavedIntent();
        // Android replaces a PendingIntent's extras on FLAG_UPDATE_CURRENT where Robolectric merges them:
        // cancelling the fired one leaves a re-arm with only the extras it passes itself.
        alarm.operation.cancel();
        // onReceive is called directly, so any posted notification or newly armed alarm is visible
        // as soon as it returns.
        new AlarmReceiver().onReceive(activity.getApplicationContext(), intent);
        return intent;
    }

    @Test
    public void oneShotAlarmPostsNotificationThatOpensTheActivity() {
        long before = System.currentTimeMillis();
        // The 60 acts as a delay in seconds: the alarm's trigger time is at least 60000 ms after
        // the call.
        PushUtil.start(activity, Activity.class.getName(), 7, "Lives full", "Come back and play", 60, "cb");

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000);
        fireNextAlarm();

        Notification posted = shadowOf(notifications).getNotification(7);
        assertNotNull(posted);
        assertEquals("Lives full", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", posted.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("cb", open.getStringExtra("call_back"));
        // After a one-shot alarm fires, nothing is left armed.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void dailyAlarmPostsAndRearmsItselfForTheNextDay() {
        PushUtil.getInstance(activity, 5).setMainActivity(Activity.class.getName()).setCallBack("cb").setTitle("Daily")
                .setContent("Bonus").setTimeShow("08:30", 60).start(true);
        Calendar slot = Calendar.getInstance();
        slot.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(8, slot.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, slot.get(Calendar.MINUTE));
        // The slot was armed long before it fires.
        SharedPreferencesUtil.setTagValueLong(activity, "TAG_TIME_RUN", slot.getTimeInMillis() - 2 * 86400000L);

        fireNextAlarm();

        assertNotNull(shadowOf(notifications).getNotification(5));
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(next);
        // The re-armed intent keeps id 5 along with the hour and minute taken from "08:30".
        Intent rearmed = shadowOf(next.operation).getSavedIntent();
        assertEquals(5, rearmed.getIntExtra("id", 0));
        assertEquals(8, rearmed.getIntExtra("hour", 0));
        assertEquals(30, rearmed.getIntExtra("minute", 0));
        // The next trigger lies in the future, whatever the current time is relative to 8:30.
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());

        // The next day's firing still opens the game activity with its call-back.
        SharedPreferencesUtil.setTagValueLong(activity, "TAG_TIME_RUN", slot.getTimeInMillis() - 2 * 86400000L);
        // Cancelled before delivery for the same reason as in fireNextAlarm, so that any further
        // re-arm is not merged with these extras.
        next.operation.cancel();
        new AlarmReceiver().onReceive(activity.getApplicationContext(), rearmed);
        // The notification is posted again under id 5, so reading it now returns the second
        // firing's content intent.
        Intent open = shadowOf(shadowOf(notifications).getNotification(5).contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("cb", open.getStringExtra("call_back"));
    }

    @Test
    public void dailyAlarmTooSoonAfterArmingOnlyRearms() {
        // Fired right after arming, without TAG_TIME_RUN being moved back as in the test above,
        // the receiver posts nothing and only arms again under id 6.
        PushUtil.getInstance(activity, 6).setTitle("Daily").setContent("Bonus").setTimeShow("23:59", 86400).start(false);
        fireNextAlarm();
        assertNull(shadowOf(notifications).getNotification(6));
        assertEquals(6, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent()
                .getIntExtra("id", 0));
    }

    @Test
    public void cancellingAllRemovesEveryArmedAlarmAndClearRemovesShown() {
        PushUtil.start(activity, Activity.class.getName(), 1, "a", "b", 10, "");
        PushUtil.start(activity, Activity.class.getName(), 2, "c", "d", 20, "");
        // Ids 1 and 2 produce two separate alarms rather than one replacing the other.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        PushUtil.CancelAllScheduledNotifications(activity);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        // An id and a title are enough for a post. No alarm is involved, because onReceive is
        // called directly.
        new AlarmReceiver().onReceive(activity, new Intent().putExtra("id", 3).putExtra("title", "t"));
        assertEquals(1, shadowOf(notifications).size());
        PushUtil.clearAllNotification(activity);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void receiverWithoutExtrasStillPostsAndUnknownActivityDropsIt() {
        // With no extras, the id falls back to 0, the title is null and the content intent targets
        // a fixed default activity class.
        new AlarmReceiver().onReceive(activity.getApplicationContext(), new Intent());
        Notification posted = shadowOf(notifications).getNotification(0);
        assertNotNull(posted);
        assertNull(posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("com.android.mi.StartActivity",
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // A main_activity that names no such class is expected to drop the notification instead of
        // posting it.
        new AlarmReceiver().onReceive(activity, new Intent().putExtra("id", 9).putExtra("main_activity", "no.such.Activity"));
        assertNull(shadowOf(notifications).getNotification(9));
    }
}
