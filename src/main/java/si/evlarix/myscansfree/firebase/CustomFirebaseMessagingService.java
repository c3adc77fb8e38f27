/*
 * Turns incoming Firebase messages into a local notification. onMessageReceived stops when b() on
 * the message returns null. Otherwise it reads two strings from that object as body and title and
 * passes them to showNotification.
 */
package si.evlarix.myscansfree.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import si.evlarix.myscansfree.FileManagerFree;
import si.evlarix.myscansfree.R;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.a().size() > 0) {
        }

        if (remoteMessage.b() == null) {
            return;
        }

        String body = remoteMessage.b().b();
        String title = remoteMessage.b().a();

        showNotification(title, body);
    }

    /**
     * Every call posts with the fixed ID 0, so a newer message replaces the one already shown
     * instead of adding another. A null or empty title falls back to the app name.
     */
    private void showNotification(String title, String message) {
        Intent intent = new Intent(this, FileManagerFree.class);
        // If FileManagerFree is already in the task, the activities above it are cleared rather
        // than a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title == null || "".equals(title) ? getString(R.string.app_name) : title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
