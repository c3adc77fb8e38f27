package si.evlarix.myscansfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import databinding.SettingsActivityBinding;
import si.evlarix.myscansfree.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Opens the settings, does these steps in them and leaves them. */
    public static void inSettings(Consumer<SettingsActivity> steps) {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        steps.accept(settings.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.close();
    }

    /** Sets the app-lock password as a user does: the protection row, the password twice, done. */
    public static void setPassword(SettingsActivity settings, String password) {
        settings.findViewById(R.id.lock_with_password_container).performClick();
        ((TextView) settings.findViewById(R.id.password_edit_text)).setText(password);
        TextView repeat = settings.findViewById(R.id.repeat_password_edit_text);
        repeat.setText(password);
        repeat.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The support rows and the lock settings show; managing a subscription needs one. */
    @Test
    public void opensWithItsRows() {
        SettingsActivity activity = open();
        assertEquals("Send feedback", text(activity.findViewById(R.id.item_contact)));
        assertEquals("Rate Scanner", text(activity.findViewById(R.id.item_rate)));
        assertEquals("Introduction to Scanner", text(activity.findViewById(R.id.item_introduction_video)));
        assertEquals("Password protection", text(activity.findViewById(R.id.item_lock_with_password)));
        assertTrue(text(activity.findViewById(R.id.security_info_text)).contains("IMPORTANT"));
        assertEquals(View.GONE, activity.findViewById(R.id.item_manage_subscription).getVisibility());
    }

    @Test
    public void upgradeRowTakesTheUpgradePathWhileUnpaid() {
        SettingsActivityBinding binding = open().getBinding();
        binding.upgradeItem.performClick();
        assertEquals(1, ShadowLog.getLogsForTag("CloudSyncManager").size());
        assertEquals("", binding.statusText.getText().toString());
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
