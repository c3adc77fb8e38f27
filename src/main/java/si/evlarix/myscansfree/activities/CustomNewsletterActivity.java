/*
 * Newsletter screen variant that sets the shared static nextActivity to CustomOverviewActivity
 * when the class loads and requests a remote config fetch after every resume.
 */
package si.evlarix.myscansfree.activities;

import si.evlarix.myscanscommon.activities.NewsletterActivity;
import si.evlarix.myscansfree.firebase.RemoteConfigManager;

public class CustomNewsletterActivity extends NewsletterActivity {

    static
    {
        nextActivity = CustomOverviewActivity.class;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        RemoteConfigManager.getInstance().fetchConfig(this, null);
    }
}
