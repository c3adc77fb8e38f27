/*
 * Overview screen variant that asks the remote config manager to fetch configuration each time the
 * activity finishes resuming, with a null second argument.
 */
package si.evlarix.myscansfree.activities;

import si.evlarix.myscanscommon.activities.OverviewActivity;
import si.evlarix.myscansfree.firebase.RemoteConfigManager;

public class CustomOverviewActivity extends OverviewActivity {

    @Override
    protected void onPostResume() {
        super.onPostResume();

        RemoteConfigManager.getInstance().fetchConfig(this, null);
    }
}
