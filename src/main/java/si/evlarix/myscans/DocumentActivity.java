/*
 * Hosts a scanned document's editing screen: it loads a document into the shared AppLimits page
 * model, wires a page grid (pageSelectFragment), a page strip (pageOrderer), a single-page viewer
 * and the navigation bars so that a change in one is mirrored in the others, and runs camera,
 * gallery, cropper, rename and annotation-save activities whose results are handled in
 * onActivityResult by request code. The grid and the strip each report drags through listeners;
 * the model is moved first, then the other list. Share and save actions first write the document
 * to a temporary file through saveToTempFile, then hand the result to other apps. On back,
 * finishWithResult decides between delete, save-and-finish, finish and cancel. Subclasses supply
 * logging, the refreshDocument hook and optional bitmap capture.
 */
package si.evlarix.myscans;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.radaee.pdf.Global;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import si.evlarix.myscans.activities.MyScansEditNameActivity;
import si.evlarix.myscans.annotations.AnnotationSaveDialogActivity;
import si.evlarix.myscans.annotations.AnnotationTool;
import si.evlarix.myscans.annotations.StampManager;
import si.evlarix.myscans.annotations.StampsAndSignaturesActivity;
import si.evlarix.myscans.camera.CameraV2Activity;
import si.evlarix.myscans.cropper.CropperActivity;
import si.evlarix.myscans.dialogs.CircularCounterDialogFragment;
import si.evlarix.myscans.fragments.NavigationBarsFragment;
import si.evlarix.myscans.fragments.PageSelectFragment;
import si.evlarix.myscans.fragments.PageViewerFragment;
import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscans.imaging.PromptSettings;
import si.evlarix.myscans.ocr.OcrSearchBar;
import si.evlarix.myscans.options.AnnotationOptionsPopup;
import si.evlarix.myscans.options.SharePopup;
import si.evlarix.myscans.options.StampPopup;
import si.evlarix.myscans.pages.AppLimits;
import si.evlarix.myscans.pages.PdfPageUtils;
import si.evlarix.myscans.pages.ScanPage;
import si.evlarix.myscans.services.ScanServiceManager;
import si.evlarix.myscans.tutorial.BubblePlacement;
import si.evlarix.myscans.tutorial.TutorialView;
import si.evlarix.myscans.fragments.SignatureStore;
import si.evlarix.myscans.imaging.ScrollListener;
import si.evlarix.myscans.options.OptionSelectListener;
import si.evlarix.myscans.options.ShareListener;
import si.evlarix.myscans.options.StampListener;
import si.evlarix.myscans.views.ActionListener;
import si.evlarix.myscans.views.IndexSelectionListener;
import si.evlarix.myscans.views.MyPdfImageView;
import si.evlarix.myscans.views.PageOrderer;
import si.evlarix.myscans.views.PdfImageListener;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StringResources;
import si.evlarix.res.ViewIds;

public abstract class DocumentActivity extends Activity implements ShareListener {

    static {
        // Runs once, when the class is first initialized, so the native library is in place before
        // any instance is created.
        System.loadLibrary("opencv_java");
    }

    /**
     * Set in onCreate and cleared in onDestroy and finish. The static log helpers do nothing while
     * it is null, so logging before onCreate or after finish is dropped.
     */
    private static DocumentActivity instance;
    static final String TAG = DocumentActivity.class.getSimpleName();
    /**
     * Created in onCreate on the main thread, so everything posted through it runs there,
     * including the save callbacks in saveToTempFile.
     */
    Handler mainHandler;
    Handler delayHandler;
    PageSelectFragment pageSelectFragment;
    NavigationBarsFragment navigationBarsFragment;
    PageViewerFragment pageViewerFragment;
    PageOrderer pageOrderer;
    private CircularCounterDialogFragment progressDialog;
    SharePopup toolbarController;

    private AnnotationOptionsPopup toolDialog;
    private StampPopup stampPicker;
    /**
     * Uptime set in onResume; dispatchTouchEvent drops every touch in the 300 ms after it.
     */
    long lastTouchTime;
    /**
     * Mirrors whether setViewerMode last showed the single-page viewer; saved across recreation
     * under "statePageViewerShown".
     */
    boolean pageViewerShown = false;
    OcrSearchBar ocrSearchBar;
    private TutorialView newPageTutorial;
    TutorialView pagesPositionTutorial;

    /**
     * Non-null only while a cropper started by startCropper is pending, so a second call does
     * nothing until request code 1 returns and resets it.
     */
    private String cropperImagePath;
    private boolean isNewDocument = false;
    /**
     * -1 means no existing page is being cropped; any other value is the page index passed to
     * cropExistingPage. It also tells the cropper result whether to insert a page or replace one.
     */
    private int cropperItemPos = -1;

    /**
     * Forwards to the current instance's reportMessage, which subclasses implement.
     */
    public static void log(String message) {
        if (instance != null)
            instance.reportMessage(message);
    }

    public static void logException(Exception exc) {
        if (instance != null)
            instance.reportException(exc);
    }

    public static void logWithTag(String tag, String message) {
        if (instance != null)
            instance.reportMessageWithTag(tag, message);

    }

    protected abstract void reportException(Exception exc);

    protected abstract void reportMessage(String message);

    protected abstract void reportMessageWithTag(String tag, String message);

    /**
     * When a subclass returns true, saveToTempFile passes the bitmap from
     * ImageUtils.createCancelIcon to saveDocument; otherwise it passes null.
     */
    protected boolean shouldCaptureBitmap() {
        return false;
    }

    protected abstract Class getHostClass();

    /**
     * Subclasses can return false to make scheduleFocusedPageSelect do nothing.
     */
    protected boolean canShowTutorial() {
        return true;
    }

    /**
     * Hook for saveToTempFile: returning true means the follow-up ran now; a subclass returning
     * false makes the progress dialog come back and the follow-up run 5000 ms later.
     */
    protected boolean runNow(Runnable r) {
        r.run();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start-up order matters: the instance and handlers are set first so logging works, the
        // model is filled (restored or freshly opened) before the layout, and the views and
        // listeners are wired last.
        super.onCreate(savedInstanceState);

        instance = this;
        mainHandler = new Handler();
        delayHandler = new Handler();
        Global.a(this);
        StampManager.getInstance().initialize(this);

        log("onCreate called");

        boolean isEditMode = false;
        // A bundle holding "docPages" means the activity is being recreated, so the page model is
        // rebuilt from it and the intent is not read again.
        if (savedInstanceState != null && savedInstanceState.containsKey("docPages")) {
            log("Restore data");

            // restore state
            AppLimits g = AppLimits.getInstance();
            g.restoreState(savedInstanceState);
        } else {
            // Fresh start: stored preferences and the page model are wiped and the temp
            // directories are prepared before the document path from the intent is opened.
            ScanServiceManager.clearPreferences(this);
            AppLimits g = AppLimits.getInstance();
            g.clear();
            MediaStorage.init(this);
            MediaStorage.prepareTempDirs();
            Intent intent = getIntent();
            // A missing action or ACTION_VIEW opens an existing document; "newDocumentTakePhoto"
            // and "newDocument" open the path as a new document in edit mode, the first also
            // launching the camera at once. Any other action opens nothing.
            if (intent.getAction() == null || intent.getAction().equals(Intent.ACTION_VIEW)) {
                log("Pdf is opened normally");

                // Open normally
                Uri uri = intent.getData();
                String name = intent.getStringExtra("getDocumentName");
                g.setOrigDocName(name);
                String path = new File(uri.getPath()).getAbsolutePath();
                g.openDocument(path);
            } else if (intent.getAction().equals("newDocumentTakePhoto")) {
                log("Open new document and take photo");

                // Open new and start camera
                Uri uri = intent.getData();
                String name = intent.getStringExtra("getDocumentName");
                g.setOrigDocName(name);
                String path = new File(uri.getPath()).getAbsolutePath();
                g.openDocument(path);
                startCamera();
                isNewDocument = true;
                isEditMode = true;
            } else if (intent.getAction().equals("newDocument")) {
                log("Open new document in edit mode");

                // Open new in edit mode
                Uri uri = intent.getData();
                String name = intent.getStringExtra("getDocumentName");
                g.setOrigDocName(name);
                String path = new File(uri.getPath()).getAbsolutePath();
                g.openDocument(path);
                isNewDocument = true;
                isEditMode = true;
            }
        }

        // The layout goes in only now, so the title below can read the document name that the
        // branches above loaded into the model.
        setContentView(LayoutIds.main_layout);

        pageOrderer = (PageOrderer) findViewById(ViewIds.pageOrderer1);
        pageSelectFragment = (PageSelectFragment) getFragmentManager().findFragmentById(ViewIds.fragmentPageSelect);
        navigationBarsFragment = (NavigationBarsFragment) getFragmentManager().findFragmentById(ViewIds.fragmentNavigationBars);
        pageViewerFragment = (PageViewerFragment) getFragmentManager().findFragmentById(ViewIds.fragmentPageViewer);
        toolbarController = new SharePopup(this);
        AppLimits g = AppLimits.getInstance();
        navigationBarsFragment.getTopBar().setTitle(g.getDocName());

        newPageTutorial = (TutorialView) findViewById(ViewIds.tutorialViewNewPage);
        pagesPositionTutorial = (TutorialView) findViewById(ViewIds.tutorialViewPagesPosition);
        newPageTutorial.attachTo(navigationBarsFragment.getTopBar().getLeftElement(), BubblePlacement.BOTTOM);
        pagesPositionTutorial.attachTo(pageOrderer, BubblePlacement.TOP);

        // The viewer starts hidden twice over: its view is made invisible and the fragment is
        // hidden in a transaction; setViewerMode later shows it with another transaction.
        pageViewerFragment.resetView();
        pageViewerFragment.getView().setVisibility(View.INVISIBLE);
        {
            FragmentManager m = getFragmentManager();
            FragmentTransaction t = m.beginTransaction();
            t.hide(pageViewerFragment);
            t.commit();
        }

        // Grid listener: a drag moves the page in the model and then the same item in the strip,
        // so both lists keep the model's order. The strip's listener does the opposite; neither
        // moves the list that reported the drag.
        pageSelectFragment.getList().setListener(new ItemListener() {

            @Override
            public void onItemMoved(int oldPos, int newPos) {
                AppLimits.getInstance().movePage(oldPos, newPos);
                pageOrderer.getList().moveItem(oldPos, newPos, true);
            }

            @Override
            public void onItemClick(int pos) {
                scheduleFocusedPageSelect();
            }

            @Override
            public void onFocusChanged(int index) {
                updateFocusAndAlpha();
            }

        });

        // The grid reports its per-page actions here: an attached image rotates that page and a
        // detached one deletes it.
        pageSelectFragment.setViewListener(new PdfImageListener() {

            @Override
            public void onImageAttached(MyPdfImageView view) {
                rotatePage(view);
            }

            @Override
            public void onImageDetached(MyPdfImageView view) {
                deletePage(view);
            }

        });

        // Strip listener: a tap opens the page in the viewer with animation; focus changes in the
        // strip are ignored.
        pageOrderer.getList().setListener(new ItemListener() {

            @Override
            public void onItemClick(int pos) {
                selectPage(pos);
            }

            @Override
            public void onItemMoved(int oldPos, int newPos) {
                AppLimits.getInstance().movePage(oldPos, newPos);
                pageSelectFragment.getList().moveItem(oldPos, newPos, true);
            }

            @Override
            public void onFocusChanged(int index) {
            }

        });

        // Viewer listener: a settled page index is copied to the grid and the strip only in
        // single-page mode; a removed index leaves the viewer.
        pageViewerFragment.setPageViewerListener(new IndexSelectionListener() {
            @Override
            public void onIndexSelected(int pageIndex) {
                if (navigationBarsFragment.isSinglePageMode()) {
                    DocumentActivity.log("page change ended - " + pageIndex);
                    pageSelectFragment.setSelectedPosition(pageIndex);
                    pageOrderer.setFocusedItem(pageIndex);
                }
            }

            @Override
            public void onIndexChanged(int index) {
            }

            @Override
            public void onIndexRemoved(int index) {
                showPageViewer(false);
            }
        });
        // Places the strip hidden at once, with no animation, since the bars are not expanded at
        // start.
        animatePageOrderer(false, false);
        // Bar callbacks mostly route to methods below. onEditModeChanged puts the grid in edit
        // mode, where confirm picks from the gallery and cancel opens the camera.
        navigationBarsFragment.setCallbacks(new SignatureStore() {

            @Override
            public void onEditModeChanged(boolean editMode) {
                pageSelectFragment.getList().setEditModeWithListener(editMode, new ActionListener() {
                    @Override
                    public void onConfirm() {
                        pickFromGallery();
                    }

                    @Override
                    public void onCancel() {
                        startCamera();
                    }
                });
            }

            @Override
            public void onEditAction() {
                setEditMode(true);
            }

            @Override
            public void onEditStart() {
                addPages();
            }

            @Override
            public void onAddAction() {
                addPages();
            }

            @Override
            public void onPrimaryAction() {
                addPages();
            }

            @Override
            public void onEditCancel() {
                editDocumentName();
            }

            @Override
            public void onSinglePageDone() {
                pageViewerFragment.getViewer().animateToPointer();
            }

            @Override
            public void onAnnotationStart() {
                updateAnnotationButtons(true);
            }

            @Override
            public void onAnnotationDone() {
                handleBack();
            }

            @Override
            public void onAnnotationSelected(AnnotationTool tool) {
                StampManager.getInstance().toggleMode(tool);
                resetViews();
                updateAnnotationButtons(false);
            }

            // The strip slides only when the viewer is not open; in single-page mode it jumps into
            // place.
            @Override
            public void onExpandedChanged(boolean expanded) {
                animatePageOrderer(expanded, !navigationBarsFragment.isSinglePageMode());
            }

            @Override
            public void onShareAction() {
                toolbarController.show(navigationBarsFragment.getBottomBar(), navigationBarsFragment.getBottomBar().getHeight(), 0, DocumentActivity.this);
            }

            // Saving is routed through the back key handler, so it follows the same order of
            // checks as a real back press.
            @Override
            public void onSaveAction() {
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }

            @Override
            public void onSearchAction() {
                ocrSearchBar = OcrSearchBar.toggle(DocumentActivity.this, ocrSearchBar);
            }

            @Override
            public void onCropAction() {
                cropFocusedPage();
            }

            @Override
            public void onUndoAction() {
            }

            @Override
            public void onRedoAction() {
            }

        });

        // Syncs focus and alpha once the lists hold their initial pages.
        updateFocusAndAlpha();

        navigationBarsFragment.setEditMode(isEditMode);
    }

    /**
     * Puts the grid's selected position into the strip and sets the bars' annotation mode from the
     * focused page's highQuality flag. In single-page mode the grid thumbnail goes fully
     * transparent and the viewer's own view of that page fully opaque, so only one copy shows.
     * Nothing beyond the strip focus changes when no item view is focused.
     */
    final void updateFocusAndAlpha() {
        pageOrderer.setFocusedItem(pageSelectFragment.getSelectedPosition());
        MyPdfImageView iv = pageSelectFragment.getFocusedItemView();
        if (iv != null) {

            MyPdfImageView profileV = pageViewerFragment.getPageView(iv);
            navigationBarsFragment.setAnnotationMode(iv.getPdfPageData().highQuality);
            if (navigationBarsFragment.isSinglePageMode()) {
                iv.setAlpha(0);
                if (profileV != null && profileV != iv) {
                    profileV.setAlpha(1);
                }
            }
        }
    }

    /**
     * Opens the grid's selected page in the viewer without animation; only if that worked, it
     * checks 100 ms later whether the viewer has a view for the focused page and, if so, fades in
     * the page-position tutorial.
     */
    protected void scheduleFocusedPageSelect() {
        if (!canShowTutorial())
            return;
        if (selectPageAt(pageSelectFragment.getSelectedPosition(), false)) {
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    MyPdfImageView profileV = pageViewerFragment.getPageView(pageSelectFragment.getFocusedItemView());
                    if (profileV != null)
                        pagesPositionTutorial.fadeIn();
                }
            }, 100);
        }
    }

    /**
     * Does nothing while the tool is NONE. The stamp tool shows the stamp picker and opens the
     * stamps screen when no stamp exists yet; any other tool reuses a ready options popup unless
     * there is none or isLongPress is true, in which case a new one is made.
     */
    private void updateAnnotationButtons(boolean isLongPress) {
        if (StampManager.getInstance().getMode() != AnnotationTool.NONE) {
            if (StampManager.getInstance().getMode() == AnnotationTool.STAMP) {
                showStampPicker();
                if (!StampManager.getInstance().hasStamps()) {
                    openStamps();
                }
            } else {
                // A long press always builds a fresh popup, even when one is ready.
                if (toolDialog == null || !toolDialog.isReady() || isLongPress) {
                    toolDialog = new AnnotationOptionsPopup(this);
                    toolDialog.showAt(navigationBarsFragment.getTopBar());
                    toolDialog.setListener(new OptionSelectListener() {

                        @Override
                        public void onOptionChanged() {
                            pageViewerFragment.scrollToTop();
                        }
                    });
                }
            }
        }
    }

    /**
     * Closes whichever annotation popups exist; either may still be null.
     */
    private void dismissDialogs() {
        if (toolDialog != null)
            toolDialog.dismiss();
        if (stampPicker != null)
            stampPicker.dismiss();
    }

    /**
     * A new picker is built and shown only when there is none or the existing one is not ready, so
     * repeated calls keep a single picker.
     */
    private void showStampPicker() {
        if (stampPicker == null || !stampPicker.isReady()) {
            stampPicker = new StampPopup(this);
            stampPicker.setListener(new StampListener() {

                @Override
                public void onEditClicked() {
                    openStamps();
                }

                @Override
                public void onStampSelected() {
                    pageViewerFragment.hideOverlay();
                }

            });
            stampPicker.showAt(navigationBarsFragment.getTopBar());
        }
    }

    /**
     * Animated shorthand for setViewerMode.
     */
    private void showPageViewer(boolean isShown) {
        setViewerMode(isShown, true);
    }

    /**
     * Switches between the grid and the single-page viewer. Entering hides the grid's focused
     * thumbnail, collapses the strip at once, shows the viewer fragment, sets single-page bars and
     * zooms out. Leaving restores the thumbnail, resets the bars, gives the viewer an empty
     * pending action and hides its fragment. The grid view is made visible either way.
     */
    private void setViewerMode(boolean isShown, boolean animated) {
        pageViewerShown = isShown;
        pageSelectFragment.getView().setVisibility(View.VISIBLE);
        if (pageViewerShown) {
            if (pageSelectFragment.getFocusedItemView() != null)
                pageSelectFragment.getFocusedItemView().setAlpha(0);
            animatePageOrderer(false, false);
            pageViewerFragment.setPendingAction(null, true);
            {
                FragmentManager m = getFragmentManager();
                FragmentTransaction t = m.beginTransaction();
                t.show(pageViewerFragment);
                t.commit();
            }
            navigationBarsFragment.setSinglePageMode(true, animated);
            pageViewerFragment.zoomOut();
        } else {
            // The thumbnail was set to alpha 0 on entry; it has to come back here or the page
            // would stay blank in the grid.
            if (pageSelectFragment.getFocusedItemView() != null) {
                pageSelectFragment.getFocusedItemView().setAlpha(1);
            }
            navigationBarsFragment.setSinglePageMode(false, animated);
            pageViewerFragment.setPendingAction(new Runnable() {

                @Override
                public void run() {

                }
            }, false);
            {
                FragmentManager m = getFragmentManager();
                FragmentTransaction t = m.beginTransaction();
                t.hide(pageViewerFragment);
                t.commit();
            }
        }
    }

    /**
     * shown slides the strip up or down; positionOnly chooses an animated slide over an immediate
     * jump. Example with a grid 1600 px high, a strip 200 px high and a bottom bar 120 px without
     * shadow: opening places it at y 1600 and slides to 1600 - 200 - 120 = 1280; closing slides
     * back to 1600, just below the grid.
     */
    private void animatePageOrderer(final boolean shown, boolean positionOnly) {
        // Returns early while the bars fragment or its view is not available, since every step
        // below uses them.
        if (navigationBarsFragment == null || navigationBarsFragment.getView() == null)
            return;
        // The bars are brought to the front at each stage so the strip never draws over them.
        navigationBarsFragment.getView().bringToFront();
        navigationBarsFragment.setExpanded(shown);
        // A running slide is cancelled first, so the newest target wins instead of two animations
        // fighting over y.
        pageOrderer.animate().cancel();
        if (shown) {
            pageOrderer.setVisibility(View.VISIBLE);
            navigationBarsFragment.getView().bringToFront();
            // The strip is first put at the grid's bottom edge so the slide always starts from
            // just out of view.
            if (positionOnly) {
                pageOrderer.setY(
                        pageSelectFragment.getView().getHeight()
                );
                pageOrderer.animate()
                        .y(pageSelectFragment.getView().getHeight()
                                - pageOrderer.getHeight()
                                - navigationBarsFragment.getBottomBar().getHeightWithoutShadow())
                        .setListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }


                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }
                        })
                        .start();
            } else {
                pageOrderer.setY(pageSelectFragment.getView().getHeight()
                        - pageOrderer.getHeight()
                        - navigationBarsFragment.getBottomBar().getHeightWithoutShadow());

                navigationBarsFragment.getView().bringToFront();
            }
        } else {
            navigationBarsFragment.getView().bringToFront();
            // A closing slide leaves the strip VISIBLE but below the grid; only the immediate
            // close makes it INVISIBLE.
            if (positionOnly) {

                pageOrderer.animate()
                        .y(pageSelectFragment.getView().getHeight())
                        .setListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }
                        })
                        .start();
            } else {
                pageOrderer.setVisibility(View.INVISIBLE);
                navigationBarsFragment.getView().bringToFront();
            }
        }
    }

    public boolean selectPage(int pos) {
        return selectPageAt(pos, true);
    }

    /**
     * Returns true only when the grid has a view at pos that is not an import item; then the grid,
     * strip and viewer all move to pos and the viewer opens. Otherwise nothing changes and it
     * returns false.
     */
    public boolean selectPageAt(int pos, boolean animated) {
        boolean result = false;
        MyPdfImageView view = (MyPdfImageView) pageSelectFragment.getList().getItemView(pos);
        if (view != null && !view.getIsImporItem()) {
            pageSelectFragment.getList().setPositionToItem(pos);
            pageOrderer.setFocusedItem(pos);
            pageViewerFragment.setCurrentPage(pos);
            setViewerMode(true, animated);
            result = true;
        }
        return result;
    }

    /**
     * Adding pages stays disabled until the grid's rotation callback runs, which also refreshes
     * the viewer's page.
     */
    public void rotatePage(final MyPdfImageView view) {
        DocumentActivity.log("Rotating page");
        navigationBarsFragment.setAddEnabled(false);

        pageSelectFragment.rotateView(view, new Runnable() {
            @Override
            public void run() {
                pageViewerFragment.refreshPage();
                DocumentActivity.log("Enable back button after rotation.");
                navigationBarsFragment.setAddEnabled(true);
            }
        });
        // In single-page mode the viewer is zoomed out so the rotated page is seen whole.
        if (navigationBarsFragment.isSinglePageMode())
            pageViewerFragment.zoomOut();

    }

    /**
     * Leaves the viewer before the index is read and the page removed, then scrolls the strip to
     * that index and has the viewer reload its pages.
     */
    public void deletePage(final MyPdfImageView view) {
        showPageViewer(false);
        int pos = pageSelectFragment.indexOfView(view);
        DocumentActivity.log("Deleting page " + pos);
        AppLimits.getInstance().removePage(pos);
        pageOrderer.scrollToItem(pos);
        pageViewerFragment.getViewer().getAdapter().notifyDataSetChanged();
        pageViewerFragment.refreshPage();
    }

    /**
     * Adds the image as a new last page, in the model, both page lists and the viewer, and
     * focuses it.
     */
    final void insertPage(String imagePath) {
        AppLimits.getInstance().addNewPage().setSavedPath(imagePath);
        // Index of the page just appended: with 3 pages before the call, the size becomes 4 and
        // the index 3.
        int index = AppLimits.getInstance().pages.size() - 1;
        pageSelectFragment.getList().insertItemView(index, true, true);
        pageOrderer.getList().insertItemView(index, true, true);
        pageViewerFragment.getViewer().getAdapter().notifyDataSetChanged();
        pageSelectFragment.getList().setPositionToItem(index);
        pageViewerFragment.setCurrentPage(index);
    }

    public void cropFocusedPage() {
        cropExistingPage(pageSelectFragment.getSelectedPosition());
    }

    /**
     * true turns on edit mode in the bars; false resets the annotation tool to NONE. In both cases
     * the annotation mode of the bars and the viewer follows the flag, and open popups are closed
     * first.
     */
    public void setEditMode(boolean isEditMode) {
        dismissDialogs();
        if (!isEditMode) {
            StampManager.getInstance().toggleMode(AnnotationTool.NONE);
        } else {
            navigationBarsFragment.setEditMode(true);
        }
        navigationBarsFragment.setAnnotationMode(isEditMode);
        pageViewerFragment.setAnnotationMode(isEditMode);
    }

    /**
     * A zoomed viewer asks through the save dialog (request code 4) whether to keep edits;
     * otherwise edit mode ends at once.
     */
    public void handleBack() {
        dismissDialogs();
        if (pageViewerFragment.isZoomed()) {
            showAnnotationSave();
        } else {
            exitEditMode();
        }
    }

    /**
     * Shows the viewer overlay, reloads the focused grid thumbnail so it shows the edits, then
     * leaves edit mode.
     */
    public void applyEdits() {
        pageViewerFragment.showOverlay();
        pageSelectFragment.getFocusedItemView().reload();
        setEditMode(false);
    }

    public void exitEditMode() {
        setEditMode(false);
    }

    public void resetViews() {
        pageViewerFragment.scrollToTop();
        navigationBarsFragment.refreshBars();
    }

    /**
     * The add button stays disabled until the camera result (request code 0) comes back,
     * successful or not; the strip is hidden while the camera is open.
     */
    final void addPages() {
        DocumentActivity.log("Tapped add button");

        navigationBarsFragment.setAddEnabled(false);
        pageOrderer.setVisibility(View.INVISIBLE);

        startCamera();
    }

    /**
     * The ShareListener actions map to the save and share methods below.
     */
    @Override
    public void onPrint() {
        saveAsImage();
    }

    @Override
    public void onMail() {
        saveAsPdf();
    }

    @Override
    public void onGallery() {
        saveAsJpeg();
    }

    @Override
    public void onFax() {
        sharePdf();
    }

    /**
     * Request code 0; cached bitmaps in the model are cleared before the camera starts.
     */
    public void startCamera() {
        AppLimits.getInstance().clearBitmaps();
        Intent newPagesIntnet = new Intent(this, CameraV2Activity.class);
        startActivityForResult(newPagesIntnet, 0);
    }

    /**
     * Request code 2; any image type may be picked, and the result path is worked out in
     * onActivityResult.
     */
    public void pickFromGallery() {
        AppLimits.getInstance().clearBitmaps();
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 2);
    }

    /**
     * Sends a new image to the cropper with request code 1, with edge processing as given and
     * optional points. Ignored while another new-image crop is pending.
     */
    public void startCropper(String imagePath, boolean processEdges, float[] points) {
        if (cropperImagePath == null) {
            cropperImagePath = imagePath;
            Intent newPagesIntnet = new Intent(this, CropperActivity.class);
            newPagesIntnet.putExtra("imgePath", imagePath);
            newPagesIntnet.putExtra("imgeProcessEdges", processEdges);
            newPagesIntnet.putExtra("imageIsNew", true);
            newPagesIntnet.putExtra("noAddingAnotherPage", true);
            if (points != null) {
                newPagesIntnet.putExtra("imgePoints", points);
            }
            startActivityForResult(newPagesIntnet, 1);
        }
    }

    /**
     * Sends the page at pos to the cropper with its path, rotation as an int, matrix as points and
     * imageIsNew false. Ignored while another existing-page crop is pending; pos must be a valid
     * index into the model's pages.
     */
    public void cropExistingPage(int pos) {
        if (cropperItemPos == -1) {
            cropperItemPos = pos;
            ScanPage data = AppLimits.getInstance().pages.get(pos);
            Intent newPagesIntnet = new Intent(this, CropperActivity.class);
            newPagesIntnet.putExtra("imgePath", data.getOrCreatePath());
            newPagesIntnet.putExtra("imgeRotation", (int) data.getRotation());
            newPagesIntnet.putExtra("imgePoints", data.getMatrix());
            newPagesIntnet.putExtra("imageIsNew", false);
            startActivityForResult(newPagesIntnet, 1);
        }
    }

    /**
     * Opens the rename screen with request code 3, prefilled with the current document name.
     */
    public void editDocumentName() {
        Intent myScansEditIntnet = new Intent(this, MyScansEditNameActivity.class);
        myScansEditIntnet.putExtra("activityTitle",
                getResources().getString(StringResources.Edit));
        myScansEditIntnet.putExtra("activityDefaultText",
                AppLimits.getInstance().getDocName());
        startActivityForResult(myScansEditIntnet, 3);
    }

    /**
     * Saves into the temp directory under the document file's name, exports the pages as files
     * prefixed with the document name and "_", and sends the one at the grid's selected position
     * as a JPEG. Selected position 2, for example, shares the third exported path.
     */
    public void saveAsImage() {
        final String path = MediaStorage.getTempDir()
                + "/" + (new File(AppLimits.getInstance().getDocPath()).getName());
        saveToTempFile(path, new Runnable() {
            @Override
            public void run() {
                // The focused page, as a JPEG of the saved document's page.
                String[] pages = PdfPageUtils.exportPages(path, AppLimits.getInstance().getDocName() + "_", new File(path).getParent());
                Intent i = new Intent(Intent.ACTION_SEND);
                Uri u = Uri.fromFile(new File(pages[pageSelectFragment.getSelectedPosition()]));
                i.setType("image/jpeg");
                i.putExtra(Intent.EXTRA_STREAM, u);
                startActivity(Intent.createChooser(i, "Save"));
            }
        });

    }

    /**
     * Request code 4; its result chooses between applyEdits and exitEditMode.
     */
    public void showAnnotationSave() {
        Intent intent = new Intent(this, AnnotationSaveDialogActivity.class);
        startActivityForResult(intent, 4);

    }

    public void openStamps() {
        Intent picICon = new Intent(this, StampsAndSignaturesActivity.class);
        startActivity(picICon);
    }

    /**
     * The temp directory is keyed by a time one day ahead: 1000 * 60 * 60 * 24 = 86,400,000 ms
     * added to the current time.
     */
    public void saveAsJpeg() {
        final String path = MediaStorage.getTempDirFor(System.currentTimeMillis() + 1000 * 60 * 60 * 24)
                + "/" + (new File(AppLimits.getInstance().getDocPath()).getName());
        saveToTempFile(path, new Runnable() {
            @Override
            public void run() {
                // Every page, each as a JPEG of the saved document's page.
                ArrayList<Uri> u = new ArrayList<Uri>();
                for (String page : PdfPageUtils.exportPages(path, AppLimits.getInstance().getDocName() + "_", new File(path).getParent()))
                    u.add(Uri.fromFile(new File(page)));
                Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
                i.setType("image/jpeg");
                i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, u);
                startActivity(Intent.createChooser(i, "Save"));
            }
        });
    }

    public void saveAsPdf() {
        final String path = MediaStorage.getTempDirFor(System.currentTimeMillis() + 1000 * 60 * 60 * 24)
                + "/" + (new File(AppLimits.getInstance().getDocName()).getName()) + ".pdf";
        saveToTempFile(path, new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.fromFile(new File(path));
                i.setDataAndType(u, "application/pdf");
                startActivity(i);
            }
        });
    }

    /**
     * Same file name and location as saveAsPdf, but sends the file through a share chooser instead
     * of opening it.
     */
    public void sharePdf() {
        final String path = MediaStorage.getTempDirFor(System.currentTimeMillis() + 1000 * 60 * 60 * 24)
                + "/" + (new File(AppLimits.getInstance().getDocName()).getName()) + ".pdf";
        saveToTempFile(path, new Runnable() {
            @Override
            public void run() {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri u = Uri.fromFile(new File(path));
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, u);
                startActivity(Intent.createChooser(shareIntent, "Share PDF"));

            }
        });
    }

    /**
     * Saves the whole document to path, then runs inApp. The progress dialog is only shown 100 ms
     * after the save starts.
     */
    private void saveToTempFile(final String path, final Runnable inApp) {
        DocumentActivity.log("Saving document to temp file...");

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(StringResources.saving_pages);
            }
        }, 100);
        Bitmap bmp = null;
        if (shouldCaptureBitmap())
            bmp = ImageUtils.createCancelIcon(this);

        // The two-argument onScroll reports progress and the one-argument one reports completion;
        // both are posted to mainHandler so the dialog and inApp run on the main thread.
        AppLimits.getInstance().saveDocument(new ScrollListener() {
            @Override
            public void onScroll(final float pos, long pause) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgressDialog(pos, 1);
                    }
                });
            }

            @Override
            public void onScroll(float pos) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        dismissProgressDialog();
                        // With the default runNow, inApp runs right away; a subclass returning
                        // false gets the dialog back and inApp 5000 ms later.
                        if (!runNow(inApp)) {
                            showProgressDialog(StringResources.saving_pages);
                            mainHandler.postDelayed(inApp, 5000);
                        }
                    }
                });
            }
        }, path, bmp);
    }

    /**
     * Reuses a dialog already tagged "dialog", for example after recreation, and creates one only
     * when none is held. textId -1 leaves the message as it is.
     */
    private void showProgressDialog(int textId) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (AppFlags.debugFlag)
            System.out.println("Prev dialog state " + prev);
        if (prev != null) {
            progressDialog = (CircularCounterDialogFragment) prev;
        }

        ft.addToBackStack(null);

        // Create and show the dialog.
        if (progressDialog == null) {
            progressDialog = new CircularCounterDialogFragment();
            progressDialog.show(ft, "dialog");
        }
        if (textId != -1)
            progressDialog.setMessage(getResources().getString(textId));
    }

    /**
     * Progress is sent as whole percentages: current 0.42 with total 1 becomes setProgress(42,
     * 100). The fragment found by tag takes precedence over the held reference.
     */
    private void updateProgressDialog(float current, float total) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");

        if (prev != null) {
            CircularCounterDialogFragment progress = (CircularCounterDialogFragment) prev;
            progress.setProgress((int) (current * 100), (int) (total * 100));
        } else {
            if (progressDialog != null) {
                progressDialog.setProgress((int) (current * 100), (int) (total * 100));
            }
        }
    }

    /**
     * Dismisses the held dialog while ignoring any exception, clears the reference, then removes
     * any fragment still tagged "dialog". commitAllowingStateLoss lets this run after state has
     * been saved.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {

            }
            progressDialog = null;
        }
        FragmentManager fm = getFragmentManager();
        {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm
                    .findFragmentByTag("dialog");

            if (prev != null) {
                ((CircularCounterDialogFragment) prev).dismiss();
                ft.remove(prev);
                ft.commitAllowingStateLoss();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 camera, 1 cropper, 2 gallery, 3 rename, 4 annotation save.
        super.onActivityResult(requestCode, resultCode, data);

        if (AppFlags.debugFlag)
            System.out.println("Activity result");
        // Check which request we're responding to
        switch (requestCode) {
            case 0: {
                // Make sure the request was successful
                if (resultCode == RESULT_OK) {
                    // The camera hands back each photo already cropped and filtered; each becomes a
                    // page, in order. The 100 ms delay lets this activity finish resuming first.
                    final String[] arr = data.getStringArrayExtra("takenPhotos");
                    pageSelectFragment.getList().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (String photo : arr)
                                insertPage(photo);
                            navigationBarsFragment.setAddEnabled(true);
                            setViewerMode(true, true);
                        }
                    }, 100);
                } else {
                    // A cancelled camera must re-enable the add button disabled in addPages.
                    navigationBarsFragment.setAddEnabled(true);
                    if (AppFlags.debugFlag)
                        System.out.println("Taking photos canceled.");
                }
                break;
            }
            // Gallery result: the image path is read from the media store's DATA column; if that
            // fails, the stream is copied to a new camera image path. Only a file that is an image
            // goes on to the cropper.
            case 2: {
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        String picturePath;
                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        // A null cursor means the provider could not be queried, so the URI's own
                        // path is used instead.
                        if (cursor == null) {
                            picturePath = selectedImage.getPath();
                        } else {
                            try {
                                // A missing DATA column throws here and leaves the path null,
                                // which sends the code to the stream copy below.
                                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                                cursor.moveToFirst();
                                picturePath = cursor.getString(columnIndex);
                            } catch (IllegalArgumentException ex) {
                                picturePath = null;
                            } finally {
                                cursor.close();
                            }
                        }
                        // Copies the picked content into app storage when no file path could be
                        // found; picturePath stays null if the copy fails.
                        if (picturePath == null) {
                            InputStream is = null;
                            try {
                                is = getContentResolver().openInputStream(
                                        selectedImage);

                                String path = MediaStorage.newCamImagePath();
                                if (MediaStorage.copyStreamToFile(is, path)) {
                                    picturePath = path;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                        // Any result that is not an image file, including a null path, ends with a
                        // toast and no cropper.
                        if (!MediaStorage.isImageFile(picturePath)) {
                            Toast.makeText(this, StringResources.error_loading_this_file, Toast.LENGTH_LONG)
                                    .show();
                            break;
                        }
                        if (AppFlags.debugFlag)
                            System.out.println("Gallery image path " + picturePath + " - "
                                    + data.getData() + " - " + selectedImage);

                        refreshDocument();
                        DocumentActivity.log("Created page from gallery");
                        // The cropper gets the copy in the originals store when copyToOriginals
                        // returns one, and the picked path otherwise.
                        String p = MediaStorage.copyToOriginals(picturePath);
                        if (p != null)
                            startCropper(p, true, null);
                        else
                            startCropper(picturePath, true, null);

                    }
                } else {
                    if (AppFlags.debugFlag)
                        System.out.println("Getting photo from gallery canceled.");
                }
                break;
            }
            case 1: {
                if (resultCode == RESULT_OK) {
                    final String path = data.getStringExtra("imgePath");
                    // The position is captured now because cropperItemPos is reset to -1 at the
                    // end of this case, before the delayed runnable runs.
                    final int pos = cropperItemPos;
                    log("Created page result from cropper");
                    // Waits 100 ms, as the camera case does, before changing the lists.
                    pageSelectFragment.getList().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // -1 means a new image was cropped and a page is inserted. Any other
                            // value replaces the image of the existing page at pos; the cropper
                            // has turned it upright.
                            if (pos == -1) {
                                insertPage(path);
                            } else {
                                ScanPage page = AppLimits.getInstance().pages.get(pos);
                                page.setSavedPath(path);
                                page.setRotation(0);
                                ((MyPdfImageView) pageSelectFragment.getList().getItemView(pos)).refreshPage();
                                pageViewerFragment.refreshPage();
                            }
                            setViewerMode(true, true);
                            dismissProgressDialog();

                            // New documents get a second showPageViewer 500 ms after the page
                            // opens.
                            if (isNewDocument)
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPageViewer(true);
                                    }
                                }, 500);
                        }
                    }, 100);
                } else {
                    if (AppFlags.debugFlag)
                        System.out.println("Cropping photo canceled.");
                }
                // Both crop guards are cleared on success and on cancel, so the next crop request
                // can start.
                cropperImagePath = null;
                cropperItemPos = -1;
                break;
            }
            // Rename result: the new name goes into the model and the top bar title.
            case 3: {
                // Make sure the request was successful
                if (resultCode == RESULT_OK) {
                    String s = data.getStringExtra("activityResultText");
                    AppLimits.getInstance().setDocName(s);
                    navigationBarsFragment.getTopBar().setTitle(s);
                }
                break;
            }
            case 4: {
                if (resultCode == RESULT_OK) {
                    // A missing extra counts as false, which discards the edits.
                    boolean save = data.getBooleanExtra("isResultSave", false);
                    if (save) {
                        applyEdits();
                    } else {
                        exitEditMode();
                    }
                }
                break;
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The model saves itself first; the keys below hold the UI state that
        // onRestoreInstanceState reads back.
        super.onSaveInstanceState(outState);
        AppLimits g = AppLimits.getInstance();
        g.saveState(outState);

        outState.putBoolean("IsEditMode", navigationBarsFragment.isEditMode());
        outState.putInt("FocusedItem", pageSelectFragment.getSelectedPosition());
        outState.putBoolean("statePageViewerShown", pageViewerShown);
        outState.putBoolean("statePageOrdererShown", navigationBarsFragment.isExpanded());

        outState.putBoolean("stateIsNewDocument", isNewDocument);
        outState.putInt("cropperItemPos", cropperItemPos);
        outState.putString("cropperImagepath", cropperImagePath);
        // The dialog flag is only written when a dialog is held; otherwise restore reads the
        // default, false.
        if (progressDialog != null)
            outState.putBoolean("stateLoadingDialog", progressDialog.isVisible());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate has rebuilt the views. Viewer and strip state is applied 50 ms
        // later, once views are laid out; edit mode, selection and crop guards are set at once.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            boolean em = savedInstanceState.getBoolean("IsEditMode", false);
            final int item = savedInstanceState.getInt("FocusedItem", 0);
            final boolean viewerShown = savedInstanceState.getBoolean("statePageViewerShown", false);
            final boolean pageOrdererOpen = savedInstanceState.getBoolean("statePageOrdererShown", false);
            boolean restoreProgDialog = savedInstanceState.getBoolean("stateLoadingDialog", false);
            isNewDocument = savedInstanceState.getBoolean("stateIsNewDocument", false);
            cropperItemPos = savedInstanceState.getInt("cropperItemPos", -1);
            cropperImagePath = savedInstanceState.getString("cropperImagepath");
            navigationBarsFragment.setEditMode(em);
            pageSelectFragment.setSelectedPosition(item);

            pageOrderer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewerShown) {
                        pageViewerFragment.setCurrentPage(item);
                        setViewerMode(true, false);
                    }
                    animatePageOrderer(pageOrdererOpen, false);
                }
            }, 50);
            // -1 reopens the dialog without setting a message.
            if (restoreProgDialog)
                showProgressDialog(-1);
        }
    }


    /**
     * Back-out path: an empty document is finished with "resultDocumentDelete"; unsaved edits are
     * saved behind the progress dialog and finish when saving completes; a changed but saved
     * document finishes OK; anything else finishes as cancelled.
     */
    final void finishWithResult() {
        log("Finish and save document called");
        if (AppLimits.getInstance().pages.size() < 1) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("resultDocumentDelete", true);
            finishWithIntent(resultIntent);
        } else
            if (AppLimits.getInstance().hasUnsavedEdits()) {
                if (AppFlags.debugFlag)
                    System.out.println("Saving document");
                showProgressDialog(StringResources.saving_pages);
                // Only the one-argument completion callback finishes; progress is ignored, and no
                // temp path is given.
                AppLimits.getInstance().saveDocument(new ScrollListener() {

                    @Override
                    public void onScroll(float pos, long pause) {
                    }

                    @Override
                    public void onScroll(float pos) {
                        finishWithIntent(new Intent());
                    }
                }, null);

            } else if (AppLimits.getInstance().isDocumentChanged()) {
                finishWithIntent(new Intent());
            } else {
                if (AppFlags.debugFlag)
                    System.out.println("Not saving document");
                finishCancelled();
            }

    }

    /**
     * Adds the document's path and name to the result, stops the worker service and resets the
     * temp directories before finishing.
     */
    public void finishWithIntent(Intent resultIntent) {
        resultIntent.putExtra("resultPdfPath", AppLimits.getInstance().getDocPath());
        resultIntent.putExtra("resultDocumentName", AppLimits.getInstance().getDocName());
        setResult(RESULT_OK, resultIntent);
        ScanServiceManager.getInstance().stopWorkerService(this);

        MediaStorage.init(this);
        MediaStorage.prepareTempDirs();

        finish();
    }

    public void finishCancelled() {
        setResult(RESULT_CANCELED);
        ScanServiceManager.getInstance().stopWorkerService(this);

        MediaStorage.init(this);
        MediaStorage.prepareTempDirs();

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press counts (repeat count 0); held-key repeats and other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            // Checks run from innermost state outward, so one press undoes one level: annotation,
            // then single-page viewer, then expanded strip, then edit mode, and only then the
            // screen itself.
            if (navigationBarsFragment.isAnnotationMode()) {
                handleBack();
            } else if (navigationBarsFragment.isSinglePageMode()) {
                pageViewerFragment.getViewer().animateToPointer();
            } else if (navigationBarsFragment.isExpanded()) {
                animatePageOrderer(false, true);
            } else if (navigationBarsFragment.isEditMode()) {
                // Leaving edit mode with no pages ends the document through finishWithResult,
                // which reports it for deletion.
                if (AppLimits.getInstance().pages.size() < 1) {
                    finishWithResult();
                } else {
                    navigationBarsFragment.setEditMode(false);
                }
            } else {
                finishWithResult();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // touches shortly after resuming are swallowed
        if (ev.getEventTime() < lastTouchTime + 300)
            return true;
        // Touches 300 ms or more after resume go through; event times share the uptime clock with
        // lastTouchTime, so resuming at 10,000 drops events before 10,300.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called on a gallery pick, before the cropper starts.
     */
    protected abstract void refreshDocument();

    @Override
    protected void onResume() {
        if (AppFlags.debugFlag)
            System.out.println("Started");

        super.onResume();

        MediaStorage.init(this);
        // Starts the 300 ms window in which dispatchTouchEvent drops touches.
        lastTouchTime = SystemClock.uptimeMillis();
        ScanServiceManager m = ScanServiceManager.getInstance();
        // Removes a progress dialog left from before the pause, then binds the worker service
        // started in onStart.
        DocumentActivity.this.dismissProgressDialog();
        m.bindWorkerService(DocumentActivity.this);

        // Stamps may have changed on the stamps screen, so an existing picker reloads them.
        if (stampPicker != null) {
            stampPicker.refreshStamps();
        }

        // With exactly one page and the rate prompt pending, the prompt is dismissed and the
        // new-page tutorial fades in.
        if (AppLimits.getInstance().pages.size() == 1) {
            if (PromptSettings.isRatePending(this)) {
                PromptSettings.dismissRate(this);
                newPageTutorial.fadeIn();
            }
        }
    }

    @Override
    protected void onStart() {
        if (AppFlags.debugFlag)
            System.out.println("Started");
        super.onStart();
        MediaStorage.init(DocumentActivity.this);
        // Started on every start; onPause unbinds it and the finish paths stop it.
        ScanServiceManager.getInstance().startWorkerService(DocumentActivity.this);
    }

    @Override
    protected void onStop() {
        if (AppFlags.debugFlag)
            System.out.println("Stopped");
        super.onStop();

    }

    @Override
    protected void onPause() {
        if (AppFlags.debugFlag)
            System.out.println("Paused");

        super.onPause();
        // Pairs with the bind in onResume.
        ScanServiceManager.getInstance().unbindWorkerService(DocumentActivity.this);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        if (AppFlags.debugFlag)
            System.out.println("Destroyed");
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Clears the static instance and the shared page model, then closes any cropper started
        // with request code 1 before the activity ends.
        instance = null;
        if (AppFlags.debugFlag)
            System.out.println("Finished");
        AppLimits.getInstance().clear();
        finishActivity(1);
        super.finish();
    }

}
