/*
 * Fills in the free variant's choices for the shared FileManagerActivity: which editor and
 * newsletter screens it uses, the fax screen as primary activity, ads on with a config built from
 * the package name, image PDFs without a licence, and the store names. It checks the app lock on
 * each resume and pause; several hooks are left empty.
 */
package si.evlarix.myscansfree;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import si.evlarix.filemanager.views.AutoHideLayout;
import si.evlarix.myscanscommon.FileManagerActivity;
import si.evlarix.myscanscommon.StringResourceIds;
import si.evlarix.myscanscommon.b.StringHolder;
import si.evlarix.myscanscommon.b.TrialManager;
import si.evlarix.myscanscommon.lock.LockActivity;
import si.evlarix.myscansfree.activities.CustomNewsletterActivity;
import si.evlarix.myscansfree.fax.FaxActivity;
import si.evlarix.myscansfree.views.SplashView;

/**
 * The home screen of the free variant, where the app starts: the document list under the splash,
 * the fax screen as its primary activity, ads as TrialManager allows them.
 */
public class FileManagerFree extends FileManagerActivity {

    static {
        // Runs once when the class loads, before any instance exists, setting the inherited static
        // fields for all later use.
        documentActivityClass = DocumentEditorFree.class;
        newsletterActivityClass = CustomNewsletterActivity.class;
    }

    /** Coming to the front, the screen asks for the app lock when it is due. */
    @Override
    public void onResume() {
        super.onResume();
        LockActivity.launchLockScreen(this);
    }

    /** Leaving it restarts the lock timer. */
    @Override
    protected void onPause() {
        super.onPause();
        LockActivity.lockIfNeeded(this);
    }

    @Override
    protected Class getPrimaryActivityClass() {
        return FaxActivity.class;
    }

    @Override
    protected boolean useImagePdf() {
        // Image PDFs are chosen exactly while TrialManager reports no active licence.
        return !TrialManager.hasActiveLicense(this);
    }

    @Override
    protected boolean isAdsEnabled() {
        return true;
    }

    @Override
    protected StringHolder getAdConfig() {
        return new StringHolder(getPackageName());
    }

    @Override
    protected String getStoreType() {
        return "googleplay";
    }

    @Override
    protected String getStoreName() {
        return "Google Play";
    }

    @Override
    public AutoHideLayout createRootView(Context context) {
        return new SplashView(context);
    }

    @Override
    public void logMessage(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    @Override
    protected void postAction(Runnable action) {
        // Actions passed here are handed to the inherited runInBackground.
        runInBackground(action);
    }

    @Override
    public boolean shareOptionsEnabled() {
        return true;
    }

    @Override
    public String getShareSubject() {
        return getString(StringResourceIds.CreatedWithMyScansDocScanner);
    }

    /**
     * The refresh, folder, tutorial and restore hooks from here down do nothing in this variant.
     */
    @Override
    public void refreshContent() {
    }

    @Override
    public void refreshThumbnails() {
    }

    @Override
    public void onFolderOpened() {
    }

    @Override
    public void onFolderClosed() {
    }

    @Override
    public void onTutorialFinished() {
    }

    @Override
    protected void restoreFromBundle(Bundle savedInstanceState) {
    }
}
