/*
 * Tests LocalNotification's scheduling path. localNotifyAdd stores the FireParams in preferences
 * under the id and sets an alarm. The fired alarm shows the notification and records its strId,
 * and a tap reopens MainActivity with the run data. Cancelling and boot handling work on the
 * stored entries. The static helpers are shared with the content-style tests.
 */
package com.dorronor.dorronor.helpers.notifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorronor.dorronor.AppTest;
import com.dorronor.dorronor.MainActivity;
import com.dorronor.dorronor.helpers.notifications.FireParams.ContentStyles.CommonStyle;
import com.dorronor.dorronor.helpers.notifications.FireParams.ContentStyles.IContentStyle;
import com.dorronor.dorronor.helpers.notifications.FireParams.FireNotifyParams;
import com.dorronor.dorronor.helpers.notifications.FireParams.FireParams;
import com.dorronor.dorronor.helpers.notifications.FireParams.FireTimeParams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

public class LocalNotificationTest extends AppTest
{
    private LocalNotification notifications;

    @Before
    public void findComponent()
    {
        notifications = LocalNotification.getInstance();
    }

    /**
     * Builds FireParams whose run data is derived from strId; for example, strId bonus gives run
     * bonus, which the tap test expects back.
     */
    public static FireParams params(int id, String strId, IContentStyle style, long timeToFire, boolean repeatDaily)
    {
        FireParams params = new FireParams();
        params.fireNotifyParams = new FireNotifyParams();
        params.fireNotifyParams.id = id;
        params.fireNotifyParams.strId = strId;
        params.fireNotifyParams.style = style;
        params.fireNotifyParams.runNotificationData = "run " + strId;
        params.fireTimeParams = new FireTimeParams();
        params.fireTimeParams.timeToFire = timeToFire;
        params.fireTimeParams.repeatDaily = repeatDaily;
        return params;
    }

    public static CommonStyle common(String title, String description)
    {
        CommonStyle style = new CommonStyle();
        style.title = title;
        style.description = description;
        return style;
    }

    /**
     * Robolectric's view of the alarm service, used to list and fire scheduled alarms.
     */
    public static ShadowAlarmManager alarms(Context context)
    {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    public static ShadowNotificationManager shown(Context context)
    {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Schedules params as the game does and fires the alarm; the notification shown, or null. */
    public static Notification fire(Context context, FireParams params)
    {
        LocalNotification.getInstance().localNotifyAdd(params);
        // Fires only the alarms whose intent action is the id as text. For example, id 5 gives
        // action 5, so alarms set for other ids stay untouched.
        for (ScheduledAlarm alarm : alarms(context).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getAction().equals("" + params.fireNotifyParams.id))
                alarms(context).fireAlarm(alarm);
        // Runs the pending main-thread work, so the receiver handles the fired broadcast before
        // the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was posted under this id, as with a missing style or picture.
        return shown(context).getNotification(params.fireNotifyParams.id);
    }

    @Test
    public void addStoresTheParamsAndSetsTheAlarm()
    {
        // Trigger times are compared with the clock read before scheduling, within a tolerance.
        long before = System.currentTimeMillis();
        notifications.localNotifyAdd(params(5, "bonus", common("Hi", "Come back"), 90, false));
        notifications.localNotifyAdd(params(6, "daily", common("Hi", "Daily"), 60, true));

        List<ScheduledAlarm> scheduled = alarms(activity).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The one-shot alarm is found by its zero repeat interval, since the list order is not
        // relied on.
        ScheduledAlarm once = scheduled.get(0).getIntervalMs() == 0 ? scheduled.get(0) : scheduled.get(1);
        ScheduledAlarm daily = scheduled.get(0) == once ? scheduled.get(1) : scheduled.get(0);
        // timeToFire is in seconds: 90 gives before + 90000 ms, with 2000 ms allowed for elapsed
        // time.
        assertEquals(before + 90_000, once.getTriggerAtMs(), 2000);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        // Params are stored in the preferences named by getStaticName, under the id as a string,
        // and their exactFireTime matches the alarm's trigger time.
        String stored = activity.getSharedPreferences(LocalNotification.getStaticName(), Context.MODE_PRIVATE).getString("5", null);
        assertEquals(once.getTriggerAtMs(), FireParams.deserialize(stored).fireTimeParams.exactFireTime);
    }

    @Test
    public void firedAlarmShowsTheNotificationAndRecordsItsName()
    {
        // An empty title falls back to the app name Dorronor, and the notification uses the all
        // channel.
        Notification notification = fire(activity, params(5, "bonus", common("", "Come back"), 10, false));
        assertEquals("all", notification.getChannelId());
        assertEquals("Dorronor", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertArrayEquals(new String[]{"bonus"}, notifications.getReceivedNotificationNamesArray());

        // A null style shows nothing, yet its name is still recorded, which makes two names.
        assertNull(fire(activity, params(6, "no style", null, 10, false)));
        assertEquals(2, notifications.getReceivedNotificationNamesArray().length);
        // A broadcast carrying unparsable params shows nothing and records no name; only the first
        // notification stays shown.
        activity.sendBroadcast(new Intent(activity, AlarmReceiver.class).putExtra(AlarmReceiver.FIRE_PARAMS, "bad"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown(activity).size());
        assertEquals(2, notifications.getReceivedNotificationNamesArray().length);
        notifications.clearReceivedNotificationsNames();
        assertEquals(0, notifications.getReceivedNotificationNamesArray().length);
    }

    @Test
    public void tapOpensMainActivityWithTheRunData() throws Exception
    {
        fire(activity, params(5, "bonus", common("Hi", "Come back"), 10, false)).contentIntent.send();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Delivers the intent to the running activity, as happens when it is brought back to the
        // front.
        controller.newIntent(opened);
        assertEquals("run bonus", notifications.getRunNotificationCustomData());
        notifications.clearRunNotificationCustomData();
        assertEquals("", notifications.getRunNotificationCustomData());

        // A second activity built with the same intent shows that a cold start also reads the run
        // data. From here on, controller and activity refer to that new activity.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, opened).setup();
        activity = controller.get();
        assertEquals("run bonus", LocalNotification.getInstance().getRunNotificationCustomData());
    }

    @Test
    public void cancelRemovesStoredEntriesAlarmsAndShownNotifications()
    {
        fire(activity, params(5, "bonus", common("Hi", "Come back"), 10, false));
        notifications.localNotifyAdd(params(6, "daily", common("Hi", "Daily"), 60, true));
        // Cancelling id 5 removes its shown notification, its alarm and its stored entry, leaving
        // only id 6's alarm and entry.
        assertTrue(notifications.cancelNotification("5"));
        assertNull(shown(activity).getNotification(5));
        assertEquals(1, alarms(activity).getScheduledAlarms().size());
        assertEquals(1, activity.getSharedPreferences(LocalNotification.getStaticName(), Context.MODE_PRIVATE).getAll().size());

        assertNotNull(fire(activity, params(7, "gift", common("Hi", "Gift"), 10, false)));
        // Cancel-all clears the shown notifications, the alarms and every stored entry.
        assertTrue(notifications.localNotifyCancelAll());
        assertEquals(0, shown(activity).size());
        assertEquals(0, alarms(activity).getScheduledAlarms().size());
        assertTrue(activity.getSharedPreferences(LocalNotification.getStaticName(), Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void bootSetsTheStoredAlarmsAgain()
    {
        notifications.localNotifyAdd(params(5, "bonus", common("Hi", "Come back"), 90, false));
        // getNextScheduledAlarm removes the alarm it returns, which empties the list before the
        // boot broadcast.
        ScheduledAlarm before = alarms(activity).getNextScheduledAlarm();
        assertEquals(0, alarms(activity).getScheduledAlarms().size());

        // Boot completion sets the stored alarm again at the same trigger time.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before.getTriggerAtMs(), alarms(activity).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void receivedNamesAreResetPastFifty()
    {
        StatsHelper stats = new StatsHelper(activity);
        // Adds 51 names (0 to 50), and all of them are kept; the 52nd add leaves only that last
        // name.
        for (int i = 0; i <= 50; i++)
            stats.addReceivedNotificationName("name " + i);
        assertEquals(51, stats.getReceivedNotificationNamesArray().length);
        stats.addReceivedNotificationName("last");
        assertArrayEquals(new String[]{"last"}, stats.getReceivedNotificationNamesArray());
    }
}
