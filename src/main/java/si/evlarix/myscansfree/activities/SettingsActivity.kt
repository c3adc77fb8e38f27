/*
 * Settings screen that shows the manage-subscription row only while FeatureGate reports an active
 * subscription, and checks this on create and again on every resume. An upgrade request reaches
 * the base handler when FeatureGate.isProUnlocked or AppLockManager.isUnlocked is true; otherwise
 * it opens CloudSyncManager's upgrade screen. Resume and pause hand off to LockActivity for the
 * app lock.
 */
package si.evlarix.myscansfree.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import id.BaseSettingsActivity
import md.AppLockManager
import si.evlarix.myscanscommon.lock.LockActivity
import si.evlarix.myscansfree.R
import td.CloudSyncManager
import ud.FeatureGate

class SettingsActivity : BaseSettingsActivity() {

    private fun updateManageSubscription() {
        if (FeatureGate.hasActiveSubscription()) {
            getBinding().settingsView.setManageSubscriptionVisibility(true)
        } else {
            getBinding().settingsView.setManageSubscriptionVisibility(false)
        }
    }

    override fun openSubscriptionsPage() {
        try {
            // Opens the Play Store subscriptions page for this package; if no app can view the
            // URI, the exception is only printed.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=" + packageName)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onUpgradeRequested() {
        if (FeatureGate.isProUnlocked() || AppLockManager.isUnlocked()) {
            super.onUpgradeRequested()
        } else {
            CloudSyncManager.showUpgradeScreen(this, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (FeatureGate.isProUnlocked()) {
            // The Pro status message is set only at creation, not on resume.
            setStatusMessage(getString(R.string.Pro_version_unlocked))
        }
        updateManageSubscription()
    }

    /** Coming to the front, the screen asks for the app lock when it is due. */
    override fun onResume() {
        super.onResume()
        updateManageSubscription()
        LockActivity.launchLockScreen(this)
    }

    /** Leaving it restarts the lock timer. */
    override fun onPause() {
        super.onPause()
        LockActivity.lockIfNeeded(this)
    }

    companion object {
        private val TAG = SettingsActivity::class.java.simpleName
    }
}
