/*
 * Subclasses the cloud user screen so that extending a subscription first saves the profile and
 * then opens the subscription screen.
 */
package si.evlarix.myscansfree.activities;

import android.view.View;

import billing.CloudSyncManager;

import si.evlarix.filemanagerv2.ui.cloud.CloudUserActivity;

public class CustomCloudUserActivity extends CloudUserActivity
{
    @Override
    public void onExtendSubscription(View v) {
        saveProfile();

        CloudSyncManager.openSubscriptionScreen(this, true);
    }
}
