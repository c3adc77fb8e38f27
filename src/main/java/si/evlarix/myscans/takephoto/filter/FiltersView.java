/*
 * Shows an image-filter editing screen: an OpenCV Mat is the source, a filter is chosen in a
 * FiltersDialog, and two vertical seek bars adjust brightness and contrast. setImageData stores
 * the Mat, builds the dialog and starts a FilterThread for the current filter through setFilter.
 * Seek-bar moves only change a ColorMatrixColorFilter on the image view. applyFilteredBitmap
 * writes those values into filteredBitmap once neither bar is being dragged. The cancel, discard
 * and save actions pass that bitmap, or only a cancel, to the FiltersViewListener. Helper listener
 * and runnable classes are each built with this view and call its package-private methods.
 */
package si.evlarix.myscans.takephoto.filter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.opencv.core.Mat;

import app.resources.values.Ids;
import app.resources.values.Layouts;
import app.resources.values.Strings;
import si.evlarix.myscans.util.BitmapUtils;
import si.evlarix.myscans.util.DialogUtils;
import si.evlarix.myscans.util.FilterPreferences;
import si.evlarix.myscans.util.TutorialPreferences;
import si.evlarix.myscans.filters.FiltersActivity;
import si.evlarix.myscans.takephoto.TakePhotoActivity;
import si.evlarix.myscans.tutorial.TutorialView;
import si.evlarix.myscans.views.BottomToolBar;
import si.evlarix.myscans.views.CustomVerticalSeekBar;
import si.evlarix.myscans.views.TopNavigationBar;
import si.evlarix.myscans.views.ViewTouchHandler;

public class FiltersView extends RelativeLayout implements TakePhotoActivity.PreviewPane {

    private TopNavigationBar topNavigationBar;
    private BottomToolBar bottomToolBar;
    /**
     * Package-private, like filteredBitmap, sourceMat, progressDialog and currentFilter, so the
     * helper classes in this package that receive this view can reach them.
     */
    ImageView filteredImageView;
    ViewTouchHandler touchHandler;

    private TutorialView filtersTutorial, contrastTutorial;
    private CustomVerticalSeekBar brightnessSeekBar;
    private CustomVerticalSeekBar contrastSeekBar;
    private LinearLayout brightnessLayout;
    private LinearLayout contrastLayout;

    Bitmap filteredBitmap;
    /**
     * releaseResources frees its native memory; the FiltersDialog built in setImageData also
     * receives it.
     */
    Mat sourceMat;

    Dialog progressDialog;
    private FiltersDialog filterDialog;

    private boolean filtersMode = false;
    /**
     * Starts as ORIGINAL, but initView replaces it with the stored preference, so a new view opens
     * on the saved filter.
     */
    FiltersActivity.FilterType currentFilter = FiltersActivity.FilterType.ORIGINAL;

    private boolean controlsVisible = false;

    private FiltersViewListener listener;
    
    public void setFiltersViewListener(FiltersViewListener viewListener) {
        this.listener = viewListener;
    }

    public FiltersView(Context context) {
        super(context);
        initView();
    }

    public FiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FiltersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Must run before showFilterDialog or a Back key press, since both use filterDialog. Each call
     * builds a new dialog for the new Mat and runs the current filter again through setFilter.
     */
    public void setImageData(Mat input) {
        this.sourceMat = input;
        filterDialog = new FiltersDialog(getContext(), this.sourceMat);
        setFilter(currentFilter);
    }
    
    final void onCancelClicked() {
        if (listener != null) {
            listener.onCancel();
        }
        notifyDone();
    }

    /**
     * Passes the current filtered bitmap with save set to false; onSaveClicked passes true, so the
     * listener can tell the two apart only by that flag.
     */
    final void onDiscardClicked() {
        if (listener != null) {
            listener.onResult(filteredBitmap, false);
        }
        notifyDone();
    }

    final void onSaveClicked() {
        if (listener != null) {
            listener.onResult(filteredBitmap, true);
        }
        notifyDone();
    }

    @Override
    public void onResume() {
        // no need
    }

    @Override
    public void onPause() {
        // no need
    }

    public void notifyDone() {
        
    }

    /**
     * Closes at most one tutorial per call: the filters tutorial while it is pending, otherwise
     * the contrast one. It is marked shown in preferences so it is not shown again.
     */
    final void dismissTutorials() {
        if (TutorialPreferences.shouldShowFiltersTutorial(getContext())) {
            TutorialPreferences.setFiltersTutorialShown(getContext());
            filtersTutorial.hide();
        } else if (TutorialPreferences.shouldShowContrastTutorial(getContext())) {
            TutorialPreferences.setContrastTutorialShown(getContext());
            contrastTutorial.hide();
        }
    }

    /**
     * Both fields are nulled after release, so a second call does nothing. The bitmap recycled
     * here is the same object earlier passed to onResult.
     */
    public void releaseResources() {
        if (sourceMat != null) {
            sourceMat.release();
            sourceMat = null;
        }
        
        if (filteredBitmap != null) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
    }
    
    private void initView() {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(Layouts.take_picture_filters, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        currentFilter = FilterPreferences.getFilter(getContext());
        topNavigationBar = (TopNavigationBar) findViewById(Ids.topBar);
        bottomToolBar = (BottomToolBar) findViewById(Ids.bottomBar);
        filteredImageView = (ImageView) findViewById(Ids.imageViewFilteredImage);
        touchHandler = (ViewTouchHandler) findViewById(Ids.touchView);

        brightnessSeekBar = (CustomVerticalSeekBar) findViewById(Ids.seekBarBrightness);
        contrastSeekBar = (CustomVerticalSeekBar) findViewById(Ids.seekBarContrast);
        brightnessLayout = (LinearLayout) findViewById(Ids.linearLayoutBrightness);
        contrastLayout = (LinearLayout) findViewById(Ids.linearLayoutContrast);

        // filtersMode is still false here, so the bottom bar starts outside filters mode.
        bottomToolBar.setFiltersMode(filtersMode);
        topNavigationBar.setState(TopNavigationBar.State.FILTERS);

        filtersTutorial = (TutorialView) findViewById(Ids.tutorialViewFilters);
        // The filters tutorial sits above the first bottom-bar cell; the contrast tutorial below
        // sits under the top bar's right element.
        filtersTutorial.setAnchor(bottomToolBar.getCell(0), TutorialView.Placement.TOP);
        filtersTutorial.setListener(new FiltersTutorialListener(this));

        contrastTutorial = (TutorialView) findViewById(Ids.tutorialViewContrast);
        contrastTutorial.setAnchor(topNavigationBar.getRightElement(), TutorialView.Placement.BOTTOM);
        contrastTutorial.setListener(new ContrastTutorialListener(this));

        touchHandler.setOnTouchListener(new ImageTouchListener(this));

        // Runs 100 ms later on the image view's message queue.
        filteredImageView.postDelayed(new DelayedInitRunnable(this), 100L);

        topNavigationBar.setListener(new TopBarListener(this));

        bottomToolBar.setListener(new BottomBarListener(this));

        SeekBarChangeListener listener = new SeekBarChangeListener(this);
        // set listeners
        contrastSeekBar.setCustomVerticalSeekBarListener(listener);
        brightnessSeekBar.setCustomVerticalSeekBarListener(listener);

        // Both bars map to -100 to 100; updateColorFilter reads the mapped values through
        // getCalculatedProgress.
        contrastSeekBar.setRange(-100.0f, 100.0f);
        brightnessSeekBar.setRange(-100.0f, 100.0f);

        // The panels start hidden and controlsVisible is false, so the first toggle shows them.
        brightnessLayout.setVisibility(View.INVISIBLE);
        contrastLayout.setVisibility(View.INVISIBLE);
        resetSeekBars();
        // Builds the first color filter from the reset bar positions, before any user input.
        updateColorFilter();
        contrastSeekBar.post(new PostLayoutRunnable(this));
    }

    final void scheduleTutorial() {
        this.postDelayed(new ShowTutorialRunnable(this), 300L);
    }

    /**
     * isActive stops a second copy from opening while one is already up.
     */
    final void showFilterDialog() {
        if (!filterDialog.isActive()) {
            filterDialog.show(bottomToolBar, currentFilter, new FilterDialogListener(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back press with repeat count 0 closes a showing filter dialog and is consumed. Repeats
        // from a held key and all other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && filterDialog.isShowing()) {
            filterDialog.dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    final void resetSeekBars() {
        // 0.5 places each bar at its midpoint, halfway through the -100 to 100 range.
        brightnessSeekBar.setProgress(0.5f);
        contrastSeekBar.setProgress(0.5f);
    }

    /**
     * Only the image view's color filter changes here; the pixels stay as they are until
     * applyFilteredBitmap.
     */
    final void updateColorFilter() {
        float brightness = brightnessSeekBar.getCalculatedProgress();
        float contrast = contrastSeekBar.getCalculatedProgress();
        applyColorFilter(contrast, brightness);
    }

    final void applyFilteredBitmap() {
        // Skipped while either bar is being dragged, so the bitmap is rebuilt only after release.
        // The cast below requires the image view's drawable to be a BitmapDrawable.
        if (!contrastSeekBar.isTracking() && !brightnessSeekBar.isTracking()) {
            System.currentTimeMillis();
            float brightness = brightnessSeekBar.getCalculatedProgress();
            float contrast = contrastSeekBar.getCalculatedProgress();

            filteredBitmap = BitmapUtils.applyContrastBrightness(((BitmapDrawable) filteredImageView.getDrawable()).getBitmap(), contrast, brightness);
        }
    }

    final void toggleControls() {
        animateControls(!controlsVisible);
    }

    // --------------- for the SeekBar filters -------------------
    private void applyColorFilter(float contrast, float brightness) {
        ColorMatrixColorFilter colorFilter = BitmapUtils.createColorFilter(contrast, brightness);
        filteredImageView.setColorFilter(colorFilter);
    }

    /**
     * Hiding slides each panel out by its own width, contrast to the left and brightness to the
     * right, and leaves it VISIBLE. For example, a 120 px contrast panel ends at translationX
     * -120. Showing slides both back to 0.
     */
    private void animateControls(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;

        if (this.controlsVisible) {
            brightnessLayout.setVisibility(View.VISIBLE);
            contrastLayout.setVisibility(View.VISIBLE);

            contrastLayout.animate()
                    .translationX(0)
                    .start();
            brightnessLayout.animate()
                    .translationX(0)
                    .start();
        } else {
            contrastLayout.animate()
                    .translationX(-contrastLayout.getWidth())
                    .start();
            brightnessLayout.animate()
                    .translationX(brightnessLayout.getWidth())
                    .start();
        }
    }

    // creates the progress dialog once; it is not shown here
    private void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(getContext(), "", getResources().getString(Strings.processing_image), false);
        }
    }
    
    public void setFilter(FiltersActivity.FilterType newFilter) {
        // The filter is stored and the progress dialog created on the calling thread before
        // FilterThread starts; each call starts a new thread.
        this.currentFilter = newFilter;
        ensureProgressDialog();
        new FilterThread(this).start();
    }


    public static interface FiltersViewListener {
        
        /**
         * save is true from the save action and false from discard; cancel goes to onCancel with
         * no bitmap.
         */
        void onResult(Bitmap bitmap, boolean save);
        
        void onCancel();
    }
}
