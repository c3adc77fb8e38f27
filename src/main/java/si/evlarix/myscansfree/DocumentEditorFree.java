package si.evlarix.myscansfree;

import si.evlarix.myscanscommon.TrackedEditorActivity;
import si.evlarix.myscanscommon.lock.LockActivity;

/**
 * The document editor of the free variant.
 */
public class DocumentEditorFree extends TrackedEditorActivity {

    /** Coming to the front, the screen asks for the app lock when it is due. */
    @Override
    protected void onResume() {
        super.onResume();
        // super.onResume() runs first, so the base class has resumed before the lock screen is
        // asked for.
        LockActivity.launchLockScreen(this);
    }

    /** Leaving it restarts the lock timer. */
    @Override
    protected void onPause() {
        super.onPause();
        LockActivity.lockIfNeeded(this);
    }

    @Override
    protected Class getHostClass() {
        // The home screen this editor belongs to in the free variant.
        return FileManagerFree.class;
    }
}
