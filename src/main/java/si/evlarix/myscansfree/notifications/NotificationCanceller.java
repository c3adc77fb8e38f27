/*
 * Clears the notification with ID 1 and the alarm aimed at NotificationsService; cancelAll runs
 * both.
 */
package si.evlarix.myscansfree.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Cancels the app's notification and its scheduled alarm.
 */
public class NotificationCanceller {

    private static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, NotificationsService.class);
        // Cancel finds the alarm only if this intent matches the scheduled one: the same service
        // component and request code 0.
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, 0);
        // Cancel alarms
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);
    }

    public static void cancelAll(Context context) {
        cancelNotification(context);
        cancelAlarm(context);
    }

    private static void cancelNotification(Context context) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // ID 1 differs from the ID 0 posted by CustomFirebaseMessagingService, so push
        // notifications are left in place.
        notifyManager.cancel(1);
    }
}
