/*
 * Lets the user crop an image and erase parts of it to make a stamp, then writes the result
 * through StampManager. The intent supplies the photo path and an isNew flag. A new stamp starts
 * from an enhanced scan of the photo; an existing stamp reloads the saved bitmap. Loading and
 * saving run on plain background threads that post back to the UI thread, with a progress dialog
 * shown meanwhile. Drags in the crop view drive the magnifier, and the bottom toolbar switches
 * between crop and erase modes, rotates and saves.
 */
package si.evlarix.myscans.annotations;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import si.evlarix.myscans.cropper.MagnifierListener;
import si.evlarix.myscans.cropper.MagnifierView;
import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscans.imaging.ProgressDialogs;
import si.evlarix.myscans.imaging.ScanProcessor;
import si.evlarix.myscans.views.BottomToolBar;
import si.evlarix.myscans.views.ToolBarActions;
import si.evlarix.myscans.views.ToolLifecycleListener;
import si.evlarix.myscans.views.ToolMode;
import si.evlarix.myscans.views.TopNavigationBar;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StringResources;
import si.evlarix.res.ViewIds;

/**
 * Crops an image for a custom stamp; the cropped image is then saved as a stamp.
 */
public class CropStampActivity extends Activity {

    /**
     * Source image path; for an existing stamp, it is also the file that saving overwrites.
     */
    String photoPath;
    /**
     * Defaults to true when the extra is missing, so the photo is treated as a new stamp.
     */
    boolean isNew;
    private BottomToolBar bottomToolBar;
    private TopNavigationBar topNavigationBar;
    MyStampCropView stampCropView;
    MagnifierView magnifierView;
    private LinearLayout stampCropViewLayout;

    /**
     * Held so hideCropDialog can dismiss it; null when no dialog is tracked.
     */
    private AlertDialog cropDialog;

    /**
     * Set only by rotation: further rotate taps are ignored until the animation's completion
     * callback clears it.
     */
    boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storage is initialized before the load below starts, and again in onStart and onResume.
        MediaStorage.init(this);
        photoPath = getIntent().getStringExtra("inputPhoto");
        isNew = getIntent().getBooleanExtra("isNew", true);
        setContentView(LayoutIds.stamp_crop_activity);

        bottomToolBar = (BottomToolBar) findViewById(ViewIds.bottomToolBar);
        topNavigationBar = (TopNavigationBar) findViewById(ViewIds.topNavigationBar);
        stampCropView = (MyStampCropView) findViewById(ViewIds.stampCropView);
        magnifierView = (MagnifierView) findViewById(ViewIds.magnifierView);
        stampCropViewLayout = (LinearLayout) findViewById(ViewIds.stampCropViewLayout);
        // The loader's UI callback is posted to the main thread, so it runs after onCreate returns
        // and after all listeners below are registered.
        startCropping();

        // Hidden until the user first drags in the crop view.
        magnifierView.setVisibility(View.GONE);
        magnifierView.setMagnifiedView(stampCropViewLayout);
        // The magnifier draws stampCropViewLayout; the crop overlay is switched off for each
        // magnifier draw and back on afterwards, so the magnified image leaves it out.
        magnifierView.setMagnifierListener(new MagnifierListener() {
            @Override
            public void onBeforeDraw() {
                stampCropView.setOverlayVisible(false);
            }

            @Override
            public void onAfterDraw() {
                stampCropView.setOverlayVisible(true);
            }
        });
        // onMoved shows the magnifier centered on the reported point, and onRemoved hides it
        // again.
        stampCropView.setMyStampCropViewListener(new StampListener() {
            @Override
            public void onRemoved() {
                magnifierView.setVisibility(View.GONE);
            }

            @Override
            public void onMoved(float x, float y) {
                magnifierView.setVisibility(View.VISIBLE);
                magnifierView.magnifyAt(x, y);
            }
        });


        bottomToolBar.enableStampMode();
        bottomToolBar.setListener(new ToolBarActions() {
            @Override
            public void onRotateAction() {
                if (! saving) {
                    saving = true;
                    // Rotates the stamp by -90 with an animated fit.
                    stampCropView.animateFitPage(-90, new Runnable() {
                        @Override
                        public void run() {
                            saving = false;
                        }
                    });
                }
            }

            @Override
            public void onStampEraseAction() {
                stampCropView.setMode(true);
                // Sizes the magnifier's center circle to the eraser's on-screen size, so it
                // matches the area being erased.
                magnifierView.setCenterCircleSize(stampCropView.getEraserSizeOnScreen());
            }

            @Override
            public void onCropAction() {
                // Passing false returns the view to crop mode; the magnifier circle size is left
                // as it was.
                stampCropView.setMode(false);

            }

            // Saves the crop: new stamps are added, existing ones overwrite photoPath.
            @Override
            public void onSaveAction() {

                // The dialog stays up while the cropped bitmap is written off the UI thread; the
                // activity finishes only after the write returns and the dialog is hidden on the
                // UI thread.
                showCropDialog();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // New stamps go through saveStamp with true as the last argument; existing
                        // stamps have the cropped bitmap written back to photoPath.
                        if (isNew) {
                            StampManager.getInstance().saveStamp(CropStampActivity.this, stampCropView.getCroppedBitmap(), true);
                        } else {
                            StampManager.getInstance().saveBitmap(stampCropView.getCroppedBitmap(), photoPath);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideCropDialog();
                                finish();
                            }
                        });
                    }
                }.start();

            }
        });

        topNavigationBar.setState(ToolMode.CROPPER);
        topNavigationBar.setTitle(getResources().getString(StringResources.Crop));
        topNavigationBar.setListener(new ToolLifecycleListener() {
            @Override
            public void onToolStart() {
                // onToolStart from the top bar closes the activity without saving; the end and
                // cancel callbacks do nothing.
                finish();
            }

            @Override
            public void onToolEnd() {

            }

            @Override
            public void onToolCancel() {

            }
        });
    }

    /**
     * Called from the UI thread, both directly and through runOnUiThread from the worker threads.
     */
    final void showCropDialog () {
        cropDialog = ProgressDialogs.showProgressDialog(this);
    }

    final void hideCropDialog () {
        // The null check lets this run more than once, for example from onPause and then a
        // worker's callback, without a second dismiss.
        if (cropDialog != null) {
            cropDialog.dismiss();
            cropDialog = null;
        }
    }

    private void startCropping() {
        showCropDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();

                final Bitmap bitmap;

                if (isNew) {
                    // For a new stamp, the photo is loaded as a Mat and enhanced, then copied into
                    // an ARGB_8888 bitmap of the same width and height, because Utils.matToBitmap
                    // needs a bitmap sized to the Mat.
                    Mat mat = ScanProcessor.enhanceScan(ImageUtils.loadImageMat(photoPath, 0, true), true, null);
                    bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(mat, bitmap);
                } else {
                    // An existing stamp is loaded directly as an ARGB_8888 bitmap with no
                    // enhancement.
                    bitmap = ImageUtils.loadBitmapCapped(photoPath, Bitmap.Config.ARGB_8888, 0);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be touched on the UI thread; relayout and invalidate make
                        // the crop view re-measure and redraw around the new bitmap before the
                        // dialog closes.
                        stampCropView.setBitmap(bitmap);
                        stampCropView.relayout();
                        stampCropView.invalidate();
                        hideCropDialog();
                    }
                });

            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the progress dialog when the activity leaves the foreground; a later worker
        // callback then finds cropDialog null and skips the dismiss.
        hideCropDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MediaStorage.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaStorage.init(this);
    }
}
