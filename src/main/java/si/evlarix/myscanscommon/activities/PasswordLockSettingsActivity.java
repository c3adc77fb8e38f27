/*
 * Settings screen that turns an app password lock and biometric unlock on or off and sets a new
 * password. onCreate loads the stored flags into fields and shows a placeholder in both password
 * boxes when a lock already exists. It also installs watchers that strip that placeholder once the
 * user types. Each toggle flips a field and calls updateViews, which makes the switches and text
 * colors follow the fields. Leaving the screen by back or onBackClick runs saveSettings, and the
 * activity finishes only if validation passes, so invalid input keeps the user on the screen.
 */
package si.evlarix.myscanscommon.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.biometric.BiometricManager;

import hd.ColorRes;
import hd.LayoutRes;
import hd.StringRes;
import hd.ViewIdRes;

import md.AppLockManager;
import md.PasswordHasher;

import pd.ErrorDialogs;

public class PasswordLockSettingsActivity extends androidx.appcompat.app.AppCompatActivity {
    private Switch passwordLockSwitch;
    private TextView password1Label;
    private TextView password2Label;
    private AppCompatEditText password1Edit;
    private AppCompatEditText password2Edit;

    private TextView biometricsLabel;
    private Switch biometricsSwitch;
    private TextView warningText;

    /**
     * Working copies of the settings; nothing is written to AppLockManager until saveSettings
     * runs.
     */
    private boolean passwordLock;
    private boolean useBiometrics;
    private int enabledTextColor;
    private int disabledTextColor;

    /**
     * Syncs the views from passwordLock and useBiometrics; the biometrics check runs last, so it
     * can disable the biometrics row even when the lock is on.
     */
    private void updateViews() {
        passwordLockSwitch.setChecked(passwordLock);
        biometricsSwitch.setChecked(useBiometrics);

        if (passwordLock) {
            password1Label.setTextColor(enabledTextColor);
            password2Label.setTextColor(enabledTextColor);

            biometricsLabel.setTextColor(enabledTextColor);

            password1Edit.setEnabled(true);
            password2Edit.setEnabled(true);

            biometricsSwitch.setEnabled(true);
        } else {
            password1Label.setTextColor(disabledTextColor);
            password2Label.setTextColor(disabledTextColor);

            biometricsLabel.setTextColor(disabledTextColor);

            password1Edit.setEnabled(false);
            password2Edit.setEnabled(false);

            biometricsSwitch.setEnabled(false);
        }

        // any result other than 0 means biometrics can't be used
        if (BiometricManager.from(this).canAuthenticate() != 0) {
            biometricsLabel.setTextColor(disabledTextColor);
            biometricsSwitch.setEnabled(false);
        }
    }

    private boolean saveSettings() {
        if (passwordLock) {
            String newPass1 = password1Edit.getText().toString();
            String newPass2 = password2Edit.getText().toString();

            // The placeholder still being in the first box means the user kept the existing
            // password, so only the two flags are stored and the stored password is not touched.
            if ("Mg5f9_!".equals(newPass1)) {
                // no change to password
                AppLockManager.setPasswordLockEnabled(passwordLock);
                AppLockManager.setBiometricsEnabled(useBiometrics);
                return true;
            }

            // An empty first box shows an error and returns false, which keeps onBackClick from
            // finishing.
            if (newPass1 == null || "".equals(newPass1)) {
                ErrorDialogs.instance.showError(this, getString(StringRes.Enter_Password));
                return false;
            }

            // Both boxes must match exactly; for example, "abc" and "abd" show the mismatch error
            // and nothing is saved.
            if (!newPass1.equals(newPass2)) {
                ErrorDialogs.instance.showError(this, getString(StringRes.Passwords_don_t_match));
                return false;
            }

            // Only the value from PasswordHasher.hash is passed to setPassword, not the typed text
            // itself.
            AppLockManager.setPassword(PasswordHasher.hash(newPass1));
            AppLockManager.setPasswordLockEnabled(passwordLock);
            AppLockManager.setBiometricsEnabled(useBiometrics);
        } else {
            // Turning the lock off stores an empty password along with both flags.
            AppLockManager.setPassword("");
            AppLockManager.setPasswordLockEnabled(passwordLock);
            AppLockManager.setBiometricsEnabled(useBiometrics);
        }
        return true;
    }

    public void onBackClick(View v) {
        if (saveSettings()) {
            finish();
        }
    }

    /**
     * Clicks are ignored while the switch is disabled, so useBiometrics only changes when the lock
     * is on and biometrics are available.
     */
    public void onBiometricsLockClicked(View v) {
        if (biometricsSwitch.isEnabled()) {
            useBiometrics = !useBiometrics;
            updateViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_lock_settings);

        enabledTextColor = androidx.core.content.ContextCompat.getColor(this, ColorRes.settings_item_text_color);
        disabledTextColor = androidx.core.content.ContextCompat.getColor(this, ColorRes.settings_item_text_color_disabled);

        password1Label = (TextView) findViewById(ViewIdRes.textView_password1);
        password2Label = (TextView) findViewById(ViewIdRes.textView_password2);

        password1Edit = (AppCompatEditText) findViewById(ViewIdRes.editText_password1);
        password2Edit = (AppCompatEditText) findViewById(ViewIdRes.editText_password2);

        passwordLockSwitch = (Switch) findViewById(ViewIdRes.switch_passwordLock);

        biometricsLabel = (TextView) findViewById(ViewIdRes.textView_useBiometrics);
        biometricsSwitch = (Switch) findViewById(ViewIdRes.switch_useBiometrics);

        warningText = (TextView) findViewById(ViewIdRes.textView_passwordWarning);
        // The warning string is a format pattern that receives the app name.
        warningText.setText(String.format(
                getString(StringRes.The_password_will_be_required_on_each____start__Be_careful_as_there_is_no_way_to_recover_it_),
                getString(StringRes.app_name)));

        // load values from settings
        passwordLock = AppLockManager.isPasswordLockEnabled();
        useBiometrics = AppLockManager.isBiometricsEnabled();

        passwordLockSwitch.setChecked(passwordLock);
        biometricsSwitch.setChecked(useBiometrics);

        // The placeholder is set before the watchers below are added, so this setText does not
        // trigger them and strip the placeholder at once.
        if (passwordLock) {
            // placeholder text standing for the stored password
            password1Edit.setText("Mg5f9_!");
            password2Edit.setText("Mg5f9_!");
        }
        else {
            password1Edit.setText("");
            password2Edit.setText("");
        }

        password1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = password1Edit.getText().toString();
                // Typing after the placeholder, for example "Mg5f9_!a", triggers replace and
                // leaves "a". The nested setText fires this watcher again, but "a" no longer
                // starts with the placeholder, so the loop stops. Deleting a character instead
                // leaves text that no longer starts with the placeholder, and that text is kept.
                if (text.startsWith("Mg5f9_!")) {
                    password1Edit.setText(text.replace("Mg5f9_!", ""));
                    // setText moves the caret, so the move to the end is posted to run after the
                    // current text change has been handled.
                    password1Edit.post(new Runnable() {
                        @Override
                        public void run() {
                            password1Edit.setSelection(password1Edit.getText().length());
                        }
                    });
                }
            }
        });

        password2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = password2Edit.getText().toString();
                // Same placeholder stripping as in the first box.
                if (text.startsWith("Mg5f9_!")) {
                    password2Edit.setText(text.replace("Mg5f9_!", ""));
                    password2Edit.post(new Runnable() {
                        @Override
                        public void run() {
                            password2Edit.setSelection(password2Edit.getText().length());
                        }
                    });
                }
            }
        });

        updateViews();
    }

    /**
     * Toggles without any check; updateViews then enables or disables the password boxes and the
     * biometrics row.
     */
    public void onPasswordLockClicked(View v) {
        passwordLock = !passwordLock;
        updateViews();
    }

    /**
     * Back goes through onBackClick, so the settings are saved, or the user stays here when the
     * input is invalid.
     */
    @Override
    public void onBackPressed() {
        onBackClick(null);
    }
}
