/*
 * An abstract file-manager screen that opens, creates, imports, merges and shares PDF documents
 * and shows ads and an app book around them. Documents open in documentActivityClass with request
 * code 11 (existing file) or 33 (new document), and onActivityResult routes each result back into
 * runOrQueue or createFile. Ads stay inert until setupAds has built bannerAd and
 * adBannerContainer, and every ad method returns early when getAdConfig gives null. The progress
 * dialog follows a fixed order: clearSelection creates it, onFolderChanged and layoutFolders
 * update it while it exists, and resetSelection dismisses it. Subclasses supply the primary
 * activity, ad id, store details and image-PDF choice.
 */
package si.evlarix.myscanscommon;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import si.evlarix.appbook.AppBookActivity;
import si.evlarix.appbook.AppBookHelper;
import si.evlarix.appbook.AppBookIcon;
import si.evlarix.appbook.AppBookListener;
import si.evlarix.appbook.AppBookPrefs;
import si.evlarix.filemanager.BaseFolderActivity;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.Settings2;
import si.evlarix.filemanager.popups.ShareTarget;
import si.evlarix.filemanager.utils.FileUtils;
import si.evlarix.myscans.dialogs.CircularCounterDialog;
import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.pages.PdfPageUtils;
import si.evlarix.myscans.services.MergeListener;
import si.evlarix.myscanscommon.b.StringHolder;
import si.evlarix.myscanscommon.b.TrialManager;
import si.evlarix.myscanscommon.activities.HelpPDFActivity;
import si.evlarix.myscanscommon.activities.NewsletterActivity;
import si.evlarix.myscanscommon.misc.CurlPicture;
import si.evlarix.myscanscommon.utils.AnalyticsTracker;
import si.evlarix.myscanscommon.utils.InstallInfo;
import si.evlarix.myscanscommon.utils.RatingPreferences;
import si.evlarix.myscanscommon.utils.ServiceConnector;
import si.evlarix.myscanscommon.utils.ThumbnailService;
import si.evlarix.myscansfree.activities.SettingsActivity;

public abstract class FileManagerActivity extends BaseFolderActivity {

    /**
     * Log tag for the logMessage and Log calls below, taken from the simple class name.
     */
    static final String TAG = FileManagerActivity.class.getSimpleName();
    /**
     * Static, so every instance opens documents in the same class; onFileSelected, onRefresh2 and
     * onLoadFinished all target it.
     */
    protected static Class documentActivityClass = TrackedEditorActivity.class;
    /**
     * Read by NewsletterRunnable when the newsletter is due; static like documentActivityClass.
     */
    protected static Class newsletterActivityClass = NewsletterActivity.class;

    /**
     * Compared with the launching intent's action. When it matches, initialize skips ads and the
     * app book and goes straight to photo capture, and the result for request 33 finishes this
     * activity.
     */
    public static String scanDirectAction = "scnDrct";
    /**
     * Built once by setupAds and destroyed in onDestroy; while it is null, setupAds still builds
     * the banner.
     */
    BannerAdView bannerAd;
    /**
     * A non-null value records that setupAds has already started the interstitial fetch, so the
     * fetch happens only once per instance.
     */
    private HeyzapAds.OnStatusListener interstitialListener;
    LinearLayout adBannerContainer;
    /**
     * The banner container starts this far above its place, converted with dpToPx (78 dp at
     * density 2.0 gives -156 px), and AdPositionRunnable later slides it to y 0.
     */
    float bannerHeightDp = 78.0f;
    /**
     * Exists only between clearSelection and resetSelection; the progress callbacks check it for
     * null.
     */
    private CircularCounterDialog progressDialog;

    /**
     * Intent extra key under which onFilesDeselected passes the selected document's full path to
     * the primary activity.
     */
    public final String extraPdfPath = "pdffilepath";
    /**
     * Set when a document viewer starts and cleared on an OK result for request 11 and on every
     * onResume, so a second tap can't start a second viewer meanwhile.
     */
    private boolean viewerOpening = false;
    private boolean resumeFlag = false;
    /**
     * Set true on every onResume; read only through isBannerVisible.
     */
    private boolean bannerVisible = false;
    /**
     * Kept from setupAds; the same runnable is posted to a local Handler one second after the
     * banner is built.
     */
    Runnable adPositionRunnable;

    /**
     * Activity started by onFilesDeselected with the selected document's path under extraPdfPath.
     */
    protected abstract Class getPrimaryActivityClass();

    /**
     * When true, updateThumbnails rewrites each given PDF with a cancel icon; when false it does
     * nothing.
     */
    protected abstract boolean useImagePdf();

    protected abstract boolean isAdsEnabled();

    /**
     * A null result turns off every ad path: setupAds, updateBannerVisibility, onHelpToggled,
     * onSearchChanged and showInterstitial all test it first. The value field is the id passed to
     * HeyzapAds.start.
     */
    protected abstract StringHolder getAdConfig();

    /**
     * Passed to AppBookHelper in showAppBook and as the storeType extra to AppBookActivity.
     */
    protected abstract String getStoreType();

    protected abstract String getStoreName();

    /**
     * Default false; when a subclass returns true, setupAds hides the remove-ads button in the
     * banner.
     */
    protected boolean restoreDeferredIntent() {
        return false;
    }

    /**
     * Hook run when AppBookActivity-style request 45 returns; empty by default.
     */
    protected void onUpdateRequested() {
    }

    @Override
    public String getShareText() {
        // Two string resources and a fixed address, each on its own line.
        return getResources().getString(StringResourceIds.CreatedWithMyScansDocScanner) + "\n" +
                getResources().getString(StringResourceIds.DownloadFreeOnAppStoreOrGooglePlay) + "\n" +
                "http://www.app.example/";
    }

    @Override
    public Class getSecondaryActivityClass() {
        return SettingsActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The first-run analytics event, tagged with the install tag, is sent only when
        // consumeFirstRun returns true; the launch count goes up on every create, including
        // recreations.
        super.onCreate(savedInstanceState);

        if (AppBookPrefs.consumeFirstRun(this)) {
            AnalyticsTracker.sendEvent(this, "firstRun", InstallInfo.getInstallTag(this));
        }
        RatingPreferences.incrementLaunchCount(this);
    }

    /**
     * @return true if the dialog was scheduled.
     */
    protected boolean maybeShowRateDialog() {
        // Schedules the prompt only when storage index 0 holds at least two items and
        // RatingPreferences allows it; with one item it returns false at once. dismissRatingPrompt
        // runs when the prompt is scheduled, before the user has seen it, and the dialog appears
        // 2000 ms later through the base handler.
        boolean result = false;
        if (FileSystemManager.getOrCreateInstance().getItems(0).size() >= 2 && RatingPreferences.shouldShowRatingPrompt(this)) {
            RatingPreferences.dismissRatingPrompt(this);
            handler.postDelayed(new RateDialogRunnable(this), 2000);
            result = true;
        }
        return result;
    }

    @Override
    public void refreshLockState() {
        // Only reports an analytics event; there is no other action here.
        AnalyticsTracker.sendEvent(this, "migrate", "migrateStarted");
    }

    @Override
    public void permissionNameForCode(int result) {
        // The numeric result goes into the analytics label as text.
        AnalyticsTracker.sendEventWithLabel(this, "migrate", "migrateFinished", result + "");
    }

    @Override
    public void onError(Exception e) {
        AnalyticsTracker.sendEventWithLabel(this, "migrate", "migrateError", e.getMessage());
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The rename, or the fallback root-dir setting, happens before super.initialize, so the
        // base initialization runs with it already in place.
        unhideRootDirectory();
        super.initialize(savedInstanceState);
        // A direct-scan launch starts photo capture only when there is no saved state, so
        // recreating the activity, for example after rotation, does not start a second capture.
        if (getIntent() != null && getIntent().getAction() != null
                && getIntent().getAction().equals(scanDirectAction)
                && savedInstanceState == null) {
            onRefresh2();
        } else {
            // The newsletter takes priority: the app book is requested only when no newsletter was
            // scheduled.
            if (!maybeShowNewsletter()) {
                showAppBook();
            }
            setupAds();
        }
    }

    /**
     * Moves a hidden data folder to the visible app directory once. Nothing happens when the
     * visible directory already exists or when there is no hidden folder; if the rename fails, the
     * root dir setting falls back to the hidden name.
     */
    private void unhideRootDirectory() {
        File hiddenDirectory = new File(Environment.getExternalStorageDirectory(), ".MyScansData");
        File visibleDirectory = new File(FileUtils.getAppDirectory());
        if (visibleDirectory.exists()) {
            return;
        }
        if (hiddenDirectory.exists() && hiddenDirectory.isDirectory()) {
            boolean success = hiddenDirectory.renameTo(visibleDirectory);
            if (success) {
                AnalyticsTracker.sendEventWithLabel(this, "migrate", "rootDirUnhidden", "success");
            } else {
                AnalyticsTracker.sendEventWithLabel(this, "migrate", "rootDirUnhidden", "failed");
                // We use hidden directory as a fallback.
                Settings2.setRootDir(this, ".MyScansData");
            }
        }
    }

    /**
     * @return true if the newsletter was scheduled.
     */
    private boolean maybeShowNewsletter() {
        // Posts the newsletter one second later when NewsletterActivity reports it is needed, and
        // tells the caller whether it did.
        boolean requested = false;
        if (NewsletterActivity.isNewsletterNeeded(this)) {
            handler.postDelayed(new NewsletterRunnable(this), 1000);
            requested = true;
        }
        return requested;
    }

    @Override
    public void onFolderLoaded() {
        // This callback opens the help PDF screen; no folder data is used.
        Intent helpIntent = new Intent(this, HelpPDFActivity.class);
        startActivity(helpIntent);
    }

    @Override
    public void onFileSelected(BaseEntry entry) {
        // The flag blocks repeat taps until the viewer returns or the activity resumes.
        if (!viewerOpening) {
            viewerOpening = true;
            Intent intent = new Intent(this.getApplicationContext(), documentActivityClass);
            // The entry must be a FileEntry, because it is cast. Its file lies under the app
            // directory, in the document path of its storage index, at its relative path.
            String documentPath = FileSystemManager.getOrCreateInstance().getDocumentPath(entry.getStorageIndex());
            intent.setData(Uri.fromFile(new File(FileUtils.getAppDirectory() + documentPath, ((FileEntry) entry).getRelativePath())));
            intent.putExtra("getDocumentName", entry.getName());
            intent.setAction(Intent.ACTION_VIEW);
            // The result comes back to onActivityResult as request 11 with the possibly renamed or
            // deleted document.
            startActivityForResult(intent, 11);
        }
    }

    @Override
    public void refreshAll() {
        logMessage(Log.DEBUG, TAG, "User jus merging files.");
        // Each path keeps the index of its entry in the selection, because i advances for every
        // entry, FileEntry or not.
        List<BaseEntry> allItems = fileAdapter.getSelectedItems();
        String[] paths = new String[allItems.size()];
        int i = 0;
        for (BaseEntry entry : allItems) {
            if (entry instanceof FileEntry) {
                String documentLocalPath = FileSystemManager.getOrCreateInstance().getDocumentPath(entry.getStorageIndex());
                paths[i] = FileUtils.getAppDirectory() + documentLocalPath + ((FileEntry) entry).getRelativePath();
            }
            i++;
        }
        // The merge always writes to one fixed file in the app directory; MergeCallback names the
        // new document after the first selected entry.
        String destinationPath = FileUtils.getAppDirectory() + "/mergedPdfFile.pdf";
        ServiceConnector.getInstance().mergePdfs(destinationPath, paths,
                new MergeCallback(this, allItems));
    }

    @Override
    public void onRefresh2() {
        // Starts the editor in photo mode for a new PDF in the active folder, named from the
        // default string made unique; the result returns as request 33.
        AnalyticsTracker.sendEvent(this, "fileManager", "takePhoto");
        Intent intent = new Intent(this, documentActivityClass);
        intent.setAction("newDocumentTakePhoto");
        // The same name is used for the name extra and for the PDF file name.
        String documentName = FileSystemManager.getOrCreateInstance().makeUniqueFileName(getString(StringResourceIds.Default));
        intent.putExtra("getDocumentName", documentName);
        String documentPath = FileSystemManager.getOrCreateInstance().getDocumentPath(activeFolderKey);
        intent.setData(Uri.fromFile(new File(FileUtils.getAppDirectory() + documentPath + documentName + ".pdf")));
        startActivityForResult(intent, 33);
    }

    @Override
    public void onLoadFinished() {
        // Same flow as onRefresh2 but with the newDocument action, so the editor starts without
        // the camera.
        AnalyticsTracker.sendEvent(this, "fileManager", "newDocument");

        Intent intent = new Intent(this, documentActivityClass);
        intent.setAction("newDocument");
        intent.putExtra("getDocumentName", FileSystemManager.getOrCreateInstance().makeUniqueFileName(getString(StringResourceIds.Default)));
        String documentPath = FileSystemManager.getOrCreateInstance().getDocumentPath(activeFolderKey);
        intent.setData(Uri.fromFile(new File(FileUtils.getAppDirectory() + documentPath
                + FileSystemManager.getOrCreateInstance().makeUniqueFileName(getString(StringResourceIds.Default)) + ".pdf")));
        startActivityForResult(intent, 33);
        // Ads are set up after the editor launch unless the trial is exhausted; setupAds does the
        // build steps only once.
        if (!TrialManager.isTrialExhausted(this)) {
            setupAds();
        }

    }

    @Override
    public BaseEntry addEmptyFolder(boolean add) {
        // Records the analytics event, then leaves the folder creation to the base class.
        AnalyticsTracker.sendEvent(this, "fileManager", "newFolder");
        return super.addEmptyFolder(add);
    }

    @Override
    public void openBasket() {
        // Only records the click; there is no other action here.
        AnalyticsTracker.sendEvent(this, "fileManager", "basketClick");
    }

    public void removeAdsBellowBannerClicked(View view) {
        AnalyticsTracker.sendEvent(this, "fileManager", "removeAdsBellowBannerClick");
    }

    /**
     * Request codes: 11 is an existing document returning from the viewer, 33 a new document, 44
     * the app book, and 45 an update request. Other codes are ignored after the base class handles
     * them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    viewerOpening = false;
                    // Hands the relative PDF path, the returned name and the delete flag to the
                    // base class's runOrQueue; a cancelled viewer leaves viewerOpening to be
                    // cleared by onResume.
                    runOrQueue(getPdfPathFromIntent(data), data.getStringExtra("resultDocumentName"),
                            data.getBooleanExtra("resultDocumentDelete", false));
                }
                break;
            case 33: // Creates new file
                if (resultCode == Activity.RESULT_OK) {
                    logMessage(Log.DEBUG, TAG, "User just created a file.");
                    boolean finishApplication = false;
                    // For a direct-scan launch, finish() is called first but the method keeps
                    // running, so the document is still created and createFile is told the app is
                    // closing.
                    if (this.getIntent() != null && this.getIntent().getAction() != null &&
                            this.getIntent().getAction().equals(scanDirectAction)) {
                        finish();
                        finishApplication = true;
                    }
                    // A true delete flag means the editor discarded the document, so no file is
                    // listed and no rate prompt follows.
                    if (!data.getBooleanExtra("resultDocumentDelete", false)) {
                        String pdfPath = getPdfPathFromIntent(data);
                        createFile(data.getStringExtra("resultDocumentName"), finishApplication, pdfPath);
                        // The rate prompt is considered only after a document has been created.
                        maybeShowRateDialog();
                    }
                }
                break;
            case 44:
                showAppBook();
                break;
            case 45:
                onUpdateRequested();
                break;
        }
    }

    /**
     * Turns an absolute result path into one relative to the app directory by removing the
     * directory and its slash: with app directory "/x/root", "/x/root/docs/a.pdf" becomes
     * "docs/a.pdf". A null intent or a missing extra gives null, and a path outside the directory
     * is returned unchanged.
     */
    public String getPdfPathFromIntent(Intent data) {
        String pdfPath = null;
        if (data != null) {
            pdfPath = data.getStringExtra("resultPdfPath");
            if (pdfPath != null && pdfPath.contains(FileUtils.getAppDirectory())) {
                pdfPath = pdfPath.replace(FileUtils.getAppDirectory() + "/", "");
            }
        }
        return pdfPath;
    }

    /**
     * Imports a PDF that was opened from outside of the app.
     */
    @Override
    public void loadData() {
        // Check if activity was called to open PDF outside the app
        if (this.getIntent() != null && this.getIntent().getAction() != null && this.getIntent().getType() != null
                && this.getIntent().getAction().equals(Intent.ACTION_VIEW) && this.getIntent().getType().equals("application/pdf")) {
            // Runs only for a VIEW intent of type application/pdf; any other launch leaves this
            // method with nothing done.
            Uri path = this.getIntent().getData();
            String scheme = path.getScheme();
            System.out.println(path.getPath() + " " + scheme);
            logMessage(Log.DEBUG, TAG, "User just opened a file from outside of the app.");
            String fileName = null;

            // A file URI takes its name from the last path segment; a content URI asks the
            // resolver for the display name column.
            if (scheme.equals("file")) {
                File file = new File(path.getPath());
                fileName = file.getName();
            } else if (scheme.equals("content")) {
                Cursor returnCursor =
                        getContentResolver().query(path, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                returnCursor.moveToFirst();
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    fileName = returnCursor.getString(nameIndex);
                    if (fileName == null) {
                        // When the provider gives no name, the default string plus a space and the
                        // current milliseconds is used instead.
                        fileName = getString(StringResourceIds.Default) + " " + System.currentTimeMillis();
                    } else {
                        // Strips any directory part from the provider's display name, so it can't
                        // place the copy outside the target folder.
                        fileName = toBaseFileName(fileName);
                    }
                } else {
                    fileName = getString(StringResourceIds.Default) + " " + System.currentTimeMillis();
                }
            }
            // Duplicates are checked against the files of storage index 0. A clash gets a unique
            // name from makeUniqueName, and either way the relative path is the name plus the
            // configured extension.
            List<BaseEntry> itemKeys = FileSystemManager.getOrCreateInstance().getFiles(0);
            FileEntry addedElement = new FileEntry(FileUtils.removeExtension(fileName));
            if (FileSystemManager.getOrCreateInstance().hasDuplicateName(addedElement, itemKeys)) {
                String finalFilename = FileSystemManager.getOrCreateInstance().makeUniqueName(addedElement, itemKeys);
                addedElement.setName(finalFilename);
                addedElement.setRelativePath(addedElement.getName() + Settings2.getExtension());
            } else {
                addedElement.setRelativePath(addedElement.getName() + Settings2.getExtension());
            }
            String outputFilePath = addedElement.getFullPath();

            File outputFile = new File(outputFilePath);
            // Missing parent folders are created before the output stream opens.
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }

            InputStream input = null;
            FileOutputStream output = null;
            try {
                long fileSize = 0;
                input = getContentResolver().openInputStream(path);
                output = new FileOutputStream(outputFilePath);

                // Copies in 4 KB chunks until read returns zero or less.
                byte[] buffer = new byte[4 * 1024];
                int read;
                while ((read = input.read(buffer)) > 0) {
                    fileSize += read;
                    output.write(buffer, 0, read);
                }

            } catch (FileNotFoundException fnfe1) {
                // On an open or copy failure the partial output file is deleted.
                fnfe1.printStackTrace();
                if (outputFilePath != null) {
                    new File(outputFilePath).delete();
                }

            } catch (IOException e1) {
                e1.printStackTrace();
                if (outputFilePath != null) {
                    new File(outputFilePath).delete();
                }
            } finally {
                // Both streams are closed in finally, and close errors are ignored so one failure
                // can't skip the other close.
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception e) {
                    }
                }
            }

            // The listing is tried at once; if it throws, the runnable goes into the base class's
            // pendingActions to run later.
            Runnable runnable = new OpenExternalRunnable(this, addedElement.getRelativePath());
            try {
                runnable.run();
            } catch (Exception e) {
                pendingActions.add(runnable);
            }
        }
    }

    /**
     * Keeps only the last name segment: "dir/x.pdf" and "../x.pdf" both give "x.pdf". An empty
     * name, "." or ".." falls back to the default string plus the current milliseconds.
     */
    private String toBaseFileName(String name) {
        String baseName = new File(name).getName();
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
            return getString(StringResourceIds.Default) + " " + System.currentTimeMillis();
        }
        return baseName;
    }

    @Override
    public void onFolderNameChanged(String newFolderName) {
        // Runs through postAction; FolderNameRunnable opens the given string as a PDF path in an
        // app chooser.
        postAction(new FolderNameRunnable(this, newFolderName));
    }

    @Override
    public void onFilesSelected(List<BaseEntry> entries) {
        // Only FileEntry items are kept, because GalleryShareRunnable casts every entry to
        // FileEntry.
        logMessage(Log.DEBUG, TAG, "User just shared to galery.");
        List<BaseEntry> executeFiles = new ArrayList<>();
        for (BaseEntry entry : entries) {
            if (entry instanceof FileEntry) {
                executeFiles.add(entry);
            }
        }
        postAction(new GalleryShareRunnable(this, executeFiles));
    }

    public void showAppBook() {
        // When the request succeeds, AppBookCallback calls showAppBookIfNeeded, which decides
        // whether the app book opens by itself.
        AppBookHelper.requestAppBook(this, getStoreType(), getStoreName(), new AppBookCallback(this));
    }

    public void showAppBookIfNeeded() {
        // Opens the app book only when the top bar has an icon and setState, given the stored mode
        // and style, returns true.
        AppBookIcon appBook = topBar.getAppBookIcon();
        boolean show = appBook != null
                && appBook.setState(AppBookPrefs.getButtonMode(this), AppBookPrefs.getButtonStyle(this));
        if (show) {
            startAppBookActivity();
        }
    }

    @Override
    public void onRefresh() {
        // This callback opens the app book directly.
        startAppBookActivity();
    }

    protected void startAppBookActivity() {
        Intent intent = new Intent(this, AppBookActivity.class);
        intent.putExtra("storeType", getStoreType());
        // Request 44 makes onActivityResult call showAppBook again when the app book closes.
        startActivityForResult(intent, 44);
    }

    private void updateThumbnails(String[] paths) {
        // Rewrites each PDF with a cancel icon only for image-PDF builds; one icon bitmap serves
        // all paths.
        if (useImagePdf()) {
            Bitmap cancelIcon = ImageUtils.createCancelIcon(this);
            for (int i = 0; i < paths.length; i++) {
                PdfPageUtils.writeImagePdf(paths[i], cancelIcon);
            }
        }
    }

    @Override
    public Bitmap createThumbnail(int targetWidth, int targetHeight, FileEntry entryInfo) {
        Drawable fmFramePagedrawable1 = getResources().getDrawable(DrawableIds.fm_picture_boarder);
        getResources().getDrawable(DrawableIds.fm_subfolder_frame);
        float intrinsicWidth = (float) fmFramePagedrawable1.getIntrinsicWidth() / fmFramePagedrawable1.getIntrinsicHeight();
        Bitmap frameBitmap = Bitmap.createBitmap((int) (intrinsicWidth * targetHeight), (int) (targetHeight), Bitmap.Config.ARGB_8888);

        FileSystemManager.getOrCreateInstance().getThumbnailPath(entryInfo.getStorageIndex());
        String documentPath = FileSystemManager.getOrCreateInstance().getDocumentPath(entryInfo.getStorageIndex());
        File thumbnail = new File(FileUtils.getAppDirectory(), documentPath + entryInfo.getRelativePath());

        int underlyingPages = 3;
        Bitmap[] bitmaps = ThumbnailService.loadThumbnails(thumbnail.getAbsolutePath(), targetWidth, targetHeight,
                0.95f, 0, underlyingPages);
        if (bitmaps == null || bitmaps.length == 0) {
            Log.e(TAG, "Thumbnail bitmap returned null. File:" + thumbnail.getAbsolutePath());
            return null;
        }
        Bitmap orgBitmap = bitmaps[0];

        Canvas frameCanvas = new Canvas(frameBitmap);

        frameCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG)); // Add anti-aliasing when we rotate
        // The frame is sized to the first page, so every page gets a frame of that size drawn over
        // it.
        fmFramePagedrawable1.setBounds(0, 0, orgBitmap.getWidth(), orgBitmap.getHeight());

        // Draw the frame on every page.
        for (int i = 0; i < bitmaps.length; i++) {
            Canvas c = new Canvas(bitmaps[i]);
            fmFramePagedrawable1.draw(c);

        }

        // Only the top page gets the curl effect, varied by the entry's index; orgBitmap still
        // holds the first page's size for centering.
        bitmaps[0] = new CurlPicture().renderCurl(bitmaps[0], entryInfo.getIndex());
        // Center the pages within the frame bitmap.
        int desiredWidth = (int) ((frameBitmap.getWidth() - orgBitmap.getWidth()) / 2.0f);
        // Offsets that center a page inside the output: a 150-wide output with a 120-wide page
        // gives a left offset of 15.
        int desiredHeight = (int) ((frameBitmap.getHeight() - orgBitmap.getHeight()) / 2.0f);
        fmFramePagedrawable1.setBounds(desiredWidth, desiredHeight, orgBitmap.getWidth() + desiredWidth,
                orgBitmap.getHeight() + desiredHeight);

        // Draw back pages first, each tilted alternately by 3 degrees.
        for (int i = bitmaps.length - 1; i >= 0; i--) {
            // Back pages are drawn first so the first page lands on top. Each is rotated about the
            // output's center by 3 × (-1)^i degrees: page 2 turns +3, page 1 turns -3, and page 0
            // stays straight. Each page bitmap is recycled once drawn.
            frameCanvas.save();
            int angle = 0;
            if (i != 0) {
                angle = (int) (3 * Math.pow(-1, i));
            }
            frameCanvas.rotate(angle, frameBitmap.getWidth() / 2.f, frameBitmap.getHeight() / 2.f);
            frameCanvas.drawBitmap(bitmaps[i], fmFramePagedrawable1.getBounds().left, fmFramePagedrawable1.getBounds().top, null);
            frameCanvas.restore();
            bitmaps[i].recycle();
        }

        Log.e(TAG, "Thumb dim " + frameBitmap.getWidth() + " " + frameBitmap.getHeight() + " " + targetWidth + " " + targetHeight);

        return frameBitmap;
    }

    @Override
    public float getDensity() {
        // Returns the frame drawable's width-to-height ratio, the same ratio createThumbnail uses
        // for its output width.
        Drawable fmFramePagedrawable = getResources().getDrawable(DrawableIds.fm_picture_boarder);
        return (float) fmFramePagedrawable.getIntrinsicWidth() / fmFramePagedrawable.getIntrinsicHeight();
    }

    @Override
    public ShareTarget[] getMenuItems() {
        // No extra menu items are offered.
        return null;
    }

    @Override
    public boolean isLocked() {
        // Always reports locked.
        return true;
    }

    @Override
    public ShareTarget createSelectionMenu(List<BaseEntry> selectedElements) {
        // A fax share target is offered only when exactly one document is selected; folders or
        // multiple selections get null.
        if (selectedElements.size() == 1 && selectedElements.get(0) instanceof FileEntry) {
            ShareTarget faxSub = new ShareTarget(StringResourceIds.Send_by_Fax,
                    DrawableIds.share_fax_icon);
            return faxSub;
        }
        return null;
    }

    @Override
    public void onFilesDeselected(List<BaseEntry> selection) {
        // Needs a non-empty selection whose first item is a FileEntry, since it reads and casts
        // item 0.
        Intent primaryIntent = new Intent(this, getPrimaryActivityClass());
        primaryIntent.putExtra(extraPdfPath, ((FileEntry) selection.get(0)).getFullPath());
        startActivity(primaryIntent);
    }


    @Override
    public void clearSelection() {
        // Each call builds and shows a new dialog, replacing the field.
        progressDialog = new CircularCounterDialog(this);
        progressDialog.show();
    }

    @Override
    public void onFolderChanged(int toDelete) {
        if (progressDialog != null) {
            // Reports the value against a total of 1.
            progressDialog.setProgress(toDelete, 1);
        }
    }

    @Override
    public void layoutFolders(int deleted, int selected, int progress, int index, int max) {
        if (progressDialog != null) {
            progressDialog.setProgressDetailed(deleted, selected, progress, index, max);
        }
    }

    @Override
    public void resetSelection() {
        // Dismisses once and clears the field, so later progress calls do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Services are unbound on every pause and bound again in onResume.
        ServiceConnector.getInstance().unbindServices(this);
        resumeFlag = false;
    }

    @Override
    public void onResume() {
        // Clearing the flag here lets a new document open after a viewer that returned without an
        // OK result. The services are bound before super.onResume.
        viewerOpening = false;
        resumeFlag = false;
        ServiceConnector.getInstance().bindServices(this);
        super.onResume();
        // Each resume rechecks the app book, records a launch with TrialManager and marks the
        // banner visible.
        showAppBookIfNeeded();
        TrialManager.recordLaunch(this);
        setBannerVisible(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.sendScreenView(this, "fileManager");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is destroyed only if setupAds built it; the interstitial listener reference
        // is dropped too.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if(interstitialListener != null) {
            interstitialListener = null;
        }
    }

    public boolean isBannerVisible() {
        return bannerVisible;
    }

    protected void setBannerVisible(boolean bannerVisible) {
        this.bannerVisible = bannerVisible;
    }

    @Override
    public void onBackPressed() {
        // Let Heyzap handle the back press first.
        if (!HeyzapAds.onBackPressed()) {
            // The ad SDK gets the back press first; the normal back behaviour runs only when it
            // returns false.
            super.onBackPressed();
        }
    }

    /**
     * Ads are built only when an ad id exists. The banner part runs once: it inflates the stub,
     * places the container above the screen and slides it down one second later. The interstitial
     * fetch also runs once. Later calls only rerun updateBannerVisibility.
     */
    private void setupAds() {
        StringHolder adId = getAdConfig();
        // We only want to initialize ad system if ad network has a valid id.
        if (adId != null) {
            if (bannerAd == null) {
                // The null check on bannerAd matters because an inflated ViewStub leaves its
                // parent, so a second lookup here would return null.
                ViewStub bannerStub = (ViewStub) findViewById(ViewIds.ad_stub);
                bannerStub.setLayoutResource(LayoutIds.mo_pub_ad_view);

                bannerStub.inflate();
                adBannerContainer = (LinearLayout) findViewById(ViewIds.ad_banner_view);
                adBannerContainer.setY(-1 * dpToPx(bannerHeightDp));

                // The remove-ads button is hidden when restoreDeferredIntent returns true and
                // shown otherwise.
                if (restoreDeferredIntent()) {
                    View removeAdsButton = adBannerContainer.findViewById(ViewIds.ad_banner_remove_button);
                    removeAdsButton.setVisibility(View.GONE);
                } else {
                    View removeAdsButton = adBannerContainer.findViewById(ViewIds.ad_banner_remove_button);
                    removeAdsButton.setVisibility(View.VISIBLE);
                }
                bannerAd = new BannerAdView(this);
                LinearLayout adBannerLayout = (LinearLayout) findViewById(ViewIds.ad_banner_layout);
                // The banner fills the whole ad_banner_layout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                adBannerLayout.addView(bannerAd, layoutParams);
                bannerAd.setBannerListener(new BannerListener(this));
                HeyzapAds.start(adId.value, this);
                Handler adPositionHandler = new Handler();
                adPositionRunnable = new AdPositionRunnable(this, adPositionHandler);
                adPositionHandler.postDelayed(adPositionRunnable, 1000);
            }
            if (interstitialListener == null) {
                InterstitialAd.fetch();
                interstitialListener = new InterstitialStatusListener(this);
                InterstitialAd.setOnStatusListener(interstitialListener);
            }
            updateBannerVisibility();
        }
    }


    /**
     * Visibility rules: an exhausted trial hides the banner, folder key -2 shows it, and any other
     * folder shows it only when it has at least one child item. Each step tolerates a missing
     * container.
     */
    public void updateBannerVisibility() {
        if (getAdConfig() != null) {
            if (TrialManager.isTrialExhausted(this)) {
                if (adBannerContainer != null) {
                    adBannerContainer.setVisibility(View.GONE);
                }
            } else if (activeFolderKey == -2) {
                if (adBannerContainer != null) {
                    adBannerContainer.setVisibility(View.VISIBLE);
                }
            } else {
                List<BaseEntry> items = FileSystemManager.getOrCreateInstance().getChildItems(activeFolderKey);
                if (items.size() < 1) {
                    if (adBannerContainer != null) {
                        adBannerContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (adBannerContainer != null) {
                        adBannerContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onHelpToggled(boolean open) {
        // Opening help hides the banner. Closing it fades the banner back in over 250 ms unless
        // the trial is exhausted; BannerAnimationListener makes it visible as the fade starts.
        if (getAdConfig() != null) {
            if (open) {
                if (adBannerContainer != null) {
                    adBannerContainer.setVisibility(View.GONE);
                }
            } else {
                if (TrialManager.isTrialExhausted(this)) {
                    if (adBannerContainer != null) {
                        adBannerContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (adBannerContainer != null) {
                        adBannerContainer.animate()
                                .alpha(1f)
                                .setListener(new BannerAnimationListener(this))
                                .setDuration(250)
                                .start();
                    }
                }
            }
        }
    }

    @Override
    public void onSearchChanged() {
        // Same rules as updateBannerVisibility except that folder key -2 hides the banner here.
        if (getAdConfig() != null) {
            if (TrialManager.isTrialExhausted(this)) {
                if (adBannerContainer != null) {
                    adBannerContainer.setVisibility(View.GONE);
                }
            } else if (activeFolderKey == -2) {
                if (adBannerContainer != null) {
                    adBannerContainer.setVisibility(View.GONE);
                }
            } else {
                List<BaseEntry> items = FileSystemManager.getOrCreateInstance().getChildItems(activeFolderKey);
                if (items.size() < 1) {
                    if (adBannerContainer != null) {
                        adBannerContainer.setVisibility(View.GONE);
                    }
                } else {
                    // Fade the banner in if it is hidden or transparent
                    if (adBannerContainer != null && (adBannerContainer.getAlpha() < 1f
                            || adBannerContainer.getVisibility() != View.VISIBLE)) {
                        // Starting from alpha 0 makes the fade visible. setListener(null) clears
                        // any BannerAnimationListener left on the view's shared animator by
                        // onHelpToggled.
                        adBannerContainer.setAlpha(0f);
                        adBannerContainer.setVisibility(View.VISIBLE);
                        adBannerContainer.animate()
                                .alpha(1f)
                                .setDuration(250)
                                .setListener(null)
                                .start();
                    }
                }
            }
        }
    }

    protected void showInterstitial() {
        // Shows an interstitial only with ads configured and the trial not exhausted; if none is
        // ready, it fetches one for a later call.
        if (getAdConfig() != null && !TrialManager.isTrialExhausted(this)) {
            if (InterstitialAd.isAvailable()) {
                InterstitialAd.display(this);
            } else {
                InterstitialAd.fetch();
            }
        }
    }

    private float dpToPx(float dp) {
        // Multiplies by the display density: 78 dp at density 2.0 is 156 px.
        return dp * getResources().getDisplayMetrics().density;
    }



    /** The rate prompt: rate opens the app's store page. */
    static class RateDialogRunnable implements Runnable {
        final FileManagerActivity activity;

        RateDialogRunnable(FileManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The positive button opens the store page for this package; the Later button just
            // closes the dialog.
            new android.app.AlertDialog.Builder(activity)
                    .setMessage(StringResourceIds.Rate)
                    .setPositiveButton(StringResourceIds.Rate, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        }
                    })
                    .setNegativeButton(StringResourceIds.Later, null)
                    .show();
        }
    }

    static class NewsletterRunnable implements Runnable {
        final FileManagerActivity activity;

        NewsletterRunnable(FileManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Opens whichever class newsletterActivityClass holds at run time.
            activity.startActivity(new Intent(activity, newsletterActivityClass));
        }
    }

    /** Adds the merged PDF to the open folder as a new document once the merge is done. */
    static class MergeCallback implements MergeListener {
        final FileManagerActivity activity;
        final List<BaseEntry> merged;

        MergeCallback(FileManagerActivity activity, List<BaseEntry> merged) {
            this.activity = activity;
            this.merged = merged;
        }

        @Override
        public void onMerged(String path) {
            // The document is named after the first merged entry, so the list must be non-empty.
            // The output path is made relative by removing the app directory and its slash, as in
            // getPdfPathFromIntent.
            activity.createFile(merged.get(0).getName(), false, path.replace(FileUtils.getAppDirectory() + "/", ""));
        }
    }

    /** Lists the PDF that loadData copied into the root folder, under the name the store gives it. */
    static class OpenExternalRunnable implements Runnable {
        final FileManagerActivity activity;
        final String fileName;

        OpenExternalRunnable(FileManagerActivity activity, String fileName) {
            this.activity = activity;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // The display name is the relative path without its extension, and no PDF path is
            // passed.
            activity.createFile(FileUtils.removeExtension(fileName), false, null);
        }
    }

    /** Opens the document in another app. */
    static class FolderNameRunnable implements Runnable {
        final FileManagerActivity activity;
        final String path;

        FolderNameRunnable(FileManagerActivity activity, String path) {
            this.activity = activity;
            this.path = path;
        }

        @Override
        public void run() {
            // The chooser has no title, so the platform default is shown.
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
            activity.startActivity(Intent.createChooser(view, null));
        }
    }

    /** Saves the documents' pages as JPEG pictures into the gallery. */
    static class GalleryShareRunnable implements Runnable {
        final FileManagerActivity activity;
        final List<BaseEntry> files;

        GalleryShareRunnable(FileManagerActivity activity, List<BaseEntry> files) {
            this.activity = activity;
            this.files = files;
        }

        @Override
        public void run() {
            // Pages go into a folder under the public Pictures directory named after the root dir
            // without its extension, each file prefixed with the document name and an underscore.
            // The media scanner then indexes the written files; a null result skips that document.
            File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FileUtils.removeExtension(Settings2.getRootDir()));
            gallery.mkdirs();
            for (BaseEntry entry : files) {
                String[] pictures = PdfPageUtils.exportPages(((FileEntry) entry).getFullPath(), entry.getName() + "_", gallery.getPath());
                if (pictures != null) android.media.MediaScannerConnection.scanFile(activity, pictures, null, null);
            }
        }
    }

    /** Opens the app book by itself when the fetched settings ask for it. */
    static class AppBookCallback implements AppBookListener {
        final FileManagerActivity activity;

        AppBookCallback(FileManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onSuccess() {
            // Success rechecks the app book icon; failures and the raw response are ignored.
            activity.showAppBookIfNeeded();
        }

        @Override
        public void onResponse(org.json.JSONObject object) {
        }
    }

    static class BannerListener implements HeyzapAds.BannerListener {
        final FileManagerActivity activity;

        BannerListener(FileManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdLoaded(BannerAdView banner) {
            // A loaded banner reapplies the visibility rules, while an error hides the container
            // whatever they say.
            activity.updateBannerVisibility();
        }

        @Override
        public void onAdError(BannerAdView banner) {
            activity.adBannerContainer.setVisibility(View.GONE);
        }
    }

    /** Slides the banner from above the screen into its place. */
    static class AdPositionRunnable implements Runnable {
        final FileManagerActivity activity;
        final Handler handler;

        AdPositionRunnable(FileManagerActivity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Animates the container from its starting offset to y 0 over 250 ms.
            activity.adBannerContainer.animate().y(0).setDuration(250).start();
        }
    }

    static class InterstitialStatusListener implements HeyzapAds.OnStatusListener {
        final FileManagerActivity activity;

        InterstitialStatusListener(FileManagerActivity activity) {
            this.activity = activity;
        }

        /**
         * Both interstitial callbacks are empty; the listener's presence still marks the fetch as
         * started in setupAds.
         */
        @Override
        public void onAvailable(String tag) {
        }

        @Override
        public void onFailedToFetch(String tag) {
        }
    }

    /** Shows the banner as its fade-in starts. */
    static class BannerAnimationListener extends android.animation.AnimatorListenerAdapter {
        final FileManagerActivity activity;

        BannerAnimationListener(FileManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(android.animation.Animator animation) {
            // The container becomes visible as the fade starts, so a banner that was GONE shows as
            // it fades in.
            activity.adBannerContainer.setVisibility(View.VISIBLE);
        }
    }
}
