package id;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import databinding.SettingsActivityBinding;
import si.evlarix.appbook.AppBookPrefs;
import si.evlarix.filemanager.acitivities.TutorialVideoActivity;
import si.evlarix.myscanscommon.StringResourceIds;
import si.evlarix.myscanscommon.settings.SettingsSupportScreen;

/**
 * Base of the settings screen: the upgrade row with a status line under it, the support rows and
 * the app-lock settings. A variant decides what upgrading and managing a subscription open.
 */
public abstract class BaseSettingsActivity extends AppCompatActivity implements SettingsSupportScreen.Listener {
    private SettingsActivityBinding binding;

    public SettingsActivityBinding getBinding() {
        return binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything reads it: until onCreate has run, getBinding returns null and
        // setStatusMessage throws.
        binding = SettingsActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.settingsView.setSettingsSupportScreenListener(this);
        binding.upgradeItem.setOnClickListener(v -> onUpgradeRequested());
        // Each creation of the screen starts with the password fields reset.
        binding.securityView.resetPasswordFields();
    }

    public void setStatusMessage(String message) {
        binding.statusText.setText(message);
    }

    /**
     * The upgrade row of a variant that has nothing left to unlock.
     */
    protected void onUpgradeRequested() {
    }

    /**
     * Runs when the manage-subscription row is tapped.
     */
    protected abstract void openSubscriptionsPage();

    @Override
    public void onContact() {
        AppBookPrefs.sendSupportEmail(this, StringResourceIds.Send_feedback);
    }

    @Override
    public void onRate() {
        try {
            // The market scheme needs a store app to handle it; without one the exception is only
            // logged and nothing opens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIntroductionVideo() {
        startActivity(new Intent(this, TutorialVideoActivity.class));
    }

    @Override
    public void onManageSubscription() {
        openSubscriptionsPage();
    }

    /**
     * Back during a password entry submits it instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        // True means the password entry took the press; only false lets the screen close.
        if (!binding.securityView.submitPendingPassword())
            super.onBackPressed();
    }
}
