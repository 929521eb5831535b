/*
 * Schedules and cancels alarm-manager broadcasts to AlarmReceiver, one per notification id. Each
 * intent uses the decimal id as its action and the id as its request code, so cancelAlarm can
 * rebuild a matching PendingIntent from the id string alone. The serialized FireParams travel as
 * an extra, from which the receiver rebuilds the notification. cancelAll walks the keys of a
 * SharedPreferences store and treats each key as an id.
 */
package com.dorronor.dorronor.helpers.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.dorronor.dorronor.helpers.notifications.FireParams.FireParams;

import java.util.Iterator;
import java.util.Set;

public class AlarmHelper {
    private Context m_context = null;

    public AlarmHelper(Context context) {
        m_context = context;
    }

    public void addAlarm(FireParams params, String serializedParams) {
        int id = params.fireNotifyParams.id;
        String strId = Integer.toString(id);

        Intent intent = new Intent(m_context, AlarmReceiver.class);
        // Intent.filterEquals ignores extras, so the action is what keeps the intents of different
        // ids apart.
        intent.setAction(strId);
        intent.putExtra(AlarmReceiver.FIRE_PARAMS, serializedParams);

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same id first, so
        // rescheduling an id replaces the old extras instead of reusing them.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(m_context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = getAlarmManager();

        try {
            // Daily repeats use setRepeating on every API level; only one-shot alarms take the
            // exact or idle-allowed paths below. exactFireTime is a wall-clock time in
            // milliseconds, and RTC_WAKEUP wakes the device.
            if (params.fireTimeParams.repeatDaily) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, params.fireTimeParams.exactFireTime, AlarmManager.INTERVAL_DAY, pendingIntent);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, params.fireTimeParams.exactFireTime, pendingIntent);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and 22 the alarm is registered as a user-visible alarm clock, which
                // fires at the exact time; the same PendingIntent also serves as the show intent.
                AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(params.fireTimeParams.exactFireTime, pendingIntent);
                alarmManager.setAlarmClock(info, pendingIntent);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, params.fireTimeParams.exactFireTime, pendingIntent);
            }
            else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, params.fireTimeParams.exactFireTime, pendingIntent);
            }
        }
        catch (Exception e) {
            Log.d("AlarmHelper", e.getMessage());
        }
    }

    public boolean cancelAlarm(String idToCancelEventFor) {
        Intent intent = new Intent(m_context, AlarmReceiver.class);
        intent.setAction(idToCancelEventFor);

        // If the string is not an integer, the request code and the notification id used below
        // fall back to 0.
        int id = 0;
        try {
            id = Integer.parseInt(idToCancelEventFor);
        }
        catch (Exception ex) {
            Log.d("AlarmHelper", "Unable to process alarm with id: " + idToCancelEventFor);
        }

        // Same component, action and request code as in addAlarm, so the alarm manager treats this
        // PendingIntent as equal to the scheduled one and cancel removes it.
        PendingIntent sender = PendingIntent.getBroadcast(m_context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = getAlarmManager();
        try {
            NotificationManager notificationManager = (NotificationManager ) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Also removes a notification already on screen that was posted with the same id.
                notificationManager.cancel(id);
            }
        }
        catch (Exception ex) {

        }
        try {
            alarmManager.cancel(sender);
            return true;
        }
        catch (Exception e) {
            // Only a failure of alarmManager.cancel makes the result false; a failure to clear the
            // shown notification is ignored.
            return false;
        }
    }

    public boolean cancelAll(SharedPreferences preferences) {
        // Every key is taken as an id, whatever its value. The method returns true whatever each
        // cancelAlarm returns.
        Set<String> notificationsIdsToCancel = preferences.getAll().keySet();
        Iterator<String> it = notificationsIdsToCancel.iterator();
        while (it.hasNext()) {
            String idToCancelEventFor = it.next();
            Log.d("AlarmHelper", "Canceling notification with id: " + idToCancelEventFor);
            cancelAlarm(idToCancelEventFor);
        }
        return true;
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE);
    }
}
