/*
 * Runs a four-digit passcode screen in one of four modes given by the "activityType" extra:
 * unlocking a folder, unlocking a file, removing a lock, or setting a new passcode with a
 * confirmation entry. Keypad buttons call onKeyboardButton, which passes each digit to addDigit.
 * Each digit fills one dot in the visible row, and the fourth digit runs the check for the current
 * mode. The checks compare the Settings2.md5 result of the typed code with the hash passed in the
 * intent, and each outcome ends the activity with its own result code for the caller. The handlers
 * share passcode, confirmPasscode and failedAttempts and reset them between tries.
 */
package si.evlarix.filemanager.acitivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import si.evlarix.filemanager.DrawableRes;
import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.StringResourceIds;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.Settings2;

public class FMLockActivity extends Activity {

	private static final String TAG = FMLockActivity.class.getSimpleName();

	private LockType activityType;
	private String folderTitle;
	/**
	 * Holds the model's LockType, not this package's enum; onCreate fixes it to PASSCODE and
	 * finishWithPassword sends it back as its ordinal.
	 */
	private si.evlarix.filemanager.model.LockType mode;
	/**
	 * Digits typed in the current row; null until the first key and after each reset, and never
	 * longer than four characters.
	 */
	private String passcode;
	/**
	 * Holds the first entry while a passcode is being set; while it is non-null, new digits and
	 * deletions act on the confirm row of dots.
	 */
	private String confirmPasscode;
	private String passwordHash;
	/**
	 * Counts wrong codes in the UNLOCK and UNLOCK_FILE modes; the third one cancels the screen.
	 */
	int failedAttempts = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.lock_screen);
		Intent i = getIntent();
		// The extra must be the exact name of a LockType constant; Enum.valueOf throws on any
		// other string or on null.
		this.activityType = LockType.valueOf(i.getStringExtra("activityType"));
		this.mode = si.evlarix.filemanager.model.LockType.PASSCODE;
		this.folderTitle = i.getStringExtra("folderTitle");

		switch (activityType){
			case DISABLE_LOCK:
				//Disabling lock
				this.passwordHash = i.getStringExtra("activityPasswordHash");
				TextView textNavodila = (TextView) findViewById(ViewIdResources.text_navodila);
				textNavodila.setText(this.getString(StringResourceIds.Enter_your_passcode));

				//Set dialog title
				TextView title = (TextView) findViewById(ViewIdResources.topbar_rename_title);
				title.setText(this.getString(StringResourceIds.Clear_password));

				break;
			case LOCK_FOLDER:
				//Setting password
				//Set dialog title
				TextView title2 = (TextView) findViewById(ViewIdResources.topbar_rename_title);
				title2.setText(this.getString(StringResourceIds.Set_password));
				break;
			case UNLOCK:
				this.passwordHash = i.getStringExtra("activityPasswordHash");

				TextView textNavodila2 = (TextView) findViewById(ViewIdResources.text_navodila);
				textNavodila2.setText(this.getString(StringResourceIds.Enter_your_passcode));

				//Set dialog title
				TextView title3 = (TextView) findViewById(ViewIdResources.topbar_rename_title);
				title3.setText(this.getString(StringResourceIds.Unlock) + " " + folderTitle);

				break;
			case UNLOCK_FILE:
				this.passwordHash = i.getStringExtra("activityPasswordHash");

				TextView textNavodila3 = (TextView) findViewById(ViewIdResources.text_navodila);
				textNavodila3.setText(this.getString(StringResourceIds.Enter_your_passcode));

				//Set dialog title
				TextView title4 = (TextView) findViewById(ViewIdResources.topbar_rename_title);
				title4.setText(this.getString(StringResourceIds.Unlock) + " " + folderTitle);
				break;
        }
	}

	public void finishWithPassword(String password){
		Intent intent = new Intent();
		intent.putExtra("password", password);
		intent.putExtra("type", mode.ordinal());
		// The result code tells the caller which path ended the screen: 2 here for a new hash, 4
		// for a removed lock, 3 or 6 for an unlock, and 5 or RESULT_CANCELED for a cancel.
		setResult(2, intent);
		this.finish();
	}

	public void finishDisabled(){
		Intent intent = new Intent();
		setResult(4, intent);
		this.finish();
	}

	public void finishUnlocked(){
		Intent intent = new Intent();
		switch (activityType){
			case UNLOCK:
				setResult(3, intent);
				break;
			case UNLOCK_FILE:
				setResult(6, intent);
				break;
			default:
				setResult(3, intent);
				break;
		}
		this.finish();
	}

	public void onCancelLock(View view){
		Intent intent = new Intent();
		// Only UNLOCK reports a cancel as 5; every other mode, UNLOCK_FILE included, reports
		// RESULT_CANCELED. verifyPasscode also calls this with a null view, so the argument must
		// stay unused.
		switch (activityType){
			case UNLOCK:
				setResult(5, intent);
				break;
			default:
				setResult(RESULT_CANCELED, intent);
				break;
		}
		this.finish();
	}

	//region Passdots field
	private void updateField(int index, FieldState state) {
		// Maps dot index 1 to 4 of the first row to its view. Callers pass the passcode length, so
		// the index always names the most recent digit.
		int vid = 0;
		switch (index) {
			case 1:
				vid = ViewIdResources.pass_field_1;
				break;
			case 2:
				vid = ViewIdResources.pass_field_2;
				break;
			case 3:
				vid = ViewIdResources.pass_field_3;
				break;
			case 4:
				vid = ViewIdResources.pass_field_4;
				break;
			default:
				break;
		}
		ImageView i = (ImageView) findViewById(vid);

		switch (state) {
			case EMPTY:
				i.setImageResource(DrawableRes.password_field);
				break;
			case LOCK:
				i.setImageResource(DrawableRes.password_field_dot);
				break;
			default:
				break;
		}
	}

	/**
	 * Works like updateField but on the second row, which shows the confirmation entry.
	 */
	private void updateConfirmField(int index, FieldState state) {
		int vid = 0;
		switch (index) {
			case 1:
				vid = ViewIdResources.pass_field_1_1;
				break;
			case 2:
				vid = ViewIdResources.pass_field_1_2;
				break;
			case 3:
				vid = ViewIdResources.pass_field_1_3;
				break;
			case 4:
				vid = ViewIdResources.pass_field_1_4;
				break;
			default:
				break;
		}
		ImageView i = (ImageView) findViewById(vid);

		switch (state) {
			case EMPTY:
				i.setImageResource(DrawableRes.password_field);
				break;
			case LOCK:
				i.setImageResource(DrawableRes.password_field_dot);
				break;
			default:
				break;
		}
	}

	/**
	 * Reverses showConfirmFields: the first row slides back to x 0 and the second slides out to
	 * the right edge of the screen.
	 */
	private void showEnterFields() {
		View field1 = findViewById(ViewIdResources.pass_fields_1);
		View field2 = findViewById(ViewIdResources.pass_fields_2);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		field1.animate().x(0).setDuration(300).start();
		field2.setVisibility(View.VISIBLE);
		field2.animate().x(size.x).setDuration(300).start();
	}

	/**
	 * Places the second row just past the right edge, then slides it in to x 0 over 300 ms while
	 * the first row slides left by one screen width.
	 */
	private void showConfirmFields() {
		View field1 = findViewById(ViewIdResources.pass_fields_1);
		View field2 = findViewById(ViewIdResources.pass_fields_2);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		field2.setX(size.x);
		field1.animate().x(-size.x).setDuration(300).start();
		field2.setVisibility(View.VISIBLE);
		field2.animate().x(0).setDuration(300).start();
	}

	/**
	 * Empties all four dots of the first row; the indices 1 to 4 match the cases in updateField.
	 */
	private void clearFields() {
		for (int i = 1; i < 5; i++) {
			updateField(i, FieldState.EMPTY);
		}
	}

	private void clearConfirmFields() {
		for (int i = 1; i < 5; i++) {
			updateConfirmField(i, FieldState.EMPTY);
		}
	}
	//endregion

	private void verifyPasscode(){
		// Runs only once four digits are held. A match finishes the screen as unlocked without
		// changing any state.
		String hash = Settings2.md5(passcode);

		if (hash.equals(passwordHash)){
			finishUnlocked();
		} else {
			failedAttempts++;

			TextView errorText = (TextView) findViewById(ViewIdResources.text_error);
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(this.getString(StringResourceIds.Wrong_password));

			// Resetting to null lets addDigit start a fresh entry at dot 1.
			passcode = null;
			clearFields();
			// Example: the third wrong entry raises failedAttempts to 3 and ends the screen
			// through onCancelLock.
			if (failedAttempts == 3) onCancelLock(null);
		}
	}

	/**
	 * Appends one digit while fewer than four are held, fills the dot for the new length, and at
	 * four runs the check for the mode. Example: "123" plus "4" gives length 4, fills dot 4, then
	 * checks.
	 */
	private void addDigit(String digit){
		if (passcode == null)
			passcode = "";

		// Keys pressed while four digits are already held are dropped.
		if (passcode.length() < 4) {
			passcode += digit;
			int n = passcode.length();
			if (confirmPasscode != null) {
				updateConfirmField(n, FieldState.LOCK);
			} else {
				updateField(n, FieldState.LOCK);
			}
			if (passcode.length() == 4) {
				TextView errorText = null;

				switch (activityType){
					case DISABLE_LOCK:
						//check password, if correct => unlock
						if (Settings2.md5(passcode).equals(passwordHash)){
							finishDisabled();
						} else {
							passcode = null;
							clearFields();
							errorText = (TextView) findViewById(ViewIdResources.text_error);
							errorText.setVisibility(View.VISIBLE);
						}
						break;
					case LOCK_FOLDER:
						//If this is second iteration it confirms that the password is the same.
						if (confirmPasscode != null) {
							if (passcode.equals(confirmPasscode)) {
								// This local hash hides the field and is the value returned; the
								// passwordHash field is not set in this mode.
								String passwordHash = Settings2.md5(passcode);
								finishWithPassword(passwordHash);
							} else {
								// On a mismatch both rows are emptied and slid back, so entry
								// restarts from the first row.
								clearFields();
								clearConfirmFields();
								showEnterFields();
								confirmPasscode = null;
								passcode = null;
								errorText = (TextView) findViewById(ViewIdResources.text_error);
								errorText.setVisibility(View.VISIBLE);
								errorText.setText(this.getString(StringResourceIds.Passcodes_did_not_match_Try_again));
							}
						} else {
							// It is the first iteration of creating passcode and we need to confirm it in the second iteration.
							confirmPasscode = passcode;
							// Clearing passcode while confirmPasscode is set sends the next four
							// digits to the confirm row.
							passcode = null;
							showConfirmFields();
						}
						break;
					case UNLOCK:
						verifyPasscode();
						break;
					case UNLOCK_FILE:
						verifyPasscode();
				}
			}
		}
	}

	public void onKeyboardButton(View view) {
		// The pressed view's tag holds its digit; a view without a tag would throw here.
		String digit = view.getTag().toString();
		addDigit(digit);
	}

	public void onDelete(View view) {
		// Clears the dot at the current length before shortening. Example: "123" empties dot 3 and
		// leaves "12".
		if (passcode != null && passcode.length() > 0) {
			if (confirmPasscode != null) {
				updateConfirmField(passcode.length(), FieldState.EMPTY);
			} else {
				updateField(passcode.length(), FieldState.EMPTY);
			}
			passcode = passcode.substring(0, passcode.length() - 1);
		}
	}

	/**
	 * The back key is swallowed, so the screen ends only through a check or the cancel handler.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}
}
