/*
 * Builds the push messaging service through Robolectric, hands it RemoteMessage objects as its
 * host would, and reads what it posted from the shadow of the system notification manager. JUnit
 * makes a new test instance per test, so each test starts with its own service and an empty
 * shadow.
 */
package si.evlarix.myscansfree.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import si.evlarix.myscansfree.FileManagerFree;

/** Push messages handed to the service as its host hands them on. */
@RunWith(RobolectricTestRunner.class)
public class CustomFirebaseMessagingServiceTest {
    private final CustomFirebaseMessagingService service =
            Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void aMessageWithATitlePostsANotificationThatOpensTheHome() {
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(),
                new RemoteMessage.Notification("Fax sent", "3 pages went out")));

        // A message with a notification part posts exactly one notification.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(0);
        assertEquals("Fax sent", shadowOf(notification).getContentTitle().toString());
        assertEquals("3 pages went out", shadowOf(notification).getContentText().toString());
        // The saved intent of the content PendingIntent names FileManagerFree, so a tap opens that
        // activity.
        assertEquals(FileManagerFree.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anEmptyTitleTakesTheAppsNameAndADataOnlyMessagePostsNone() {
        // A null notification part means nothing is posted; the data map alone is not shown.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("faxId", "7"), null));
        assertEquals(0, notifications.size());

        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), new RemoteMessage.Notification("", "Hello")));
        // Index 0 is the empty-title message's notification, since the data-only one posted none,
        // and its empty title is replaced by app_name.
        assertEquals(service.getString(si.evlarix.myscansfree.R.string.app_name),
                shadowOf(notifications.getNotification(0)).getContentTitle().toString());
    }
}
