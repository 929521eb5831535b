/*
 * Runs when a scheduled alarm fires. It rebuilds FireParams from the serialized extra, records the
 * notification's string id as received, then posts the notification. Params that fail to
 * deserialize, or that lack the notify or time part, are ignored.
 */
package com.dorronor.dorronor.helpers.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorronor.dorronor.helpers.notifications.FireParams.FireParams;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String FIRE_PARAMS = "FIRE_PARAMS";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver", "AlarmReceiver invoked!");

        String serializedParams = intent.getExtras().getString(FIRE_PARAMS);
        FireParams fireParams = FireParams.deserialize(serializedParams);

        if (fireParams != null &&
            fireParams.fireNotifyParams != null &&
            fireParams.fireTimeParams != null) {
            // The name is recorded before posting, so the stats include it even if posting then
            // throws.
            StatsHelper statsHelper = new StatsHelper(context);
            statsHelper.addReceivedNotificationName(fireParams.fireNotifyParams.strId);

            LocalNotificationHelper helper = new LocalNotificationHelper(context);
            helper.fireNotification(fireParams.fireNotifyParams);
        }
    }
}
