/*
 * A component that lets native game code schedule, cancel and inspect local notifications.
 * localNotifyAdd turns a relative delay into an absolute fire time, saves the serialized params
 * under the id in the preferences file named by getStaticName, then schedules the alarm through
 * AlarmHelper; cancelling undoes both steps. That file is what AlarmRestoreOnBoot reschedules from
 * and what cancelAll walks. onCreate clears shown notifications, saved alarms and saved entries
 * before creating the notification channel, so notifications scheduled in an earlier run are
 * removed each time this component is created.
 */
package com.dorronor.dorronor.helpers.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.dorronor.dorronor.components.Component;
import com.dorronor.dorronor.helpers.notifications.FireParams.FireParams;

import java.util.Calendar;

public class LocalNotification extends Component {

    private static LocalNotification m_instance = null;
    /**
     * Created in onCreate. While it is null, localNotifyAdd only saves the entry and the cancel
     * methods return false.
     */
    private AlarmHelper mAlarm = null;
    /**
     * Holds a single string, "" when unset. It is kept only in memory, so it is lost with the
     * process.
     */
    private String m_runNotificationCustomData = "";

    public static LocalNotification getInstance() {
        return m_instance;
    }

    public LocalNotification() {
        super();
        m_name = getStaticName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        m_instance = this;
        mAlarm = new AlarmHelper(m_context);
        // Runs after mAlarm is set; before that, cancelAllNotifications would return before
        // clearing alarms and saved entries.
        cancelAllNotifications();
        // The channel id "all" matches the id that LocalNotificationHelper passes to
        // NotificationCompat.Builder, which API 26+ needs to show the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = "notifications";
            String description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("all", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tells native code that the component started; onDestroy sends the matching destroyed
        // call.
        onLocalNotificationsComponentStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        onLocalNotificationsComponentDestroyed();
        m_instance = null;
    }

    public void localNotifyAdd(FireParams params) {
        Log.d(m_name, "localNotifyAdd");
        if (params != null &&
            params.fireNotifyParams != null &&
            params.fireTimeParams != null) {
            Integer id = params.fireNotifyParams.id;
            Calendar c = Calendar.getInstance();
            // timeToFire is in seconds from now. With now = 1,000,000 ms and timeToFire = 60,
            // exactFireTime = 1,000,000 + 60 × 1000 = 1,060,000 ms. The 1000L keeps the
            // multiplication in long arithmetic. The value is written into params before
            // serializing, so the saved copy carries the absolute time used after a reboot.
            params.fireTimeParams.exactFireTime = c.getTimeInMillis() + params.fireTimeParams.timeToFire*1000L;

            c.setTimeInMillis(params.fireTimeParams.exactFireTime);

            String serializedParams = FireParams.serialize(params);
            // Saved before scheduling, so the entry exists even when mAlarm is null and no alarm
            // is set.
            persistAlarm(Integer.toString(id), serializedParams);
            if (mAlarm == null) {
                return;
            }
            mAlarm.addAlarm(params, serializedParams);
        }
    }

    public boolean cancelNotification(String idToCancelEventFor) {
        Log.d(m_name, "cancelNotification: Canceling event with id: " + idToCancelEventFor);

        if (mAlarm == null) {
            return false;
        }

        boolean cancelAlarmResult = mAlarm.cancelAlarm(idToCancelEventFor);

        // True only when both the alarm cancel and the committed removal of the saved entry
        // succeed.
        return unpersistAlarm(idToCancelEventFor) & cancelAlarmResult;
    }

    public boolean cancelAllNotifications() {
        Log.d(m_name, "cancelAllNotifications: cancelling all events for this application");

        try {
            NotificationManager notificationManager = (NotificationManager ) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                Log.d(m_name, "cancelAllNotifications: cancelling all notifications");
                notificationManager.cancelAll();
            }
        }
        catch (Exception ex) {

        }

        if (mAlarm == null) {
            return false;
        }
        boolean success;

        String prefsName = getStaticName();
        SharedPreferences preferences = m_context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // cancelAll reads the saved ids, so the entries must still be present; they are cleared
        // only after it returns true.
        success = mAlarm.cancelAll(preferences);

        if (success) {
            success = unpersistAlarmAll();
        }

        return success;
    }

    public String[] getReceivedNotificationNamesArray() {
        // Null is returned both when StatsHelper throws and when it has no context.
        String[] result = null;
        try {
            StatsHelper statsHelper = new StatsHelper(m_context);
            result = statsHelper.getReceivedNotificationNamesArray();
        }
        catch (Exception ex) {
            Log.e(m_name, ex.getMessage());
        }
        return result;
    }

    public void clearReceivedNotificationsNames() {
        try {
            StatsHelper statsHelper = new StatsHelper(m_context);
            statsHelper.clearReceivedNotificationsNames();
        }
        catch (Exception ex) {
            Log.e(m_name, ex.getMessage());
        }
    }

    public void setRunNotificationCustomData(String runNotificationCustomData) {
        m_runNotificationCustomData = runNotificationCustomData;
    }
    public String getRunNotificationCustomData() {
        return m_runNotificationCustomData;
    }
    public void clearRunNotificationCustomData() {
        m_runNotificationCustomData = "";
    }

    /**
     * commit writes synchronously and returns whether the write reached storage. The same file
     * name is used by all three persistence helpers and by AlarmRestoreOnBoot.
     */
    private boolean persistAlarm(String id, String data) {
        String prefsName = getStaticName();
        SharedPreferences preferences = m_context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(id, data);
        return editor.commit();
    }

    private boolean unpersistAlarm(String id) {
        String prefsName = getStaticName();
        SharedPreferences preferences = m_context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(id);
        return editor.commit();
    }

    private boolean unpersistAlarmAll() {
        String prefsName = getStaticName();
        SharedPreferences preferences = m_context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        return editor.commit();
    }

    public boolean localNotifyCancelAll() {
        return cancelAllNotifications();
    }

    public static String getStaticName() {
        return "LocalNotifications";
    }

    /**
     * Implemented in native code.
     */
    public static native void onLocalNotificationsComponentStart();
    public static native void onLocalNotificationsComponentDestroyed();
}
