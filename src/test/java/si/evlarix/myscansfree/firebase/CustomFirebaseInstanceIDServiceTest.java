package si.evlarix.myscansfree.firebase;

import static org.junit.Assert.assertEquals;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.evlarix.myscans.fax.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class CustomFirebaseInstanceIDServiceTest {

    /** The fax server's account code is the stored code, which the fax screen also sets to the token. */
    @Test
    public void aRefreshedTokenBecomesTheFaxScreensStoredCode() {
        // Seeds a different code first, so the assertion passes only if onTokenRefresh overwrote
        // it.
        PrefsStore.setSavedCode(RuntimeEnvironment.getApplication(), "earlier token");

        Robolectric.buildService(CustomFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        // d() gives one token for the whole run, so this is the token the service read.
        assertEquals(FirebaseInstanceId.getInstance().d(), PrefsStore.getSavedCode(RuntimeEnvironment.getApplication()));
    }
}
