/*
 * Dialog-style activity that shows a title and a pre-filled name taken from intent extras. It
 * focuses the field with its text selected and the keyboard open. buttonClicked routes the two
 * buttons: Done returns the edited text under "activityResultText" with RESULT_OK, and Cancel
 * returns RESULT_CANCELED with no data.
 */
package si.evlarix.filemanager.acitivities;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.ViewIdResources;

public class FileManagerEditNameActivity extends Activity {

	private FileManagerEditNameActivity$FileManagerEditTextForEditName editText;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutResources.filemanager_activity_edit_name);
        
		String title = getIntent().getStringExtra("activityTitle");
		String defaultText = getIntent().getStringExtra("activityDefaultText");
		
		((TextView)findViewById(ViewIdResources.textViewTitle)).setText(title);

		editText = (FileManagerEditNameActivity$FileManagerEditTextForEditName)findViewById(ViewIdResources.editTextNewNameFileManager);
		// Links the field back to this activity, so a back press while typing reaches
		// onBackPressed in one step.
		editText.setEditNameActivity(this);
		editText.setText(defaultText);
		editText.setSelectAllOnFocus(true);
		editText.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void buttonClicked(View view) {
    	if (view.getId() == ViewIdResources.buttonCancel) {
    		cancelEdit();
    	} else if (view.getId() == ViewIdResources.buttonDone) {
    		returnEditedName();
    	}
    }

	private void returnEditedName() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("activityResultText",editText.getText().toString());
		setResult(RESULT_OK, returnIntent);     
		finish();
	}
	
    private void cancelEdit() {
    	setResult(RESULT_CANCELED);
    	finish();
    }
    
}
