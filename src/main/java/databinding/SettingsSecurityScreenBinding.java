/*
 * Inflates settings_security_screen and captures its password-lock and biometric controls by id in
 * final fields. These are an info text, a container, row and switch for the password lock, a
 * password section, a fields container, two password fields, an error text, a change button, and a
 * container, row and switch for biometrics. Unlike the activity binding, it keeps no reference to
 * the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import si.evlarix.myscanscommon.settings.SettingsItemView;
import si.evlarix.myscanscommon.views.CustomBackEventEditText;
import si.evlarix.myscansfree.R;

/**
 * View binding of settings_security_screen, in the form that the Android build generates.
 */
public final class SettingsSecurityScreenBinding {
    public final TextView securityInfoText;
    public final LinearLayout lockWithPasswordContainer;
    public final SettingsItemView itemLockWithPassword;
    public final Switch lockWithPasswordSwitch;
    public final LinearLayout passwordSection;
    public final LinearLayout passwordFieldsContainer;
    public final CustomBackEventEditText passwordEditText;
    public final CustomBackEventEditText repeatPasswordEditText;
    public final TextView passwordErrorText;
    public final Button changePasswordButton;
    public final LinearLayout biometricContainer;
    public final SettingsItemView itemBiometric;
    public final Switch biometricSwitch;

    /**
     * All thirteen lookups run once against the given root, so ids missing from the layout leave
     * null fields and views added later are never picked up.
     */
    private SettingsSecurityScreenBinding(View rootView) {
        securityInfoText = rootView.findViewById(R.id.security_info_text);
        lockWithPasswordContainer = rootView.findViewById(R.id.lock_with_password_container);
        itemLockWithPassword = rootView.findViewById(R.id.item_lock_with_password);
        lockWithPasswordSwitch = rootView.findViewById(R.id.lock_with_password_switch);
        passwordSection = rootView.findViewById(R.id.password_section);
        passwordFieldsContainer = rootView.findViewById(R.id.password_fields_container);
        passwordEditText = rootView.findViewById(R.id.password_edit_text);
        repeatPasswordEditText = rootView.findViewById(R.id.repeat_password_edit_text);
        passwordErrorText = rootView.findViewById(R.id.password_error_text);
        changePasswordButton = rootView.findViewById(R.id.change_password_button);
        biometricContainer = rootView.findViewById(R.id.biometric_container);
        itemBiometric = rootView.findViewById(R.id.item_biometric);
        biometricSwitch = rootView.findViewById(R.id.biometric_switch);
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is then called on it.
     */
    public static SettingsSecurityScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root, which the lookups need, while
        // parent still supplies its layout params; attaching, if asked, is done afterwards by
        // hand.
        View root = inflater.inflate(R.layout.settings_security_screen, parent, false);
        if (attachToParent)
            parent.addView(root);
        return new SettingsSecurityScreenBinding(root);
    }
}
