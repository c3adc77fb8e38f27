/*
 * Checks the rename screen from end to end. The title and the default text come from the intent
 * extras, and Done answers RESULT_OK with the edited text under activityResultText.
 */
package si.evlarix.myscans.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import si.evlarix.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class MyScansEditNameActivityTest {

    /** The layout is found by its number in LayoutIds, and its views by theirs in ViewIds. */
    @Test
    public void renameReturnsTheTypedName() {
        Intent intent = new Intent().putExtra("activityTitle", "Rename").putExtra("activityDefaultText", "Scan 1");
        MyScansEditNameActivity activity = Robolectric.buildActivity(MyScansEditNameActivity.class, intent).setup().get();

        assertEquals("Rename", ((TextView) activity.findViewById(ViewIds.textViewTitle)).getText().toString());
        EditText name = activity.findViewById(ViewIds.editTextNewNameMyScans);
        assertEquals("Scan 1", name.getText().toString());

        // setText replaces the default text, so the result shows that the field's current text
        // comes back, not the extra it started with.
        name.setText("Invoice");
        activity.findViewById(ViewIds.buttonDone).performClick();

        // The shadow keeps the code and the intent that the activity passed to setResult, so both
        // can be read after the click.
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Invoice", shadow.getResultIntent().getStringExtra("activityResultText"));
    }
}
