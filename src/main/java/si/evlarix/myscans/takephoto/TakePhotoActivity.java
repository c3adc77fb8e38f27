/*
 * Runs a three-step photo flow of camera preview, cropper and filters, with one pane visible at a
 * time. showCamera, showCropper and showFilters pause the outgoing pane and resume the new one
 * through PreviewPane. Handler objects built in onCreate take each pane's events and hold a
 * reference back to this activity. Processed photo paths collect in processedPhotos, are kept
 * across recreation through the saved instance state, and are returned by finishWithResult.
 * Lifecycle callbacks are passed on to the camera only while it is the current pane.
 */
package si.evlarix.myscans.takephoto;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import scanner.core.ui.R;
import si.evlarix.myscans.BaseActivity;
import si.evlarix.myscans.takephoto.camera.CameraPreviewView;
import si.evlarix.myscans.takephoto.crop.CropperView;
import si.evlarix.myscans.takephoto.filter.FiltersView;
import si.evlarix.myscans.utils.ActivityUtils;
import si.evlarix.myscans.utils.DialogUtils;

public class TakePhotoActivity extends BaseActivity {

    /**
     * Lets the show methods pause the outgoing pane and resume the incoming one without knowing
     * its concrete type.
     */
    public interface PreviewPane {
        void onPause();
        void onResume();
    }

    private CameraPreviewView cameraPreviewView;
    CropperView cropperView;
    FiltersView filtersView;

    protected boolean edgeDetection = true;
    protected boolean takeSinglePhoto = false;
    Dialog progressDialog;
    ArrayList<String> processedPhotos;
    static final String TAG = "TakePhotoActivity";

    /**
     * Null until onCreate calls showCamera, which is why every show method checks it before
     * pausing.
     */
    private PreviewPane currentView;


    @Override
    public void onBackPressed() {
        // On the camera pane, Back ends the activity and returns any photos collected so far; on
        // the cropper or filters pane it falls back to the default Back handling.
        if (currentView == cameraPreviewView) {
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }

    void showCropper() {
        if (currentView != null) {
            currentView.onPause();
        }
        currentView = cropperView;

        cameraPreviewView.setVisibility(View.GONE);
        cropperView.setVisibility(View.VISIBLE);
        filtersView.setVisibility(View.GONE);

        currentView.onResume();
    }

    void showFilters() {
        if (currentView != null) {
            currentView.onPause();
        }
        currentView = filtersView;

        cameraPreviewView.setVisibility(View.GONE);
        cropperView.setVisibility(View.GONE);
        filtersView.setVisibility(View.VISIBLE);

        currentView.onResume();
    }

    final void showProgressDialog() {
        // The dialog is created at most once; while the field is non-null, later calls do nothing.
        if (progressDialog == null) {
            progressDialog = DialogUtils.showProgressDialog(this, "", getResources().getString(R.string.processing_image), false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The view is only assigned in onCreate, so the button is released only if it exists.
        if (cameraPreviewView != null)
            cameraPreviewView.releaseButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.prepare(this);

        processedPhotos = new ArrayList<>();

        // Without extras the activity takes several photos and has edge detection on.
        takeSinglePhoto = getIntent().getBooleanExtra("takeSinglePhoto", false);
        edgeDetection = getIntent().getBooleanExtra("edgeDetection", true);

        setContentView(R.layout.activity_take_photo);

        cameraPreviewView = findViewById(R.id.cameraPreviewView);
        cameraPreviewView.setData(edgeDetection);
        cameraPreviewView.setCameraPreviewViewListener(new CameraPreviewHandler(this));

        cropperView = findViewById(R.id.cropperView);
        cropperView.setCropperViewListener(new CropperHandler(this));

        filtersView = findViewById(R.id.filtersView);
        filtersView.setFiltersViewListener(new FiltersHandler(this));

        // showCamera sets visibility on all three panes, so it must run after all three views have
        // been looked up.
        showCamera();


        // The camera permission is requested only after the UI and listeners are in place; the
        // granted callback gets savedInstanceState.
        requestPermission(Manifest.permission.CAMERA, new PermissionGrantedCallback(this, savedInstanceState), new PermissionDeniedCallback(this));
    }
    final void finishWithResult() {
        // Two collected paths become a String array of length 2 under "takenPhotos" with
        // RESULT_OK; an empty list gives RESULT_CANCELED and no data.
        if (processedPhotos.size() > 0) {
            String[] images = processedPhotos.toArray(new String[processedPhotos.size()]);
            Intent data = new Intent();
            data.putExtra("takenPhotos", images);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
    private void onCameraPermissionGranted(Bundle savedInstanceState) {
    }

    final void onProcessingDone() {
        // Posts the follow-up through runOnUiThread, so callers on any thread can report
        // completion.
        runOnUiThread(new ProcessingDoneRunnable(this));
    }

    final void releaseResources() {
        cameraPreviewView.releaseResources();
        cropperView.releaseResources();
        filtersView.releaseResources();
    }



    @Override
    protected void onResume() {
        super.onResume();

        ActivityUtils.prepare(this);

        // Only the camera pane gets activity lifecycle calls; cropper and filters are paused and
        // resumed only through the show methods.
        if (currentView == cameraPreviewView && cameraPreviewView != null) {
            cameraPreviewView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (currentView == cameraPreviewView && cameraPreviewView != null) {
            cameraPreviewView.onPause();
        }
    }


    final void showCamera() {
        if (currentView != null) {
            currentView.onPause();
        }
        currentView = cameraPreviewView;

        cameraPreviewView.setVisibility(View.VISIBLE);
        cropperView.setVisibility(View.GONE);
        filtersView.setVisibility(View.GONE);

        currentView.onResume();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String[] photos = savedInstanceState.getStringArray("processedPhotos");
            // Appends to the list created in onCreate, so paths saved before recreation come back
            // in their saved order.
            processedPhotos.addAll(Arrays.asList(photos));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (processedPhotos != null) {
            // Written before super so the paths go into the same bundle that
            // onRestoreInstanceState reads later.
            outState.putStringArray("processedPhotos", processedPhotos.toArray(new String[processedPhotos.size()]));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityUtils.prepare(this);
        if (currentView == cameraPreviewView && cameraPreviewView != null) {
            cameraPreviewView.onStartPreview();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (currentView == cameraPreviewView && cameraPreviewView != null) {
            cameraPreviewView.onStopPreview();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraPreviewView != null)
            cameraPreviewView.stopPreview();
    }
}
