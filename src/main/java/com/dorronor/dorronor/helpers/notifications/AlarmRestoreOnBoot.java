/*
 * Reads the same preferences file that LocalNotification writes on each localNotifyAdd and gives
 * every usable entry there a new alarm-manager entry.
 */
package com.dorronor.dorronor.helpers.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorronor.dorronor.helpers.notifications.FireParams.FireParams;

import java.util.Iterator;
import java.util.Set;

/**
 * After a reboot, reschedules alarms from stored serialized FireParams at their stored
 * exactFireTime. A time already past fires at once. Empty or undeserializable entries are
 * skipped.
 */
public class AlarmRestoreOnBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
        // Each key is a notification id and each value is its serialized FireParams, as written by
        // LocalNotification.persistAlarm.
        SharedPreferences pref = context.getSharedPreferences(LocalNotification.getStaticName(), Context.MODE_PRIVATE);
        Set<String> keys = pref.getAll().keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String id = it.next();
            // The empty default covers a key with no value. getString throws ClassCastException if
            // a stored value is not a String.
            String serializedData = pref.getString(id, "");
            if (!serializedData.isEmpty()) {
                FireParams fireParams = FireParams.deserialize(serializedData);
                if (fireParams != null) {
                    AlarmHelper alarmHelper = new AlarmHelper(context);
                    // The stored string is passed on unchanged, so the receiver gets the same
                    // extra it would have had before the reboot. A repeating entry starts again
                    // from its stored first fire time.
                    alarmHelper.addAlarm(fireParams, serializedData);

                    // Logged once per restored entry, not once per broadcast.
                    Log.d("AlarmRestoreOnBoot", "AlarmRestoreOnBoot: Successfully restored alarms upon reboot");
                }
                else {
                    continue;
                }
            }
            else {
                continue;
            }
        }
    }
}
