/*
 * Splash screen for the free edition. It may show an ad after resuming. When the splash ends, it
 * opens the overview screen if that is needed and then finishes. It names FileManagerFreeActivity
 * as the main activity for the base class.
 */
package si.evlarix.myscansfree;

import android.content.Intent;

import common.BaseSplashActivity;
import services.AdManager;

import si.evlarix.myscanscommon.activities.OverviewActivity;
import si.evlarix.myscansfree.activities.CustomOverviewActivity;

/**
 * Splash screen
 */
public class SplashScreenActivity extends BaseSplashActivity {

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The ad call passes a null callback, so nothing runs after the ad.
        AdManager.getInstance().maybeShowAd(this, null);
    }

    @Override
    public void onSplashFinished() {
        super.onSplashFinished();

        //If it is necessary - show overview activity first
        if (OverviewActivity.shouldShowOverview(this)) {
            // The overview opens only when shouldShowOverview allows it, and finish runs on both
            // paths, so the splash is always closed.
            Intent startupIntent = new Intent(this, CustomOverviewActivity.class);
            startActivity(startupIntent);
        }
        finish();
    }

    @Override
    public Class<?> getMainActivityClass() {
        return FileManagerFreeActivity.class;
    }

}
