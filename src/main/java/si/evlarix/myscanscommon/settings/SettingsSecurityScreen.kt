/*
 * Builds the app-lock settings view, where the user turns password protection on or off, types and
 * confirms a new password, and toggles biometric unlock. The persisted state lives in
 * AppLockManager's password-hash, password-enabled and biometrics flags, while the local isEditing
 * flag marks an entry in progress. refreshState reads both and sets every widget's checked state,
 * alpha, clickability and focusability from them. Tapping the lock row or the change button opens
 * entry, and Done on the repeat field or submitPendingPassword runs savePassword. Turning
 * protection off clears the stored hash, and the back key on either field cancels entry.
 */
package si.evlarix.myscanscommon.settings

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import databinding.SettingsSecurityScreenBinding
import java.util.Locale
import resources.ColorRes
import resources.DrawableRes
import resources.StringRes
import md.AppLockManager
import md.PasswordHasher
import si.evlarix.myscanscommon.views.CustomBackEventEditTextListener
import utils.DimensionUtils
import utils.KeyboardUtils

class SettingsSecurityScreen(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Read only in refreshState, which treats biometrics as available when canAuthenticate for
     * strong-or-weak authenticators returns BIOMETRIC_SUCCESS.
     */
    private val biometricManager = BiometricManager.from(getContext())
    private lateinit var binding: SettingsSecurityScreenBinding
    /**
     * True from beginPasswordEntry until a successful save, a cancel or resetPasswordFields, and
     * refreshState makes the fields editable only while it is set.
     */
    private var isEditing = false
    /**
     * Checks length first and match second, so "abcd" typed twice fails on length (4 < 5) before
     * the match test. A failure shows its message and returns with isEditing still true, so the
     * user can correct and retry. A success stores the hash and turns on both the password and
     * biometrics flags.
     */
    fun savePassword() {
        val pass1 = binding.passwordEditText.text.toString()
        val pass2 = binding.repeatPasswordEditText.text.toString()

        // Hide error initially
        binding.passwordErrorText.visibility = INVISIBLE

        // Validate password length
        if (pass1.length < 5) {
            binding.passwordErrorText.setText(StringRes.Password_must_be_at_least_5_characters_long)
            binding.passwordErrorText.visibility = VISIBLE
            return
        }

        // Validate password match
        if (pass1 != pass2) {
            binding.passwordErrorText.setText(StringRes.Passwords_don_t_match)
            binding.passwordErrorText.visibility = VISIBLE
            return
        }

        // Passwords match … proceed
        isEditing = false
        AppLockManager.setPasswordHash(PasswordHasher.hash(pass1))
        AppLockManager.setPasswordEnabled(true)
        // Biometrics is switched on with every successful save, a password change included, though
        // refreshState still shows it unchecked on devices without support.
        AppLockManager.setBiometricsEnabled(true)
        refreshState()
    }

    /**
     * Returns true whenever an entry was open and a save was attempted, even if validation then
     * failed and entry stays open, and false when there was nothing to submit.
     */
    fun submitPendingPassword(): Boolean {
        return if (isEditing) {
            KeyboardUtils.hideKeyboard(binding.repeatPasswordEditText)
            savePassword()
            true
        } else {
            false
        }
    }

    /**
     * Changes no stored state and only derives the UI, from three cases: protection off and not
     * editing, editing, or protection on and not editing.
     */
    fun refreshState() {
        if (!AppLockManager.isPasswordEnabled() && !isEditing) {
            // INACTIVE STATE
            binding.lockWithPasswordSwitch.setChecked(false)
            // Dims the whole password section to show it is inactive.
            binding.passwordSection.alpha = 0.3f
            binding.passwordEditText.isClickable = false
            binding.repeatPasswordEditText.isClickable = false
            binding.passwordEditText.isFocusable = false
            binding.repeatPasswordEditText.isFocusable = false
            binding.changePasswordButton.visibility = INVISIBLE

            // Disable biometrics
            binding.biometricSwitch.setChecked(false)
            binding.biometricContainer.isClickable = false
        } else {
            // ACTIVE OR EDITING
            binding.lockWithPasswordSwitch.setChecked(true)
            binding.passwordSection.alpha = 1.0f
            if (isEditing) {
                binding.passwordFieldsContainer.alpha = 1.0f
                binding.passwordEditText.isClickable = true
                binding.repeatPasswordEditText.isClickable = true
                // Setting focusable-in-touch-mode to true also makes the view focusable, so this
                // undoes the isFocusable = false set by the other branches.
                binding.passwordEditText.isFocusableInTouchMode = true
                binding.repeatPasswordEditText.isFocusableInTouchMode = true
            } else {
                binding.passwordFieldsContainer.alpha = 0.5f
                binding.passwordEditText.isClickable = false
                binding.repeatPasswordEditText.isClickable = false
                binding.passwordEditText.isFocusable = false
                binding.repeatPasswordEditText.isFocusable = false
            }
            // The change button appears only when a password is stored and no entry is open.
            if (AppLockManager.isPasswordEnabled()) {
                if (isEditing) {
                    binding.changePasswordButton.visibility = INVISIBLE
                } else {
                    binding.changePasswordButton.visibility = VISIBLE
                }
            } else {
                binding.changePasswordButton.visibility = INVISIBLE
            }

            // Biometric support check
            val hasBiometricSupport =
                biometricManager.canAuthenticate(BIOMETRIC_STRONG or BIOMETRIC_WEAK) == BIOMETRIC_SUCCESS

            // Enable or disable biometrics fields
            if (AppLockManager.isPasswordEnabled()) {
                binding.biometricContainer.alpha = 1.0f
                binding.biometricSwitch.setChecked(AppLockManager.isBiometricsEnabled())
                binding.biometricContainer.isClickable = true
            } else {
                binding.biometricSwitch.setChecked(false)
                binding.biometricContainer.alpha = 0.5f
                binding.biometricContainer.isClickable = false
            }
            // Checked after the password branch so that missing device support overrides an
            // enabled flag in the UI, and the stored biometrics flag is left unchanged.
            if (!hasBiometricSupport) {
                binding.biometricSwitch.setChecked(false)
                binding.biometricContainer.alpha = 0.5f
                binding.biometricContainer.isClickable = false
            }
        }
    }

    /**
     * With a password stored, the fields show a fixed placeholder rather than the real password.
     * Otherwise they are emptied, and editing ends either way.
     */
    fun resetPasswordFields() {
        if (AppLockManager.isPasswordEnabled()) {
            binding.passwordEditText.setText("*****")
            binding.repeatPasswordEditText.setText("*****")
        } else {
            binding.passwordEditText.setText("")
            binding.repeatPasswordEditText.setText("")
        }
        binding.passwordErrorText.visibility = INVISIBLE
        isEditing = false
        refreshState()
    }

    /**
     * Does not refresh the UI itself, so every caller follows it with refreshState to make the
     * fields editable.
     */
    fun beginPasswordEntry() {
        binding.passwordEditText.setText("")
        binding.repeatPasswordEditText.setText("")
        isEditing = true
    }

    init {
        // Inflates the layout and attaches it to this view.
        binding = SettingsSecurityScreenBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))

        // Set warning
        val warning = "\u24d8 " + getContext()
            .getString(StringRes.Important)
            .uppercase(Locale.ROOT) + ": "
        val warningSpannable = SpannableString(warning)
        // Colours the whole warning prefix, and the span is set before the text is put in the
        // view.
        warningSpannable.setSpan(
            ForegroundColorSpan(
                DimensionUtils.resolveColor(
                    getContext(),
                    ColorRes.settings_warning_color
                )
            ),
            0,
            warningSpannable.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // Set explanation
        val explanation = String.format(
            getContext().getString(StringRes.The_password_will_be_required_on_each____start__Be_careful_as_there_is_no_way_to_recover_it_),
            getContext().getString(StringRes.app_name)
        )
        val explanationSpannable = SpannableString(explanation)
        explanationSpannable.setSpan(
            ForegroundColorSpan(
                DimensionUtils.resolveColor(
                    getContext(),
                    ColorRes.settings_item_subtitle_color
                )
            ),
            0,
            explanationSpannable.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // Set warning and explanation
        binding.securityInfoText.setText(warningSpannable)
        // Appending a spanned string keeps its span, so the warning and the explanation keep their
        // separate colours.
        binding.securityInfoText.append(explanationSpannable)

        // Enable or disable password
        binding.itemLockWithPassword.bind(
            getContext().getString(StringRes.Password_protection),
            DrawableRes.ic_key_32
        )
        binding.itemLockWithPassword.clearBackground()

        // Use biometrics
        binding.itemBiometric.bind(
            getContext().getString(StringRes.Use_Biometrics),
            DrawableRes.ic_fingerprint_32
        )
        binding.itemBiometric.clearBackground()
        binding.lockWithPasswordContainer.setOnClickListener(OnClickListener { v: View? ->
            // If not active and not editing --> start editing
            if (!AppLockManager.isPasswordEnabled() && !isEditing) {
                // Protection is off and no entry is open, so this tap starts entry of a new
                // password.
                beginPasswordEntry()
                refreshState()
                // Autofocus new password field
                binding.passwordEditText.requestFocus()
                // The keyboard is requested 100 ms after the focus request, not in the same pass.
                binding.passwordEditText.postDelayed({ requestPasswordKeyboard() }, 100.toLong())
                // If active --> disable and clear fields
            } else if (AppLockManager.isPasswordEnabled()) {
                KeyboardUtils.hideKeyboard(binding.passwordEditText)
                // The hash and flag are cleared before resetPasswordFields, so it sees protection
                // as off and empties the fields instead of showing the placeholder.
                AppLockManager.setPasswordHash("")
                AppLockManager.setPasswordEnabled(false)
                refreshState()
                resetPasswordFields()
                // If not active but editing --> cancel and leave empty fields
            } else {
                // Cancels an entry that has no stored password behind it, and whatever was typed
                // stays in the now non-focusable fields.
                isEditing = false
                KeyboardUtils.hideKeyboard(binding.passwordEditText)
                refreshState()
            }
        })

        // Change password
        binding.changePasswordButton.setOnClickListener(OnClickListener { v: View? ->
            beginPasswordEntry()
            refreshState()
            // Autofocus new password field
            binding.passwordEditText.requestFocus()
            binding.passwordEditText.postDelayed({ requestPasswordKeyboard() }, 100.toLong())
        })

        // Password field
        binding.passwordEditText.setOnFocusChangeListener(OnFocusChangeListener { view: View?, hasFocus: Boolean -> if (hasFocus) binding.passwordErrorText.visibility = INVISIBLE })

        // Repeat password field
        binding.repeatPasswordEditText.setOnFocusChangeListener(OnFocusChangeListener { view: View?, hasFocus: Boolean -> if (hasFocus) binding.passwordErrorText.visibility = INVISIBLE })
        // Only the Done action saves, and other actions return false so the default editor
        // handling runs.
        binding.repeatPasswordEditText.setOnEditorActionListener(TextView.OnEditorActionListener { view: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Close keyboard
                KeyboardUtils.hideKeyboard(binding.repeatPasswordEditText)
                savePassword()
                return@OnEditorActionListener true
            }
            false
        })

        // Back button
        binding.passwordEditText.setCustomBackEventEditTextListener(object : CustomBackEventEditTextListener {
            // The back key cancels entry without clearing the typed text or the error message.
            override fun onEditTextBackEvent(text: String) {
                isEditing = false
                KeyboardUtils.hideKeyboard(binding.passwordEditText)
                refreshState()
            }
        })
        binding.repeatPasswordEditText.setCustomBackEventEditTextListener(object : CustomBackEventEditTextListener {
            override fun onEditTextBackEvent(text: String) {
                isEditing = false
                KeyboardUtils.hideKeyboard(binding.passwordEditText)
                refreshState()
            }
        })
        binding.biometricContainer.setOnClickListener(OnClickListener { v: View? ->
            AppLockManager.setBiometricsEnabled(!AppLockManager.isBiometricsEnabled())
            refreshState()
        })
    }

    // Autofocus keyboard for the new password field
    private fun requestPasswordKeyboard() {
        KeyboardUtils.showKeyboard(binding.passwordEditText)
    }

    companion object {
        private val TAG = SettingsSecurityScreen::class.java.simpleName
    }
}
