package si.evlarix.myscansfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import databinding.SettingsActivityBinding;
import si.evlarix.myscansfree.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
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
