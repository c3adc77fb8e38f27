/*
 * Shows a titleless screen where the user edits a single name and returns it to the caller. The
 * caller passes the title and starting text as intent extras. The custom EditText is linked back
 * to this activity so its back key reaches onBackPressed. Done returns the text under
 * activityResultText with RESULT_OK. Cancel returns RESULT_CANCELED with no data.
 */
package si.evlarix.myscans.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

/**
 * Activity for editing a name in MyScans
 */
public class MyScansEditNameActivity extends Activity {

    private MyScansEditNameActivity$MyScansEditTextForEditName editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.myscans_activity_edit_name);

        String activityTitle = getIntent().getStringExtra("activityTitle");
        String activityText = getIntent().getStringExtra("activityDefaultText");
        TextView title = (TextView) findViewById(ViewIds.textViewTitle);
        title.setText(activityTitle);
        // The layout must declare this view as the custom EditText subclass, or this cast fails.
        editText = (MyScansEditNameActivity$MyScansEditTextForEditName) findViewById(ViewIds.editTextNewNameMyScans);
        // Registering the activity turns on the EditText's back-key interception.
        editText.setEditNameActivity(this);
        editText.setText(activityText);
        // Selecting all on focus lets typing replace the default name at once.
        editText.setSelectAllOnFocus(true);
        editText.requestFocus();

        // Show keyboard
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard directly as well as through the window's soft input mode set just
        // above.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Click handler for the Cancel and Done buttons, dispatching on view id; any other view is
     * ignored.
     */
    public void buttonClicked(View v) {
        if (v.getId() == ViewIds.buttonCancel) {
            cancelAndClose();
        } else if (v.getId() == ViewIds.buttonDone) {
            returnResult();
        }
    }

    private void returnResult() {
        Intent data = new Intent();
        // Reads the text at the moment Done is pressed and returns it as a plain String.
        data.putExtra("activityResultText", editText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancelAndClose() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
