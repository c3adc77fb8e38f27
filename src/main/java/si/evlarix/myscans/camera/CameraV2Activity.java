/*
 * Runs a document camera screen. Once camera permission is granted, it builds a CameraPreview
 * inside the layout's camera frame and wires up the shutter, tap-to-focus, flash, focus and
 * edge-detection controls. It relays each processed frame's corner points to an EdgeDetectionLayer
 * overlay. When a photo is taken, the edge snapshot saved through the preview listener is rotated
 * to the image orientation, then either sent with the file to CropperActivity or, in single-photo
 * mode, shown as a full-screen preview. Cropped pages come back through onActivityResult into
 * takenPhotos, which is kept across instance-state saves and handed to the caller as a string
 * array when the screen finishes.
 */
package si.evlarix.myscans.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import si.evlarix.myscans.DocumentActivity;
import si.evlarix.myscans.PermissionActivity;
import si.evlarix.myscans.cropper.CropperActivity;
import si.evlarix.myscans.imaging.CameraUtils;
import si.evlarix.myscans.imaging.MatrixRotator;
import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.res.DrawableIds;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StringResources;
import si.evlarix.res.ViewIds;

public class CameraV2Activity extends PermissionActivity{
	
	protected CameraPreview cameraPreview;
    protected TakePhotoButton takePhotoButton;
    protected EdgeDetectionLayer edgeDetectionLayer;
    private OrientationEventListener orientationListener;
    
	private ImageView photoPreview;
	private ImageView cancelButton;
	private ImageView flashButton;
	private ImageView edgeDetectionButton;
	private ImageView autofocusButton; 
	ImageView debugImage;
    private LinearLayout photoPreviewLayout;
    
    /**
     * Paths of pages the cropper has accepted, in order; null until initialize runs, which is why
     * the save and restore methods check it.
     */
    private ArrayList<String> takenPhotos;
    /**
     * Snapshot of the overlay's quad as eight floats (x,y for four corners), or null when no edges
     * were detected; openCropper rotates it in place.
     */
    private float[] edges;
    
    protected boolean unusedFlag = false;
    protected boolean autoFocusEnabled = true;
    /**
     * Set once a tap-to-focus completes; while true the shutter skips its own autofocus, and
     * setAutoFocus clears it.
     */
    protected boolean focusLocked = false;
    protected boolean edgeDetectionEnabled = true;
    /**
     * Read from the launching intent; when true a taken photo is previewed here instead of going
     * to the cropper.
     */
    protected boolean takeSinglePhoto = false;
    
    /**
     * Path of the photo in the single-photo preview, or null when none is shown;
     * finishAndReturnPhotos returns it in preference to takenPhotos.
     */
    protected String currentPhotoPath = null;
	
    /**
     * Cycle order used by toggleFlashSetting; modes the camera doesn't report as supported are
     * skipped.
     */
    String[] flashModes = new String[] {
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON
        };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MediaStorage.init(this);
        setContentView(LayoutIds.activity_camera_v2);

		// All view and camera setup waits for the permission grant; the denial callback does
		// nothing, so cameraPreview stays null and the lifecycle methods below skip their camera
		// work.
		requestCameraPermission(new Runnable() { @Override public void run() {
			initialize(savedInstanceState);
		}}, new Runnable() { @Override public void run() {
		}});
		
	}
	
	private void initialize(Bundle savedInstanceState) {
    	takenPhotos = new ArrayList<String>();
        takeSinglePhoto = getIntent().getBooleanExtra("takeSinglePhoto", false);
        
        // Defaults to true when the intent doesn't carry the extra.
        edgeDetectionEnabled = getIntent().getBooleanExtra("edgeDetection", true);
        cameraPreview = new CameraPreview(this);
        takePhotoButton = (TakePhotoButton) findViewById(ViewIds.takePhotoButton);        
        cancelButton = (ImageView) findViewById(ViewIds.imageViewCancelCamera);
        flashButton = (ImageView) findViewById(ViewIds.imageViewFlash);
        edgeDetectionButton = (ImageView) findViewById(ViewIds.imageViewEdgeDetection);
        autofocusButton = (ImageView) findViewById(ViewIds.imageViewAutofocus);
        photoPreview = (ImageView) findViewById(ViewIds.imageViewPhotoPreview);
        edgeDetectionLayer = (EdgeDetectionLayer) findViewById(ViewIds.edgeDetectionView);
    	photoPreviewLayout = (LinearLayout) findViewById(ViewIds.photoPreviewLayout);
        
        FrameLayout cameraFrame = (FrameLayout) findViewById(ViewIds.cameraFrame);
        cameraFrame.addView(cameraPreview);
        
        // Non-clickable so the overlay itself doesn't consume touch events.
        edgeDetectionLayer.setClickable(false);

        debugImage = (ImageView) findViewById(ViewIds.imageViewDebug);
        // onEdgesFound draws debug frames only while this view is visible, so hiding it here turns
        // them off.
        debugImage.setVisibility(View.GONE);
        
        // hidePreview also calls updateControls, which applies the edge-detection setting read
        // above.
        hidePreview();
        
        updateControls();
   
        // Rotation and screen pixel size let the preview match the display; onConfigurationChanged
        // reapplies the rotation later.
        cameraPreview.applyRotation(getDisplayRotation());
        cameraPreview.setScreenSize(getApplicationContext().getResources().getDisplayMetrics().widthPixels, 
        		getApplicationContext().getResources().getDisplayMetrics().heightPixels);
        
        // The preview reports edge snapshots, finished photos and processed frames through these
        // callbacks; only the first point array and the scales reach the overlay.
        cameraPreview.setCameraPerviewListener(new PreviewListener() {
			@Override
			public void onSaveEdges() {
				saveEdges();
			}
			
			@Override
			public void onPhotoTaken(String path, int rotation) {
	        	openCropper(path, rotation);
			}
			
			@Override
			public void onFrameProcessed(Bitmap previewBitmap, double[] pointArray, double[] points, int scaleX, int scaleY) {
				onEdgesFound(previewBitmap, pointArray, scaleX, scaleY);
			}
		});
                                                                              
        cameraPreview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Only the finger lift triggers focusing, and returning true consumes every event.
				// When focusing completes, the marker is removed and focus is locked, so the
				// shutter skips autofocus until toggleFocusSetting or onResume clears the lock.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					edgeDetectionLayer.setFocusPoint((int)motionEvent.getX(), (int)motionEvent.getY());
					cameraPreview.autoFocus((int)motionEvent.getX(), (int)motionEvent.getY(), false, new Runnable(){

						@Override
						public void run() {
							edgeDetectionLayer.clearFocus();
							focusLocked = true;
							updateFocusIcon();
						}
						
					});
				}
				
				return true;
			}
        });
        
        takePhotoButton.setTakePhotoButtonListener(new CameraStateListener() {
	
			@Override
			public void onStable() {
				if (takeSinglePhoto) {
					// The first argument follows single-photo mode; autofocus runs only when it is
					// enabled and no tap focus has locked it.
					cameraPreview.takePicture(true, autoFocusEnabled && !focusLocked);
				} else {
					cameraPreview.takePicture(false, (autoFocusEnabled && !focusLocked));
				}
			}
	
			@Override
			public void onNotStable() {
				Toast.makeText(CameraV2Activity.this, StringResources.HoldStillToTakePicture, Toast.LENGTH_SHORT).show();
			}        
        });

        // Snaps device tilt to a right angle only within 20 degrees of it: 350 gives 0 and 95
        // gives 90, while 45 falls in a gap and leaves the last orientation in place.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orientation) {

                if (orientation == ORIENTATION_UNKNOWN) return;

                int rotation = -1;

                if ((orientation > 340) || (orientation < 20)) {
                    rotation = 0;
                } else if ((orientation > 70) && (orientation < 110)) {
                    rotation = 90;
                } else if ((orientation > 160) && (orientation < 200)) {
                    rotation = 180;
                } else if ((orientation > 250) && (orientation < 290)) {
                    rotation = 270;
                }
                
                if (rotation != -1) {
                    cameraPreview.setImageOrientation(rotation);
                }    
            }
        };
        
        // Without a usable sensor the preview keeps whatever image orientation it already has.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } 
        
        photoPreview.setVisibility(View.GONE);
        
        updateFlashIcon();
        updateFocusIcon();
        
	}
    
    /**
     * Restores the controls after a preview. When the intent turned edge detection off, its button
     * stays hidden and both the overlay and the preview are switched off.
     */
    private void updateControls() {
    	
    	if (edgeDetectionEnabled) {
    		cameraPreview.setLiveEdgeDetection(true);;
    	} else {
            edgeDetectionButton.setVisibility(View.GONE);
            setEdgeDetection(false);
    	}

        flashButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        autofocusButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * Hides the camera controls while a single-photo preview covers the screen; the shutter button
     * is left alone.
     */
    private void hideControls() {
    	edgeDetectionButton.setVisibility(View.GONE);
        flashButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        autofocusButton.setVisibility(View.GONE);
    }

	/**
	 * Called from the preview listener; stores a copy, so later overlay updates don't change it,
	 * or null if no quad is currently shown.
	 */
	protected void saveEdges() {
    	edges = edgeDetectionLayer.getCopyOfEdges();
    }
    
    protected void openCropper(String fileName, int rotation) {
    	// Only a full quad is rotated to the image orientation, so the points line up with the
    	// saved image; the array is changed in place.
    	if (edges != null && edges.length == 8) {
    		MatrixRotator.rotatePoints(edges, cameraPreview.getImageOrientation());
    	}
    	
    	if (!takeSinglePhoto) {
         	Intent cropper = new Intent(CameraV2Activity.this, CropperActivity.class);          	
         	cropper.putExtra("imgePath", fileName);          	
    		// Asks the cropper to detect edges itself when live detection was off; the points
    		// extra is added only when a snapshot exists. Request code 1 is the one
    		// onActivityResult handles.
    		cropper.putExtra("imgeProcessEdges", !cameraPreview.isLiveEdgeDetection());
    		cropper.putExtra("imageIsNew", true);
    		cropper.putExtra("imgeRotation", rotation);
    		if (edges != null) {
    			cropper.putExtra("imgePoints", edges);
    		}
    		startActivityForResult(cropper, 1);    		
    	} else {   
    		showPreview(fileName);
    	}
    }
    
    /**
     * False before initialize has run, since photoPreview is still null then.
     */
    private boolean isPreviewShowing() {
    	return photoPreview != null && photoPreview.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Single-photo path: shows the file full screen, remembers it for return, and hides the
     * controls until hidePreview.
     */
    private void showPreview(String path) {
    	photoPreview.setImageURI(Uri.fromFile(new File(path)));
    	currentPhotoPath = path;
    	
    	photoPreview.setVisibility(View.VISIBLE);
    	photoPreviewLayout.setVisibility(View.VISIBLE);
    	
    	hideControls();
    }
    
    /**
     * Clearing the path makes finishAndReturnPhotos fall back to takenPhotos; the controls come
     * back afterwards.
     */
    private void hidePreview() {
    	photoPreview.setImageBitmap(null);
    	currentPhotoPath = null;
    	
    	photoPreview.setVisibility(View.GONE);
    	photoPreviewLayout.setVisibility(View.GONE);
    	
    	updateControls();
    }
    
    public void previewCancel(View v) {
    	hidePreview();
    }
    
    /**
     * Keeps overlay, preview and icon in step; the icon follows what the preview reports back, not
     * the argument.
     */
    private void setEdgeDetection(boolean edgeDetect) {
    		
    	edgeDetectionLayer.setEdgeDetection(edgeDetect);
    	cameraPreview.setLiveEdgeDetection(edgeDetect);
    	if (cameraPreview.isLiveEdgeDetection()) {
            edgeDetectionButton.setImageResource(DrawableIds.camera_autodetect_icon);
    	} else {
            edgeDetectionButton.setImageResource(DrawableIds.camera_autodetectoff_icon);
    	}
    }
    
    /**
     * Result order: the previewed single photo, else all cropped pages, else RESULT_CANCELED with
     * no data. v is unused and may be null, as when called from onKeyDown and onActivityResult.
     */
    public void finishAndReturnPhotos(View v) {
    	if (currentPhotoPath != null) {
        	String[] fileNames = new String[]{currentPhotoPath};
        	Intent data = new Intent();
        	data.putExtra("takenPhotos", fileNames);
        	setResult(Activity.RESULT_OK, data);
    	} else if (takenPhotos != null && takenPhotos.size() > 0) {    		
        	String[] fileNames = takenPhotos.toArray(new String[takenPhotos.size()]);
        	Intent data = new Intent();
        	data.putExtra("takenPhotos", fileNames);
        	setResult(Activity.RESULT_OK, data);    		
    	} else {
    		setResult(Activity.RESULT_CANCELED);
    	}
    	finish();
    }
    
    public void toggleEdgeDetection(View v) {    	
    	if (cameraPreview.isLiveEdgeDetection()) {
    		setEdgeDetection(false);
    	} else {
    		setEdgeDetection(true);
    	}    	
    }
    
    /**
     * Enabled and locked becomes enabled and unlocked; enabled and unlocked becomes disabled;
     * disabled becomes enabled. Every path clears the lock, and the preview's autofocus parameters
     * are reset afterwards.
     */
    public void toggleFocusSetting(View v) {   	
    	
    	if (focusLocked && autoFocusEnabled) {
    		//is locked, reapply auto focus
    		setAutoFocus(this.autoFocusEnabled);
    	} else {
    		//not locked, simply swap
    		setAutoFocus(!this.autoFocusEnabled);
    	}
    	
    	DocumentActivity.log("Toggle focus setting to " + autoFocusEnabled);
    	cameraPreview.resetAutofocusParameters();
    }
    
    /**
     * Any mode change drops a tap-focus lock and refreshes the icon.
     */
    private void setAutoFocus(boolean autoFocus) {
    	autoFocusEnabled = autoFocus;
    	focusLocked = false;
    	updateFocusIcon();
    }
    
    /**
     * Keeps the current mode but clears the lock.
     */
    private void reapplyAutoFocus() {
    	setAutoFocus(this.autoFocusEnabled);
    }
    
    /**
     * Hidden on devices without autofocus; otherwise the on icon means the shutter will autofocus,
     * and the off icon covers both disabled and locked.
     */
    final void updateFocusIcon() {
    	if (CameraUtils.hasAutoFocus(this)) {
    		autofocusButton.setVisibility(View.VISIBLE);
	    	if (autoFocusEnabled && !focusLocked) {
	    		autofocusButton.setImageResource(DrawableIds.camera_auto_focus_on);
	    	} else if (focusLocked) {
	    		autofocusButton.setImageResource(DrawableIds.camera_auto_focus_off);
	    	} else {
	    		autofocusButton.setImageResource(DrawableIds.camera_auto_focus_off);
	    	}
    	} else {
    		autofocusButton.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Steps to the next supported mode in flashModes, wrapping round. For example, auto (index 1)
     * tries on (2), and if on is unsupported it wraps to off (0). An unknown or null current mode
     * starts from -1, so off is tried first. After at most three tries nothing changes if no
     * listed mode is supported, and a null modes list leaves the flash alone.
     */
    public void toggleFlashSetting(View v) {
    	
        List<String> modes = cameraPreview.getSupportedFlashModes();
        String flashMode = cameraPreview.getFlashMode();

        if (modes != null) {

            int currentMode = -1;

            if (flashMode != null) { // find index
                for (int i = 0; i < flashModes.length; i++) {
                    if (flashMode.equals(flashModes[i])) {
                        currentMode = i;
                        break;
                    }
                }
            }

            for (int i = 0; i < flashModes.length; i++) { // find next
                currentMode += 1; // next mode if possible
                currentMode = currentMode % flashModes.length; // recycling

                if (modes.contains(flashModes[currentMode])) {
                    cameraPreview.setFlashParameters(flashModes[currentMode]); //set flash mode and reapply
                    break;
                }
            }
        }
        
        DocumentActivity.log("Toggle flash setting from " + flashMode + " to next");
        
        updateFlashIcon();
    }
    
    /**
     * Any mode other than on or auto, including null, shows the off icon.
     */
    private void updateFlashIcon() {    	
        if (cameraPreview.getFlashMode() != null && 
        		cameraPreview.getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON)) {
            flashButton.setImageResource(DrawableIds.camera_flash_on_icon);           
        } else if (cameraPreview.getFlashMode() != null && 
        		cameraPreview.getFlashMode().equals(Camera.Parameters.FLASH_MODE_AUTO)) {
        	flashButton.setImageResource(DrawableIds.camera_flash_auto_icon);
        } else {
            flashButton.setImageResource(DrawableIds.camera_flash_off_icon);
        }   	
    }
 
	/**
	 * Converts the display's Surface rotation constant to degrees, falling back to 0 for any other
	 * value.
	 */
	public int getDisplayRotation() {
        Display display = getWindowManager().getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0: return 0;
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
        }
        return 0;
	}

    /**
     * The debug image update is posted to the UI thread, whichever thread delivers the frame; the
     * overlay switches threads itself through post and postInvalidate.
     */
    protected void onEdgesFound(final Bitmap previewBitmap, final double[] pointArray, final int scaleX, final int scaleY) {
    	        	    	        
        if (debugImage != null && debugImage.getVisibility() == View.VISIBLE && previewBitmap != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    debugImage.setRotation(90);
                    debugImage.setImageBitmap(previewBitmap);	            	
                }
            });
    	}
        	
    	edgeDetectionLayer.setEdges(pointArray, scaleX, scaleY);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Null until permission is granted and initialize has run.
		if (cameraPreview != null) {
			cameraPreview.applyRotation(getDisplayRotation());
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	boolean handled = false;
    	
        // Only the first event of a held back key acts: it closes an open preview, otherwise it
        // finishes and returns photos; other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
    		if (isPreviewShowing()) {
    			hidePreview();
    		} else {
            	finishAndReturnPhotos(null);
    		}

            handled = true;
        }
    	
		if (!handled) {
    		handled = super.onKeyDown(keyCode, event);
		}
        
        return handled;
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result from the CropperActivity started in openCropper, expected to carry data with
            // RESULT_OK. The cropped path is kept, and the screen finishes unless the cropper
            // asked for another page; other results leave the camera open.
            case (1) : {
                if (resultCode == Activity.RESULT_OK) {
                	
                    String filePath = data.getStringExtra("imgePath");
                    
                    takenPhotos.add(filePath);
                    
                    boolean addAnotherPage = data.getBooleanExtra("addAnotherPage", false);
                    
                    if (!addAnotherPage) {
                        finishAndReturnPhotos(null);
                    }	
                }
                break;
            }
        }    	
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //add images
        if (takenPhotos != null) {
        	// Stored under the key that onRestoreInstanceState reads back.
        	outState.putStringArray("processedPhotos", takenPhotos.toArray(new String[takenPhotos.size()]));
        }
    }
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);    

        // This restore runs after onCreate; nothing is restored if initialize has not run or
        // the bundle has no saved photo list.
        if (savedInstanceState != null)
        {        	
        	String[] photoNames = savedInstanceState.getStringArray("processedPhotos");
        	
        	if (photoNames != null && takenPhotos != null) {
        		for (String photo : photoNames) {
        			takenPhotos.add(photo);
        		}
        	}
        }
    }
	
	@Override
	protected void onPause() {		
		super.onPause();
        
        // The camera is released while paused and the shutter stops sensing; onResume resumes the
        // camera and refreshes the shutter.
        if (cameraPreview != null) {
        	cameraPreview.release();
            takePhotoButton.disableSensing();
        }
	}
	
	@Override
	protected void onResume() {				
		super.onResume();
        MediaStorage.init(this);
        
        if (cameraPreview != null) {
        	// The reopened camera gets fresh autofocus settings, the flash icon reflects its
        	// current mode, and any tap lock and focus marker from before the pause are cleared.
        	cameraPreview.resume();
            cameraPreview.resetAutofocusParameters();
            takePhotoButton.refreshState();
            updateFlashIcon();
            reapplyAutoFocus(); //clear any focus lock from before the pause
            edgeDetectionLayer.clearFocus();
        }
	}

	@Override
    protected void onStart() {
        super.onStart();
        MediaStorage.init(this);
    }
	
    @Override
    protected void onStop() {
        super.onStop();
        if (cameraPreview != null) {
            cameraPreview.release();
        }
    }
    
	@Override
	public void finish() {
		// Stops the shutter's sensing whenever the screen finishes, whether from back, the cropper
		// result or a click handler.
		super.finish();
		
		if (takePhotoButton != null) {
			takePhotoButton.stopSensing();
		}
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraPreview != null) {
            // Guarded by cameraPreview because the orientation listener exists only after
            // initialize.
            orientationListener.disable();
            cameraPreview.release();
        };
    }  
}
