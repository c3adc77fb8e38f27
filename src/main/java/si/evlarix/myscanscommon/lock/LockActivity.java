/*
 * Keeps the app behind a password or biometric check until the user unlocks it. The static
 * launchLockScreen starts this screen only when a password is enabled and the lock manager reports
 * the lock is due, and it marks the lock pending first. onCreate shows the password field, or
 * hides it and opens a biometric prompt when biometrics are enabled and the device can
 * authenticate. Both paths end in onUnlocked, which clears the pending flag, resets the lock timer
 * and finishes with RESULT_OK. A biometric error brings the password field back, and back presses
 * are ignored, so the screen closes only by unlocking.
 */
package si.evlarix.myscanscommon.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import exempt.LockExemptActivity;
import md.AppLockManager;
import md.PasswordHasher;
import si.evlarix.myscansfree.R;
import theme.ThemeHelper;

import java.util.concurrent.Executor;

public class LockActivity extends AppCompatActivity {

    private AppCompatEditText passwordEditText;

    private LinearLayout passwordContainer;

    private Executor mainExecutor;
    private BiometricPrompt.PromptInfo promptInfo;

    private BiometricPrompt biometricPrompt;





    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The activity is rebuilt only while it follows the system theme, so a system theme change
        // is picked up; a fixed theme needs no rebuild.
        if (ThemeHelper.themeInstance.usesSystemTheme())
            recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so the views inflated
        // below use it.
        ThemeHelper.themeInstance.applyTheme(this);

        super.onCreate(savedInstanceState);

        // A main-thread executor makes the biometric callbacks run on the UI thread, where they
        // change view visibility and finish the activity.
        mainExecutor = ContextCompat.getMainExecutor(this);

        setContentView(R.layout.activity_lock);

        passwordContainer = findViewById(R.id.layoutPasswordLock);

        passwordEditText = findViewById(R.id.editText_editPassword);

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each edit hashes the whole field and compares the result with the stored hash.
                // The screen unlocks as soon as the typed text matches, without any submit step.
                String typedPasswordHash = PasswordHasher.hash(passwordEditText.getText().toString());

                if (typedPasswordHash.equals(AppLockManager.getPasswordHash())) {
                    onUnlocked();
                }
            }
        });

        // Password entry is the default. It is hidden only when biometrics are enabled in the app
        // and the device reports it can authenticate.
        passwordContainer.setVisibility(View.VISIBLE);
        if (AppLockManager.isBiometricsEnabled()) {
            if (BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                passwordContainer.setVisibility(View.GONE);

                startBiometricAuth();
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This dismisses any biometric prompt still open when the activity is destroyed, and drops
        // the reference to it.
        if (biometricPrompt != null) {
            biometricPrompt.cancelAuthentication();
            biometricPrompt = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing true focuses the field and raises the keyboard only if the field is already
        // visible, so a screen waiting on biometrics stays hidden.
        showPasswordField(true);
    }

    /**
     * With delay false the container is made visible first; with true its current visibility
     * decides. When it is visible, focus is taken at once and again 100 ms later, when the soft
     * keyboard is requested.
     */
    private void showPasswordField(boolean delay) {
        if (!delay)
            passwordContainer.setVisibility(View.VISIBLE);
        if (passwordContainer.getVisibility() == View.VISIBLE) {
            passwordEditText.requestFocus();
            passwordEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(passwordEditText, 0);
                }
            }, 100);
        }
    }

    @Override
    public void onBackPressed() {
        //Disable back button
    }

    /**
     * Both the password path and the biometric path end here.
     */
    private void onUnlocked() {
        AppLockManager.setLockPending(false);
        AppLockManager.resetLockTimer();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Launches Lock screen if required
     *
     * @param context - context of calling activity
     */
    public static void launchLockScreen(Context context) {
        // The lock screen itself and exempt activities never trigger a lock, and nothing happens
        // unless a password is enabled. When the lock is due it is marked pending and the screen
        // is started; otherwise only the timer is reset.
        if (context instanceof LockActivity || context instanceof LockExemptActivity)
            return;
        if (!AppLockManager.isPasswordEnabled())
            return;
        if (AppLockManager.shouldShowLock()) {
            AppLockManager.setLockPending(true);
            context.startActivity(new Intent(context, LockActivity.class));
        } else
            AppLockManager.resetLockTimer();
    }

    /**
     * @param context - Context of activity to lock
     */
    public static void lockIfNeeded(Context context) {
        // Uses the same exemptions and password check as launchLockScreen, but only resets the
        // lock timer; it never starts the lock screen.
        if (context instanceof LockActivity || context instanceof LockExemptActivity)
            return;
        if (!AppLockManager.isPasswordEnabled())
            return;
        AppLockManager.resetLockTimer();
    }

    private void startBiometricAuth() {

        // Any error, including a tap on the negative button that offers password entry, forces the
        // password field visible. A single failed match leaves the prompt open for another try.
        biometricPrompt = new BiometricPrompt(this, mainExecutor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                showPasswordField(false);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                onUnlocked();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });

        // The title is the formatted string with the app name inserted, and the negative button
        // text points the user to password entry.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(String.format(getString(R.string.Biometric_authentication_for____), getString(R.string.app_name)))
                .setSubtitle(getString(R.string.Authenticate_using_your_biometric_credential))
                .setNegativeButtonText(getString(R.string.Enter_Password))
                .build();
        biometricPrompt.authenticate(promptInfo);
    }
}
