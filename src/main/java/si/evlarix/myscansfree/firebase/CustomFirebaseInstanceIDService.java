/*
 * When Firebase reports a token refresh, onTokenRefresh takes the value returned by d() and hands
 * it to saveToken, which stores it through PrefsStore.setSavedCode using the application context.
 */
package si.evlarix.myscansfree.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import si.evlarix.myscans.fax.PrefsStore;

public class CustomFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = CustomFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().d();
        saveToken(refreshedToken);
    }
    private void saveToken(String token) {
        PrefsStore.setSavedCode(getApplicationContext(), token);
    }

}
