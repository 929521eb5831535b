/*
 * Posts a notification from FireNotifyParams: the style fills in the content, and a tap reopens
 * MainActivity with the run-notification data as an extra. The id serves as both the notification
 * id and the PendingIntent request code, so a new notification with the same id replaces the old
 * one and its tap data.
 */
package com.dorronor.dorronor.helpers.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dorronor.dorronor.MainActivity;
import com.dorronor.dorronor.helpers.notifications.FireParams.FireNotifyParams;

public class LocalNotificationHelper {
    public static String INTENT_EXTRA_KEY_RUN_NOTIFICATION_DATA = "INTENT_EXTRA_KEY_RUN_NOTIFICATION_DATA";

    private Context m_context;

    public LocalNotificationHelper(Context context) {
        m_context = context;
    }

    public void fireNotification(FireNotifyParams params) {
        // Without a style there is no content, so nothing is posted.
        if (params.style == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager ) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(m_context, "all");

            params.style.fillContent(m_context, builder);

            Intent intent = new Intent(m_context, MainActivity.class);
            intent.putExtra(INTENT_EXTRA_KEY_RUN_NOTIFICATION_DATA, params.runNotificationData);
            // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity, delivering the
            // intent to onNewIntent instead of creating a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // UPDATE_CURRENT keeps an existing PendingIntent for this id but replaces its extras
            // with this call's data.
            PendingIntent pendingIntent = PendingIntent.getActivity(m_context, params.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            notificationManager.notify(params.id, notification);
        }
    }
}
