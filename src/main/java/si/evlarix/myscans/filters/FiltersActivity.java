/*
 * Screen that shows one scanned page, applies a chosen filter and lets the user tune brightness
 * and contrast before handing an image path back to the caller. The source path arrives in the
 * "imagePath" extra; each filter is computed from that source on a worker thread and written to a
 * temp file, and auto tone, black and white and grayscale results are remembered so choosing them
 * again skips the work. Slider moves only recolour the ImageView; when a drag ends the adjustment
 * is baked into a temp file. currentImagePath tracks the latest file and is what the result intent
 * returns, along with an "addAnotherPage" flag.
 */
package si.evlarix.myscans.filters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.opencv.core.Mat;

import si.evlarix.myscans.dialogs.LoadingDialog;
import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscans.imaging.PromptSettings;
import si.evlarix.myscans.imaging.ScanProcessor;
import si.evlarix.myscans.imaging.ScanSettings;
import si.evlarix.myscans.options.FilterSelectionListener;
import si.evlarix.myscans.options.FilterSelectionPopup;
import si.evlarix.myscans.tutorial.BubblePlacement;
import si.evlarix.myscans.tutorial.TutorialListener;
import si.evlarix.myscans.tutorial.TutorialView;
import si.evlarix.myscans.views.BottomToolBar;
import si.evlarix.myscans.views.CustomVerticalSeekBar;
import si.evlarix.myscans.views.ToolBarActions;
import si.evlarix.myscans.views.ToolLifecycleListener;
import si.evlarix.myscans.views.ToolMode;
import si.evlarix.myscans.views.TopNavigationBar;
import si.evlarix.myscans.views.ViewTouchHandler;
import si.evlarix.myscans.views.ZoomListener;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class FiltersActivity extends Activity {

  /**
   * Read from the "noAddingAnotherPage" extra, default false, and only passed on to the bottom
   * bar's filters mode.
   */
  private  boolean noAddAnotherPage = false;

  /**
   * Unfiltered source from the intent; every filter is computed from this file, never from an
   * earlier filter's output.
   */
  String imagePath;
  /**
   * Path returned to the caller; starts as imagePath, then is replaced by each filter result and
   * by each saved slider adjustment.
   */
  String currentImagePath;

  ImageView imageView;
  ViewTouchHandler touchHandler;

  private FilterSelectionPopup filterDialog;
  LoadingDialog progressDialog;

  private TopNavigationBar topBar;
  private BottomToolBar bottomBar;
  private CustomVerticalSeekBar brightnessSeekBar;
  private CustomVerticalSeekBar contrastSeekBar;

  private LinearLayout brightnessLayout;
  private LinearLayout contrastLayout;

  private TutorialView filtersTutorialView;
  private TutorialView contrastTutorialView;

  /**
   * Replaced in onCreate by the filter stored in ScanSettings.
   */
  FilterType currentFilter = FilterType.ORIGINAL;

  /**
   * Cached outputs, null until that filter is first computed; colour outline and black-and-white
   * outline have no cache and are recomputed each time they are chosen.
   */
  String autoToneImagePath;
  String grayscaleImagePath;
  String bwImagePath;

  /**
   * Tracks the slide state only; the layouts stay INVISIBLE until first shown, after which hiding
   * is done by translating them off screen.
   */
  private boolean panelsVisible = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Initialised before setFilter below, which asks MediaStorage for temp paths.
    MediaStorage.init(this);
    setContentView(LayoutIds.activity_filters);

    currentFilter = ScanSettings.getFilter(this);

    imagePath = getIntent().getStringExtra("imagePath");
    noAddAnotherPage = getIntent().getBooleanExtra("noAddingAnotherPage", false);
    currentImagePath = imagePath;

    filterDialog = new FilterSelectionPopup(this, imagePath);
    progressDialog = new LoadingDialog(this);

    // Get views
    topBar = (TopNavigationBar) findViewById(ViewIds.topBar);
    bottomBar = (BottomToolBar) findViewById(ViewIds.bottomBar);
    imageView = (ImageView) findViewById(ViewIds.imageViewFilteredImage);
    touchHandler = (ViewTouchHandler) findViewById(ViewIds.touchView);
    brightnessSeekBar = (CustomVerticalSeekBar) findViewById(ViewIds.seekBarBrightness);
    contrastSeekBar = (CustomVerticalSeekBar) findViewById(ViewIds.seekBarContrast);
    brightnessLayout = (LinearLayout) findViewById(ViewIds.linearLayoutBrightness);
    contrastLayout = (LinearLayout) findViewById(ViewIds.linearLayoutContrast);

    // Setup
    bottomBar.setFiltersMode(noAddAnotherPage);
    topBar.setState(ToolMode.FILTERS);

    filtersTutorialView = (TutorialView) findViewById(ViewIds.tutorialViewFilters);
    filtersTutorialView.attachTo(bottomBar.getToolItem(0), BubblePlacement.TOP);
    filtersTutorialView.setListener(new TutorialListener() {
      @Override
      public void onTutorialTap() {
        showFilterDialog();
      }
    });

    contrastTutorialView = (TutorialView) findViewById(ViewIds.tutorialViewContrast);
    contrastTutorialView.attachTo(topBar.getRightElement(), BubblePlacement.BOTTOM);
    contrastTutorialView.setListener(new TutorialListener() {
      @Override
      public void onTutorialTap() {
        togglePanels();
      }
    });

    touchHandler.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        touchHandler.handleTouch(event);
        return true;
      }
    });

    // Bounds are read after a 100 ms delay because before the first layout pass the view's left,
    // top, right and bottom are all zero.
    imageView.postDelayed(new Runnable() {
      @Override
      public void run() {
        RectF targetViewBounds = new RectF();
        targetViewBounds.set(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom());
        touchHandler.setTargetView(imageView, targetViewBounds);
        touchHandler.setCanBeScrollable(true);
      }
    }, 100);

    // onToolStart leaves with a cancelled result and onToolEnd toggles the slider panels;
    // onToolCancel does nothing.
    topBar.setListener(new ToolLifecycleListener() {
      @Override
      public void onToolStart() {
        cancelAndFinish();
      }

      @Override
      public void onToolEnd() {
        togglePanels();
      }

      @Override
      public void onToolCancel() {
      }
    });

    bottomBar.setListener(new ToolBarActions() {
      @Override
      public void onFilterAction() {
        showFilterDialog();
      }

      @Override
      public void onAddPageAction() {
        addAnotherPage();
      }

      @Override
      public void onSaveAction() {
        returnWithImage();
      }
    });

    // Both sliders share this listener: every move refreshes the on-screen preview, and the end of
    // a drag tries to write the adjusted image.
    ZoomListener zoomListener = new ZoomListener() {
      @Override
      public void onZoomChanged(float zoom) {
        updateColorFilter();
      }

      @Override
      public void onZoomEnded(float zoom) {
        saveAdjustedImage();
      }
    };
    contrastSeekBar.setCustomVerticalSeekBarListener(zoomListener);
    brightnessSeekBar.setCustomVerticalSeekBarListener(zoomListener);

    contrastSeekBar.setRange(-100f, 100f);
    brightnessSeekBar.setRange(-100f, 100f);

    brightnessLayout.setVisibility(View.INVISIBLE);
    contrastLayout.setVisibility(View.INVISIBLE);

    // Starts the first filter load, which keeps the progress dialog up until the bitmap is
    // installed.
    setFilter(currentFilter);
    resetSliders();

    updateColorFilter();

    // Posted so the layouts have been measured and getWidth returns their real widths when they
    // are slid off screen.
    contrastSeekBar.post(new Runnable() {
      @Override
      public void run() {
        setPanelsVisible(false);
      }
    });
  }

  /**
   * Shows at most one bubble per call, the filters hint first and otherwise the contrast tip; each
   * is dismissed in PromptSettings before fading in, so it appears only once.
   */
  final void showTutorial() {
    if (PromptSettings.isHintPending(this)) {
      PromptSettings.dismissHint(this);
      filtersTutorialView.fadeIn();

    } else if (PromptSettings.isTipPending(this)) {
      PromptSettings.dismissTip(this);
      contrastTutorialView.fadeIn();
    }
  }

  /**
   * The isShown check stops a second popup opening while one is up; picking a filter runs
   * setFilter, and cancelling offers the tutorial.
   */
  final void showFilterDialog(){
    if(!filterDialog.isShown()) {
      filterDialog.show(bottomBar, currentFilter, new FilterSelectionListener() {
        @Override
        public void onFilterSelected(FilterType filterType) {
          setFilter(filterType);
        }

        @Override
        public void onCancelled() {
          showTutorial();
        }
      });
    }
  }

  /**
   * Sets currentFilter and shows the progress dialog on the calling thread, then loads or computes
   * the filtered image on a new thread and installs it back on the UI thread.
   */
  public void setFilter(final FilterType filterType) {
    currentFilter = filterType;
    progressDialog.show();
    new Thread() {
      @Override
      public void run() {
        super.run();
        // This local shadows the field; for ORIGINAL it stays the source path and no processing is
        // done.
        String imagePath = FiltersActivity.this.imagePath;
        if (currentFilter != FilterType.ORIGINAL) {
          // reuse a cached result when there is one
          imagePath = null;
          switch (currentFilter) {
            case AUTOTONE:
              imagePath = autoToneImagePath;
              break;
            case BW:
              imagePath = bwImagePath;
              break;
            case GRAYSCALE:
              imagePath = grayscaleImagePath;
              break;
          }
          if (imagePath == null) {
            // Always loads the unfiltered source field, not the local, so filters never stack.
            Mat src = ImageUtils.loadImageMat(FiltersActivity.this.imagePath, 0, false);
            switch (currentFilter) {
              case AUTOTONE:
                src = OpenCvFilters.applyAutoTone(src, false, false);
                break;
              case BW:
                src = OpenCvFilters.applyAutoTone(src, false, true);
                break;
              case GRAYSCALE:
                src = ScanProcessor.toGrayscale(src, null);
                break;
              case COLOROUTLINE:
                src = ScanProcessor.enhanceScan(src, false, null);
                break;
              case BWOUTLINE:
                src = ScanProcessor.toBlackAndWhite(src, null);
                break;
            }
            // Each computation writes a new temp file, and the native Mat is released right after
            // saving.
            imagePath = MediaStorage.newTempImagePath();
            MediaStorage.saveMat(src, imagePath);
            src.release();

            switch (currentFilter) {
              case AUTOTONE:
                autoToneImagePath = imagePath;
                break;
              case BW:
                bwImagePath = imagePath;
                break;
              case GRAYSCALE:
                grayscaleImagePath = imagePath;
                break;
            }
          }
        }
        // From here any saved slider adjustment is no longer referenced; the new filter output
        // becomes the result path.
        currentImagePath = imagePath;
        final Bitmap bitmap = ImageUtils.loadBitmapCapped(currentImagePath, Bitmap.Config.ARGB_8888,0);
        // View changes must run on the UI thread; the sliders are reset because the earlier
        // adjustment belonged to the old image, and the preview filter is reapplied to match them.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            imageView.setImageBitmap(bitmap);
            progressDialog.dismiss();
            resetSliders();
            updateColorFilter();
            showTutorial();
          }
        });
      }
    }.start();
  }

  final void togglePanels() {
    setPanelsVisible(!panelsVisible);
  }

  /**
   * Showing clears the translation; hiding moves contrast left and brightness right by their own
   * widths.
   */
  private void setPanelsVisible(boolean visible) {
    panelsVisible = visible;
    if (panelsVisible) {
      brightnessLayout.setVisibility(View.VISIBLE);
      contrastLayout.setVisibility(View.VISIBLE);
      contrastLayout.animate().translationX(0f).start();
      brightnessLayout.animate().translationX(0f).start();
    } else {
      contrastLayout.animate().translationX(-contrastLayout.getWidth()).start();
      brightnessLayout.animate().translationX(brightnessLayout.getWidth()).start();
    }
  }

  /**
   * Runs only when neither slider is still held, so releasing one while the other is being dragged
   * saves nothing.
   */
  final void saveAdjustedImage() {
    if (!contrastSeekBar.isTouching() && !brightnessSeekBar.isTouching()) {
      long t = System.currentTimeMillis();
      float brightness = brightnessSeekBar.getCalculatedProgress();
      float contrast = contrastSeekBar.getCalculatedProgress();
      // The view's bitmap is the unadjusted filter output, since setColorFilter changes only
      // drawing; the adjustment is applied to it once here and written out.
      Bitmap src = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
      Bitmap bitmap = ImageUtils.applyColorAdjustment(src, contrast, brightness);
      // Created once and reused, so each save overwrites the same file.
      if (tempFilePath == null) {
        tempFilePath = MediaStorage.newTempImagePath();
      }
      MediaStorage.saveBitmap(bitmap, tempFilePath);
      bitmap.recycle();

      currentImagePath = tempFilePath;
    }
  }
  private String tempFilePath;

  final void resetSliders() {
    brightnessSeekBar.setProgress(0.5f);
    contrastSeekBar.setProgress(0.5f);
  }

  /**
   * Preview only: recolours the view through a ColorMatrixColorFilter without touching the bitmap,
   * cheap enough to run on every slider move.
   */
  final void updateColorFilter() {
    float brightness = brightnessSeekBar.getCalculatedProgress();
    float contrast = contrastSeekBar.getCalculatedProgress();
    applyColorFilter(contrast, brightness);
  }

  private void applyColorFilter(float contrast, float brightness) {
    ColorMatrixColorFilter filter = ImageUtils.createAdjustmentFilter(contrast, brightness);
    imageView.setColorFilter(filter);
  }

  /**
   * Returns currentImagePath, which is the source itself when ORIGINAL is chosen and nothing was
   * adjusted.
   */
  final void returnWithImage() {
    // Create success result
    Intent data = new Intent();
    data.putExtra("imagePath", currentImagePath);
    data.putExtra("addAnotherPage", false);
    setResult(RESULT_OK, data);

    // Close
    finish();
  }

  /**
   * Same result as returnWithImage except that addAnotherPage is true.
   */
  final void addAnotherPage() {
      // Create success result
      Intent data = new Intent();
      data.putExtra("imagePath", currentImagePath);
      data.putExtra("addAnotherPage", true);
      setResult(RESULT_OK, data);

      // Close
      finish();
  }


  /**
   * No data intent is set, so the caller gets only RESULT_CANCELED.
   */
  final void cancelAndFinish() {
    // Create cancelled result
    setResult(RESULT_CANCELED);

    // Close
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;


    // Only the first back press, with no key repeat, closes an open filter popup; any other key,
    // or back with no popup showing, goes to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK
        && event.getRepeatCount() == 0
        && filterDialog.isShowing()) {
      filterDialog.dismiss();
      handled = true;

    } else {
      handled = super.onKeyDown(keyCode, event);
    }

    return handled;
  }

  @Override
  protected void onStart() { super.onStart(); MediaStorage.init(this);  }

  @Override
  protected void onResume() {
    super.onResume();
    MediaStorage.init(this);
  }
}
