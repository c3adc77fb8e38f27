/*
 * Drives the file manager's lock screen under Robolectric. Each case opens it with an activity
 * type, the folder title and the MD5 of the stored code 1234. It taps digit keys, which it finds
 * by their tags, then reads back the result code and the intent the activity set. Locking asks for
 * the code twice and shows an error on a mismatch. Every other type answers with a result code of
 * its own.
 */
package si.evlarix.filemanager.acitivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.Settings2;

@RunWith(RobolectricTestRunner.class)
public class FMLockActivityTest {

    private static FMLockActivity open(String type) {
        Intent intent = new Intent().putExtra("activityType", type).putExtra("folderTitle", "Bills")
                .putExtra("activityPasswordHash", Settings2.md5("1234"));
        return Robolectric.buildActivity(FMLockActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, String digits) {
        View root = activity.getWindow().getDecorView();
        for (char digit : digits.toCharArray()) {
            // A digit key is found by a tag equal to its character; if no view carries that tag,
            // the lookup returns null and the click throws.
            root.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    @Test
    public void lockingTakesTheSameFourDigitsTwice() {
        FMLockActivity activity = open("LOCK_FOLDER");
        type(activity, "1234");
        type(activity, "1235");
        assertEquals(View.VISIBLE, activity.findViewById(ViewIdResources.text_error).getVisibility());
        // A mismatch between the two entries keeps the screen open, so the next two entries start
        // the pairing over.
        assertEquals(false, activity.isFinishing());

        type(activity, "1234");
        type(activity, "1234");
        // A folder lock answers 2, with type 0 and the hash of the code that was typed twice.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(Settings2.md5("1234"), shadowOf(activity).getResultIntent().getStringExtra("password"));
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("type", -1));
    }

    @Test
    public void resultCodesTellUnlockedRemovedAndCancelled() {
        FMLockActivity unlock = open("UNLOCK");
        type(unlock, "1111");
        assertEquals(false, unlock.isFinishing());
        type(unlock, "1234");
        assertEquals(3, shadowOf(unlock).getResultCode());

        FMLockActivity file = open("UNLOCK_FILE");
        type(file, "1234");
        assertEquals(6, shadowOf(file).getResultCode());

        FMLockActivity remove = open("DISABLE_LOCK");
        type(remove, "1234");
        assertEquals(4, shadowOf(remove).getResultCode());

        FMLockActivity guessed = open("UNLOCK");
        // Twelve digits are three wrong four-digit codes in a row. They end the screen with 5,
        // whereas the single wrong code above left it open.
        type(guessed, "111122223333");
        assertEquals(5, shadowOf(guessed).getResultCode());

        FMLockActivity cancelled = open("LOCK_FOLDER");
        cancelled.findViewById(ViewIdResources.topbar_cancel_lock_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
