/*
 * Camera pane: inflates the camera layout, puts a CameraController into its frame, and wires
 * handler objects for the buttons, touch, orientation and preview frames, each holding a reference
 * back to this view. Preview frames arrive in onPreviewFrame and are drawn by the
 * EdgeDetectionLayer. At capture time, captureEdges snapshots the layer's edges, and
 * onFrameCaptured rotates them and gives the image to the PreviewListener. The flash, focus and
 * edge detection toggles keep the controller settings and the button icons in step. onPause and
 * onResume stop and restart the preview as the activity switches panes.
 */
package si.evlarix.myscans.takephoto.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import org.opencv.core.Mat;

import scanner.core.ui.R;
import si.evlarix.myscans.AppLog;
import si.evlarix.myscans.camera.EdgeDetectionLayer;
import si.evlarix.myscans.camera.TakePhotoButton;
import si.evlarix.myscans.takephoto.TakePhotoActivity;
import si.evlarix.myscans.utils.ActivityUtils;
import si.evlarix.myscans.utils.CameraUtils;
import si.evlarix.myscans.utils.EdgeUtils;

public class CameraPreviewView extends RelativeLayout implements TakePhotoActivity.PreviewPane {

    public interface PreviewListener {
        /**
         * edgeDetectionDisabled is true when live edge detection is off at the moment of hand-off;
         * edges may be null if none were captured.
         */
        void onPictureTaken(Mat finalImage, float[] edges, int imageOrientation, boolean edgeDetectionDisabled);
        void onCaptureRequested();
    }

    protected CameraController cameraController;
    private OrientationEventListener mOrientationEventListener;
    protected TakePhotoButton takePhotoButton;
    private ImageView flashButton;
    private ImageView edgeDetectionButton;
    private ImageView autofocusButton;
    private ImageView cancelCameraButton;

    private LinearLayout photoPreviewLayout;
    private ImageView photoPreview;
    private Button previewCancelButton;
    private Button previewDoneButton;
    protected EdgeDetectionLayer edgeDetectionLayer;

    /**
     * focusOn is the wanted autofocus state; setFocusSetting clears focusPending, and while it is
     * set the icon shows the off image.
     */
    protected boolean autoFocusActive = false;
    protected boolean focusOn = true;
    protected boolean focusPending = false;
    protected boolean edgeDetectionEnabled = true;


    /**
     * Cycle order used by toggleFlashMode; modes the camera does not list as supported are
     * skipped.
     */
    String[] flashModes = {
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON
    };
    ImageView debugImageView;
    protected String capturedPhoto = null;
    /**
     * Filled by captureEdges and rotated in onFrameCaptured only when it holds exactly 8 values.
     */
    private float[] capturedEdges;

    PreviewListener listener;

    public CameraPreviewView(Context context) {
        super(context);

        initViews();
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * Shared by all three constructors, so the view is set up the same way however it is created.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.take_picture_camera, this, true);

        // We explicitly make sure this view is filling entire rect
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        cameraController = new CameraController(getContext());
        // Live detection starts on; setData with false later turns it off through
        // updateEdgeDetectionUi.
        cameraController.setLiveEdgeDetection(true);

        takePhotoButton = (TakePhotoButton) findViewById(R.id.takePhotoButton);
        cancelCameraButton = findViewById(R.id.imageViewCancelCamera);
        flashButton = findViewById(R.id.imageViewFlash);
        edgeDetectionButton = findViewById(R.id.imageViewEdgeDetection);
        autofocusButton = findViewById(R.id.imageViewAutofocus);

        photoPreview = findViewById(R.id.imageViewPhotoPreview);
        edgeDetectionLayer = findViewById(R.id.edgeDetectionView);
        photoPreviewLayout = findViewById(R.id.photoPreviewLayout);

        previewCancelButton = findViewById(R.id.buttonPreviewCancel);
        previewDoneButton = findViewById(R.id.buttonPreviewDone);

        ((FrameLayout) findViewById(R.id.cameraFrame)).addView(cameraController);
        edgeDetectionLayer.setClickable(false);

        debugImageView = findViewById(R.id.imageViewDebug);
        debugImageView.setVisibility(GONE);

        // clearCapturedPhoto also runs updateEdgeDetectionUi, which applies the edge detection
        // flag to the layer and the button.
        clearCapturedPhoto();
        updateEdgeDetectionUi();

        cameraController.setDisplayOrientation(getDisplayOrientationDegrees());
        cameraController.setScreenSize(getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels, getContext().getApplicationContext().getResources().getDisplayMetrics().heightPixels);

        cameraController.setCameraPerviewListener(new CameraFrameHandler(this));


        cameraController.setOnTouchListener(new CameraTouchHandler(this));


        takePhotoButton.setTakePhotoButtonListener(new TakePhotoButtonHandler(this));

        // Enabled only if the sensor can report orientation; stopPreview disables it again.
        mOrientationEventListener = new OrientationHandler(this, getContext(), SensorManager.SENSOR_DELAY_UI);

        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }

        photoPreview.setVisibility(GONE);

        cancelCameraButton.setOnClickListener(new CancelCameraClickHandler(this));
        edgeDetectionButton.setOnClickListener(new EdgeDetectionClickHandler(this));
        autofocusButton.setOnClickListener(new AutofocusClickHandler(this));
        flashButton.setOnClickListener(new FlashClickHandler(this));
        previewCancelButton.setOnClickListener(new PreviewCancelClickHandler(this));
        previewDoneButton.setOnClickListener(new PreviewDoneClickHandler(this));

        updateFlashIcon();
        updateAutofocusIcon();
    }


    final void resetPreview() {
        clearCapturedPhoto();
    }

    final void updateAutofocusIcon() {
        if (CameraUtils.hasAutoFocus(getContext())) {
            autofocusButton.setVisibility(VISIBLE);
            // The on icon shows only when focus is on and nothing is pending; both the pending
            // state and focus off show the off icon.
            if (focusOn && !focusPending) {
                autofocusButton.setImageResource(R.drawable.camera_auto_focus_on);
            } else if (focusPending) {
                autofocusButton.setImageResource(R.drawable.camera_auto_focus_off);
            } else {
                autofocusButton.setImageResource(R.drawable.camera_auto_focus_off);
            }
        } else {
            autofocusButton.setVisibility(GONE);
        }
    }

    private void updateFlashIcon() {
        // A null or unrecognised flash mode shows the off icon.
        if (cameraController.getFlashMode() != null && cameraController.getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON)) {
            flashButton.setImageResource(R.drawable.camera_flash_on_icon);
        } else if (cameraController.getFlashMode() != null && cameraController.getFlashMode().equals(Camera.Parameters.FLASH_MODE_AUTO)) {
            flashButton.setImageResource(R.drawable.camera_flash_auto_icon);
        } else {
            flashButton.setImageResource(R.drawable.camera_flash_off_icon);
        }
    }

    private void applyFocusSetting() {
        setFocusSetting(focusOn);
    }

    private void updateEdgeDetectionUi() {
       if (edgeDetectionEnabled) {
            // When the caller allows edge detection, the controller's current setting is kept;
            // when it does not, the toggle is hidden and detection is forced off.
            setEdgeDetection(cameraController.isLiveEdgeDetection());
        } else {
            edgeDetectionButton.setVisibility(GONE);
            setEdgeDetection(false);
        }

        flashButton.setVisibility(VISIBLE);
        cancelCameraButton.setVisibility(VISIBLE);
        autofocusButton.setVisibility(VISIBLE);
    }

    /********************************* Listeners ********************************/

    final void switchEdgeDetection() {
        if (cameraController.isLiveEdgeDetection()) {
            setEdgeDetection(false);
        } else {
            setEdgeDetection(true);
        }
    }

    final void toggleFlashMode() {
        List<String> flashModesList = cameraController.getSupportedFlashModes();
        String currentFlashMode = cameraController.getFlashMode();
        // An index of -1 means the current mode was not found, so the search starts at OFF.
        // Example: current AUTO (1) with [off, on] supported moves to 2 (ON), which is supported
        // and set. Current ON (2) moves to 3 % 3 = 0 (OFF). At most n candidates are tried; if
        // none is supported, or the list is null, nothing changes.
        int index = -1;

        if(flashModesList != null) {
            int n = flashModes.length;


            if(currentFlashMode != null) { //find flash mode in our list and get its index
                for(int i = 0; i < n; i++) {
                    if(currentFlashMode.equals(flashModes[i])) {
                        index = i;
                        break;
                    }
                }
            }

            for(int i = 0; i < n; i++) { //find next flash mode
                index++;
                index = index % n;

                if(flashModesList.contains(flashModes[index])) { //supported
                    cameraController.setFlashParameters(flashModes[index]);
                    break;
                }
            }
        }

        AppLog.log("Toggle flash setting from " + currentFlashMode + " to next");

        updateFlashIcon();
    }

    final void toggleFocus() {
        // While a change is pending with focus on, a tap confirms on and clears pending instead of
        // flipping; otherwise focus flips. The controller then applies the new mode.
        if (focusPending && focusOn) {
            setFocusSetting(focusOn);
        } else {
            setFocusSetting(!focusOn);
        }
        AppLog.log("Toggle focus setting to " + focusOn);

        cameraController.applyFocusMode();
    }


    private void setEdgeDetection(boolean edgeDetection) {
        edgeDetectionLayer.setEdgeDetection(edgeDetection);
        cameraController.setLiveEdgeDetection(edgeDetection);

        // The icon reads the state back from the controller instead of using the argument, so it
        // shows what the controller actually holds.
        if (cameraController.isLiveEdgeDetection()) {
            edgeDetectionButton.setImageResource(R.drawable.camera_autodetect_icon);
        } else {
            edgeDetectionButton.setImageResource(R.drawable.camera_autodetectoff_icon);
        }
    }

    private void setFocusSetting(boolean focusOn) {
        this.focusOn = focusOn;
        focusPending = false;

        updateAutofocusIcon();
    }

    public int getDisplayOrientationDegrees() {
        int degrees = 0;
        // The cast requires the context to be an Activity. A rotation value that is not listed
        // leaves 0 degrees.
        switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (cameraController != null) {
            cameraController.setDisplayOrientation(getDisplayOrientationDegrees());
        }
    }

    @Override
    public void onPause() {
        if (cameraController != null) {
            cameraController.stopPreview();

            // The button is paused together with the preview, so it stays idle while the pane is
            // hidden.
            takePhotoButton.pause();
        }
    }

    @Override
    public void onResume() {
        if (cameraController != null) {
            // The preview is started before the focus mode is applied; then the flash icon, focus
            // state and layer focus are synced.
            cameraController.startPreview();

            cameraController.applyFocusMode();

            takePhotoButton.resume();

            updateFlashIcon();
            applyFocusSetting();
            edgeDetectionLayer.clearFocus();
        }
    }

    public void previewCancel(View view) {
        resetPreview();
    }

    public void setCameraPreviewViewListener(PreviewListener viewListener) {
        listener = viewListener;
    }

    public void setData(boolean edgeDetection) {
        this.edgeDetectionEnabled = edgeDetection;
        updateEdgeDetectionUi();
    }

    public void toggleEdgeDetection(View view) {
       if (cameraController.isLiveEdgeDetection()) {
            setEdgeDetection(false);
        } else {
            setEdgeDetection(true);
        }
    }

    public void toggleFocusSetting(View view) {
       if (focusPending && focusOn) {
            setFocusSetting(focusOn);
        } else {
            setFocusSetting(!focusOn);
        }
        AppLog.log("Toggle focus setting to " + focusOn);

        cameraController.applyFocusMode();
    }

    private void clearCapturedPhoto(){
        photoPreview.setImageBitmap(null);
        capturedPhoto = null;
        photoPreview.setVisibility(GONE);
        photoPreviewLayout.setVisibility(GONE);
        updateEdgeDetectionUi();
    }

    // Rotates the captured edges to the image orientation and hands the frame to the listener
    protected void onFrameCaptured(final Mat finalImage, final int orientation) {
        // rotateEdges changes capturedEdges in place; an array of any other length, or null, is
        // passed on unrotated.
        if (capturedEdges != null && capturedEdges.length == 8) {
            EdgeUtils.rotateEdges(capturedEdges, orientation);
        }

        if (listener != null) {
            // The disabled flag is read from the controller at hand-off, so a toggle between
            // capture and callback is reflected.
            listener.onPictureTaken(finalImage, capturedEdges, orientation, !cameraController.isLiveEdgeDetection());
        }
    }

    public void releaseButton() {
        if (takePhotoButton != null) {
            takePhotoButton.release();
        }
    }

    public void releaseResources() {

    }

    public void stopPreview() {
        if (cameraController != null) {
            // Unlike onPause and onStopPreview, this also turns off the orientation listener.
            mOrientationEventListener.disable();
            cameraController.stopPreview();
        }
    }

    public void onStartPreview() {
        ActivityUtils.prepare(getContext());

    }

    public void onStopPreview() {
        if (cameraController != null) {
            cameraController.stopPreview();
        }
    }

    protected void captureEdges() {
        // The snapshot is taken at capture time, so later frames that update the layer do not
        // change the edges handed off with the image.
        capturedEdges = edgeDetectionLayer.getCopyOfEdges();
    }

    protected void onPreviewFrame(final Bitmap bitmap, final double[] edges, final int cols, final int rows) {
        // The debug image is shown only while its view is visible (initViews hides it) and is
        // posted to the UI thread; the edges are passed to the layer on every frame.
        if (debugImageView != null && debugImageView.getVisibility() == VISIBLE && bitmap != null) {
            ((Activity) getContext()).runOnUiThread(new ShowDebugImageRunnable(this, bitmap));
        }

        edgeDetectionLayer.setEdges(edges, cols, rows);
    }

}
