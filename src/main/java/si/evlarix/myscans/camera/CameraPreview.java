/*
 * Hosts the back camera's live preview in a TextureView and drives capture, focus, flash and frame
 * analysis through the android.hardware.Camera API. The camera is opened in the constructor. Once
 * the texture becomes available, startPreviewWithTexture runs fitPreviewToSize, which first lets
 * setCameraParameters pick picture size, focus and flash, then picks a matching preview size and
 * applies the display rotation before the preview starts. With live edge detection on, each
 * preview frame goes to a FrameProcessor thread that reads previewWidth, previewHeight and
 * displayOrientation. takePicture can run autoFocus first and posts the capture on the handler,
 * while accelerometer readings reset tap focus areas when the device moves.
 */
package si.evlarix.myscans.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.myscans.DocumentActivity;
import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.CameraUtils;
import si.evlarix.myscans.imaging.CornerDetector;
import si.evlarix.myscans.imaging.ScanSettings;
import si.evlarix.myscans.pages.AppLimits;
import si.evlarix.res.StringResources;

public class CameraPreview extends TextureView implements PreviewCallback, SensorEventListener, TextureView.SurfaceTextureListener {

	public static final String TAG = CameraPreview.class.getName();
	
	/**
	 * Open camera or null; release sets it to null, and resume, openCamera or setCameraParameters
	 * open it again.
	 */
	Camera camera;

	/**
	 * Worker that runs corner detection; processFrame replaces it once it is no longer running.
	 */
	private FrameProcessor frameProcessor;

	/**
	 * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; autoFocus and
	 * takePicture check it before touching the camera.
	 */
	private boolean surfaceReady = false;

    private boolean liveEdgeDetection = false;

    private final boolean drawFocusIndicator = false;

	/**
	 * Preview size chosen by fitPreviewToSize; the focus area mapping and FrameProcessor read
	 * these, so they must match the frames the camera delivers.
	 */
	int previewWidth;
	int previewHeight;
	int imageOrientation;
	/**
	 * Degrees passed to setDisplayOrientation by applyRotation, also handed to CornerDetector with
	 * each frame.
	 */
	int displayOrientation;
	/**
	 * View size set by setScreenSize and replaced by fitPreviewToSize; applyRotation copies it
	 * into the layout params.
	 */
	int viewWidth;
	int viewHeight;
	/**
	 * Bound to the looper of the thread that constructs the view; takePicture posts the capture
	 * here.
	 */
	Handler handler = new Handler();

	PreviewListener previewListener;

	@SuppressLint("NewApi")
	public CameraPreview(Context context) {
		super(context);
		init();
	}
	
	public void setCameraPerviewListener(PreviewListener cameraPreviewListener) {
		this.previewListener = cameraPreviewListener;
	}

    static {
        // Loads the native library named opencv_java when the class is first initialised, before
        // any instance exists; if it cannot be loaded, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("opencv_java");
    }


    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void init() {
        DocumentActivity.log("Initializing camera preview...");
        // Must exist before any autoFocus call, which clears and refills this list.
        focusAreas = new ArrayList<Area>();

        // The camera is opened here, before the surface exists; onSurfaceTextureAvailable later
        // starts the preview.
        openCamera();

        // Starts with live detection off, which also clears any preview callback on the camera
        // just opened.
        setLiveEdgeDetection(false);

		setSurfaceTextureListener(this);

        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // Accelerometer, used to detect device motion
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }
	
	/**
	 * Index of the back-facing camera chosen by openCamera, reused by applyRotation to read its
	 * sensor orientation.
	 */
	private int cameraId;

    public int getCameraId() {
        return cameraId;
    }

	public void resume() {
		// Reopens after release; the -1 sizes make fitPreviewToSize reuse the stored view size.
		if (camera == null) {
            openCamera();
		}
        if (camera != null) {
            startPreviewWithTexture(getSurfaceTexture(), -1, -1);
        }

		onPreviewReady();
	}


    /**
     * Opens the first back-facing camera index; with no back camera, camera stays null and callers
     * show the unavailable toast. Exceptions from the open are only printed.
     */
    public void openCamera() {
        autoFocusInProgress = false;
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    camera = Camera.open(cameraId);
                    if (camera != null) break;
                }
            }
            // Re-registers or clears the preview callback on the new instance, because a callback
            // set on an earlier camera object does not carry over.
            setLiveEdgeDetection(liveEdgeDetection);
        } catch (Exception e) {
            System.err.println("Camera Error: " + e.getMessage());
        }
    }

    /**
     * Enabling starts the CornerDetector worker and routes every preview frame through
     * onPreviewFrame; disabling only unregisters the callback. When camera is null the flag is
     * still kept, and openCamera applies it later.
     */
    public void setLiveEdgeDetection(boolean enabled) {
        liveEdgeDetection = enabled;
        if (camera != null) {
            if (liveEdgeDetection) {
                CornerDetector.startWorker();
                camera.setPreviewCallback(this);
            } else {
                camera.setPreviewCallback(null);
            }
        }
    }

    public boolean isLiveEdgeDetection() {
        return liveEdgeDetection;
    }

	/**
	 * Makes the full flattened parameter dump happen only once per view instance; later calls log
	 * a short line.
	 */
	private boolean parametersLogged = false;
	/**
	 * Set while a camera.autoFocus call awaits its callback; it blocks new focus passes and is
	 * cleared by the callback, a failing call, takePicture or setCameraParameters.
	 */
	boolean autoFocusInProgress = false;
	/**
	 * Guards takePicture against a second capture; cleared when parameters are set again or the
	 * preview restarts.
	 */
	boolean takingPicture = false;

    /**
     * Resets capture state, reopens the camera if needed, and sets picture size, focus mode, flash
     * and JPEG quality in one setParameters call. A rejected call is logged and not rethrown.
     */
    @SuppressLint("NewApi")
	private void setCameraParameters() {
    	
    	autoFocusInProgress = false;
		takingPicture = false;
		
    	Camera.Parameters params;

		if (camera == null) {
            release();
            openCamera();
		}
		if (camera == null) {
            Toast.makeText(getContext(), StringResources.cameraNotAvailable, Toast.LENGTH_LONG).show();
            DocumentActivity.log("Camera not available.");
			return;
		}
        DocumentActivity.log("Camera is available.");
		
		params = camera.getParameters();
		
		List<Camera.Size> allPreviewSizes = params.getSupportedPreviewSizes();
		
		List<Camera.Size> allSizes = params.getSupportedPictureSizes();
		
		// Picks the smallest picture whose longer side reaches AppLimits.sizeTolerance; while the
		// best so far is still below the tolerance, any larger size replaces it. Example with a
		// tolerance of 2000 and sizes 4000x3000, 2592x1944, 1600x1200: distances are 2000, 592 and
		// -400, so 2592x1944 is kept and 1600x1200 is skipped.
		Camera.Size currentBest = allSizes.get(0);
		float currentBestDistance = distanceFromTarget(currentBest);
		
		for(Camera.Size size : allSizes) {
			if(AppFlags.debugFlag)
				System.out.println("Suported Size: " + size.width + " " + size.height);
			float d = distanceFromTarget(size);
			if(currentBestDistance >= 0) {
				if(d >= 0 && d < currentBestDistance) {
					currentBestDistance = d;
					currentBest = size;
				} else if(d == currentBestDistance && shorterSide(currentBest) < shorterSide(size)) {
					currentBestDistance = d;
					currentBest = size;
				}
			} else {
				if(d > currentBestDistance) {
					currentBestDistance = d;
					currentBest = size;
				}
			}
			if(AppFlags.debugFlag)
				System.out.println("Currently selected size: " + currentBest.width + " " + currentBest.height + " distance: " + currentBestDistance);
		}
		params.setPictureSize(currentBest.width, currentBest.height);

        // Applied to the same params object so the focus mode is sent together with the picture
        // size.
        applyAutoFocusMode(params);

        if(CameraUtils.hasFlash(getContext())) {
            List<String> supportedFlashModes = params.getSupportedFlashModes();
            // The stored preferred flash mode is applied only on cameras that list auto flash.
            if(supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                params.setFlashMode(ScanSettings.getPreferredMode(getContext()));
            }
        }

		params.setJpegQuality(100);
		
		if(!parametersLogged) {
			String flattendParameters = "__";
			try {
				// If flattening throws, the "__" placeholder is logged instead.
				flattendParameters = params.flatten();
			} catch(Exception e) {
				
			}
			DocumentActivity.log("Camera parameters: " + flattendParameters);
			parametersLogged = true;
		} else {
			DocumentActivity.log("Camera parameters: set");
		}

        try {
            camera.setParameters(params);
        } catch(Exception e) {
            e.printStackTrace();
            DocumentActivity.log("setCameraParameters - setParameters failed. sending crash.");
            DocumentActivity.logException(e);
        }
    }

    /**
     * With null params it reads fresh ones from the camera, and returns null if there is no camera
     * or reading throws. Prefers continuous picture, then continuous video, then auto focus; the
     * continuous modes drop any focus areas a tap set. Nothing is sent to the camera here, so
     * callers must pass the result to setParameters.
     */
    @SuppressLint("NewApi")
    Camera.Parameters applyAutoFocusMode(Camera.Parameters params) {
        if(params == null) {
            if(camera == null) {
                return null;
            }
            try {
                params = camera.getParameters();
            } catch(Exception e) {
                return null;
            }
        }
        if(CameraUtils.hasAutoFocus(getContext())) {
            List<String> supportedFocusModes = params.getSupportedFocusModes();
            if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                params.setFocusAreas(null);
            } else if(supportedFocusModes.contains("continuous-video")) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                params.setFocusAreas(null);
            } else if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        return  params;
    }


    /**
     * Sends the preferred focus mode back to the camera, for example after autoFocus switched it
     * to auto; a rejected setParameters is logged.
     */
    @SuppressLint("NewApi")
    public void resetAutofocusParameters() {
        if(camera != null) {
            Camera.Parameters params = applyAutoFocusMode(null);
            if(params != null) {
                try {
                    camera.setParameters(params);
                } catch(Exception e) {
                    e.printStackTrace();
                    DocumentActivity.log("resetAutofocusParameters - setParameters failed. sending crash.");
                    DocumentActivity.logException(e);
                }
            }
        }
    }
    
    /**
     * Reads a fresh parameter copy from the camera on each call; null when no camera is open.
     */
    public String getFlashMode() {
    	return camera != null ? camera.getParameters().getFlashMode() : null;
    }
    
    public List<String> getSupportedFlashModes() {
    	return camera == null ? null : camera.getParameters().getSupportedFlashModes();
    }

    /**
     * True when the current mode is one of the two continuous modes set by applyAutoFocusMode;
     * false with no camera or no autofocus hardware.
     */
    private boolean supportsContinuousFocus() {
        if(camera != null && CameraUtils.hasAutoFocus(getContext())) {
            Camera.Parameters params = camera.getParameters();
            if(params.getFocusMode() != null) {
                return params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                        || params.getFocusMode().equals("continuous-video");
            }
        }
        return false;
    }

    /**
     * Stores the mode in ScanSettings only after the camera accepts it, so setCameraParameters
     * reapplies it at the next setup; a rejected mode is logged and not stored.
     */
    public void setFlashParameters(String flashMode) {
    	if(camera != null) {
    		Camera.Parameters params = camera.getParameters();
    		params.setFlashMode(flashMode);
    		try {
    			camera.setParameters(params);
    			ScanSettings.setPreferredMode(getContext(), flashMode);
    		} catch (Exception e) {
    			Log.e("Flash", "Cannot set flash to " + flashMode);
    		}
    	}
    }

    /**
     * Runs one focus pass on view point (x, y), or on the whole frame when a coordinate is
     * negative. notificationWhenDone runs right away when the surface is not ready, focus is busy
     * or unsupported, or the autoFocus call throws. Otherwise it runs from the focus callback,
     * unless onlyNotifyWhenSuccess is set and focusing failed.
     */
    @SuppressLint("NewApi")
	public void autoFocus(int x, int y, final boolean onlyNotifyWhenSuccess, final Runnable notificationWhenDone) {

        DocumentActivity.log("Autofocus called: surface:" + surfaceReady + " autoFInProgress:" + autoFocusInProgress +
        " supported:" + CameraUtils.hasAutoFocus(getContext()) + " instance:" + (camera == null));

        if(surfaceReady && !autoFocusInProgress && CameraUtils.hasAutoFocus(getContext()) && camera != null) {

            Camera.Parameters params = camera.getParameters();

            // Cancels any pending focus pass before the focus mode is changed.
            camera.cancelAutoFocus();

            // Set the sequential focus mode.
            if(params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // The shared list then holds only the new area, so areas from earlier taps never
                // pile up.
                focusAreas.clear();
                DocumentActivity.log("Autofocus point: " + x + " " + y);

                if(x >= 0 && y >= 0 && params.getMaxNumFocusAreas() > 0) {
                    // Maps a view point into the camera area space of -1000..1000. The view x
                    // scale uses previewHeight because the preview is rotated relative to the
                    // view, so view y maps to the sensor x axis and view x to the reversed sensor
                    // y axis. Example: with previewHeight 720, viewWidth 1080 and x 540, x becomes
                    // 360, the rectangle is 72 tall, and top = (324*2000/720)-1000 = -100, bottom
                    // = 100.
                    float cameraPreviewSize = previewHeight;
                    float coordinateSpaceDivider = (previewHeight / (float)viewWidth);
                    x *= coordinateSpaceDivider;
                    y *= coordinateSpaceDivider;
                    float focusRectSize = previewHeight * 0.10f;
                    float sensorX = y;
                    float sensorY = previewHeight - x;
                    int focusLeft = (int)((sensorX - focusRectSize / 2.0f) * 2000.0f / previewWidth) - 1000;
                    int focusRight = (int)((sensorX + focusRectSize / 2.0f) * 2000.0f / previewWidth) - 1000;
                    int focusTop = (int)((sensorY - focusRectSize / 2.0f) * 2000.0f / cameraPreviewSize) - 1000;
                    int focusBottom = (int)((sensorY + focusRectSize / 2.0f) * 2000.0f / cameraPreviewSize) - 1000;
                    Rect focusRect = new Rect();
                    focusRect.set(Math.max(focusLeft, -1000), Math.max(focusTop, -1000), Math.min(focusRight, 1000), Math.min(focusBottom, 1000));

                    // Weight 1000 is the highest the Camera.Area API accepts.
                    focusAreas.add(new Area(focusRect, 1000));

                    params.setFocusAreas(focusAreas);
                    if(params.getMaxNumMeteringAreas() > 0) {
                        params.setMeteringAreas(new ArrayList<Area>(focusAreas));
                    }
                } else {

                    // Negative coordinates clear both focus and metering areas, so the camera
                    // chooses where to focus and meter.
                    if(params.getMaxNumFocusAreas() > 0) {
                        params.setFocusAreas(null);
                    }

                    if(params.getMaxNumMeteringAreas() > 0) {
                        params.setMeteringAreas(null);
                    }
                }

                camera.setParameters(params);
            }

            // Set before calling autoFocus so a second call during the pass is ignored.
            autoFocusInProgress = true;

            try {
            	camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						autoFocusInProgress = false;

                        if(success || !onlyNotifyWhenSuccess) {
                            if (notificationWhenDone != null) {
                                notificationWhenDone.run();
                            }
                        }
					}
				});
            } catch(Exception e) {
            	// Clears the flag and still notifies, so a caller waiting to take a picture is not
            	// left waiting.
            	autoFocusInProgress = false;
                if(notificationWhenDone != null) {
                    notificationWhenDone.run();
                }
            }

        } else {
            if(notificationWhenDone != null) {
                notificationWhenDone.run();
            }
        }
    }

    /**
     * Runs only in a non-continuous mode outside a focus pass, which is the state autoFocus leaves
     * after a tap. applyAutoFocusMode then restores a continuous mode where the device lists one,
     * and the areas are cleared either way.
     */
    private void resetFocusAreas() {
        if (CameraUtils.hasAutoFocus(getContext()) && !autoFocusInProgress && !supportsContinuousFocus()) {
            Camera.Parameters params = applyAutoFocusMode(null);
            if (params != null) {
                params.setFocusAreas(null);
                camera.setParameters(params);
            }
        }
    }

	/**
	 * Weight of each new sample in the low-pass filters of onSensorChanged; 0.1 keeps ninety
	 * percent of the old value.
	 */
	float filterFactor = 0.1f;


    /**
     * Longer side minus AppLimits.sizeTolerance: zero or more means the size reaches the
     * tolerance, and a smaller non-negative value is closer to it.
     */
    private float distanceFromTarget(Camera.Size size) {
    	float width = size.width;
    	float height = size.height;
    	float dist;
    	if(width > height) {
    		dist = (width - AppLimits.sizeTolerance);
    	} else {
    		dist = (height - AppLimits.sizeTolerance);
    	}
    	return dist;
    }
    
    /**
     * Compares short-to-long side ratios, so orientation does not matter: 1920x1080 gives 0.5625
     * and 4000x3000 gives 0.75, a difference of 0.1875.
     */
    private float aspectDifference(Camera.Size size1, Camera.Size size2) {
    	float aspect1 = size1.width < size1.height ? (float)size1.width / size1.height : (float)size1.height / size1.width;
    	float aspect2 = size2.width < size2.height ? (float)size2.width / size2.height : (float)size2.height / size2.width;
    	return Math.abs(aspect1 - aspect2);
    }
    
    private float shorterSide(Camera.Size size) {
    	float width = size.width;
    	float height = size.height;
    	float min;
    	if(width > height) {
    		min = height;
    	} else {
    		min = width;
    	}
    	return min;
    }
	
	/**
	 * Clears the preview callback before stopping, so no frame reaches onPreviewFrame during
	 * teardown; setting camera to null lets resume and setCameraParameters reopen it.
	 */
	public void release() {

        onReleased();

		if(camera != null) {
            if (AppFlags.debugFlag) {
                System.out.println("Camera released!");
            }
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
		}
	}

	/**
	 * Ignores the call while a capture is in progress or the surface is not ready. Any running
	 * focus pass is cancelled first. With shouldAutofocus, a whole-frame autoFocus runs and its
	 * completion, success or not, posts the capture, so the picture is taken even when focusing
	 * fails.
	 */
	public void takePicture(final boolean cut, final boolean shouldAutofocus) {
        DocumentActivity.log("Starting camera take picture...");
		if(camera == null) {
            DocumentActivity.log("Camera not available...");
			Toast.makeText(getContext(), StringResources.cameraNotAvailable, Toast.LENGTH_LONG).show();
	    } else if(!takingPicture && surfaceReady) {
			takingPicture = true;
			// A single photo (cut) is saved upright; otherwise the rotation goes with the path.
			final Camera.PictureCallback pictureCallback = new SavePhotoCallback(this, cut);
            Runnable showPreview = new Runnable() {
                @Override
                public void run() {
                    // Posting moves the capture out of the focus callback onto the handler's
                    // thread.
                    handler.post(new TakePictureRunnable(CameraPreview.this, pictureCallback));
                }
            };

            if(autoFocusInProgress) {
                camera.cancelAutoFocus();
                autoFocusInProgress = false;
                DocumentActivity.log("Camera autofocus canceled");
            }

            if(shouldAutofocus) {
                DocumentActivity.log("Camera take picture with autofocus");
                autoFocus(-1, -1, false, showPreview);
            } else {
                DocumentActivity.log("Camera take picture without autofocus");
                showPreview.run();
            }
        } else {
            DocumentActivity.log("Camera can't take picture: isAlreadyTaking:" + takingPicture + " surfaceReady:" + surfaceReady);
        }
	}
	
	/**
	 * Fallback view size, used by fitPreviewToSize when it is given negative sizes.
	 */
	public void setScreenSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public void setImageOrientation(int orientation) {
		this.imageOrientation = orientation;
	}
	
	public int getImageOrientation() {
		return imageOrientation;
	}

    /**
     * Last device rotation in degrees passed to applyRotation, applied again whenever the preview
     * is refitted.
     */
    private int rotation;

    /**
     * Turns device rotation into the camera display orientation. A back camera mounted at 90 with
     * rotation 0 gives 90; a front camera at 270 gives 270, which the mirror step turns into 90.
     * The result feeds setDisplayOrientation and FrameProcessor, and the view is resized to
     * viewWidth by viewHeight. Without a camera only the rotation is stored.
     */
    @SuppressLint("NewApi")
    public void applyRotation(int rotation) {
        this.rotation = rotation;
        if(camera != null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + rotation) % 360;
                result = (360 - result) % 360;  // compensate the mirror
            } else {  // back-facing
                result = (info.orientation - rotation + 360) % 360;
            }
            displayOrientation = result;
            int dRotation = getDeviceDefaultOrientation();
            if (dRotation == Configuration.ORIENTATION_LANDSCAPE) {
            }
            camera.setDisplayOrientation(result);
            Camera.Parameters parameters = camera.getParameters();
            if (result != 0 && result != 180) {
                getLayoutParams().width = viewWidth;
                getLayoutParams().height = viewHeight;
            } else {
                getLayoutParams().width = viewWidth;
                getLayoutParams().height = viewHeight;
            }
            requestLayout();
        }
    }

    /**
     * Finds the device's natural orientation: a landscape configuration at rotation 0 or 180, or a
     * portrait one at 90 or 270, means the natural orientation is landscape.
     */
    private int getDeviceDefaultOrientation() {
        WindowManager windowManager =  (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Configuration config = getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Negative sizes fall back to the stored view size. After setCameraParameters fixes the
     * picture size, it picks the supported preview size whose aspect ratio is closest to the
     * picture's, breaking ties by larger width. Each size the camera rejects is dropped and the
     * next best is tried until one is accepted.
     */
    @SuppressLint("NewApi")
    public void fitPreviewToSize(int width, int height) {
        if(camera != null) {
            if (width < 0 || height < 0) {
                width = viewWidth;
                height = viewHeight;
            }

            setCameraParameters();
            Camera.Parameters params = camera.getParameters();

            ArrayList<Camera.Size> bestSizes = new ArrayList<Camera.Size>();
            bestSizes.addAll(params.getSupportedPreviewSizes());
            Camera.Size bestSize = null;
            if (bestSizes.size() > 0) {
                while (bestSizes.size() > 0) {
                    bestSize = bestSizes.get(0);
                    Camera.Size pictureSize = params.getPictureSize();
                    for (Camera.Size size : bestSizes) {
                        float difference = aspectDifference(size, pictureSize);
                        float bestDifference = aspectDifference(bestSize, pictureSize);
                        if (difference < bestDifference || (difference == bestDifference
                                && size.width > bestSize.width)) {
                            bestSize = size;
                        }
                    }
                    // Stored before setParameters, so these end up as the last size tried.
                    previewWidth = bestSize.width;
                    previewHeight = bestSize.height;
                    params.setPreviewSize(bestSize.width, bestSize.height);
                    try {
                        camera.setParameters(params);
                        break;
                    } catch (Exception e) {
                        bestSizes.remove(bestSize);
                        DocumentActivity.log("fitCameraPreviewToSize - setParameters failed. preview size is invalid. " + bestSize.width + "x" + bestSize.height);
                        DocumentActivity.logException(e);
                    }
                }
            }

            this.viewWidth = width;
            // The view height follows the preview aspect: width 1080 with a 1920x1080 preview
            // gives 1920.
            this.viewHeight = (int) (((float) bestSize.width / bestSize.height) * width);
            applyRotation(rotation);
        } else {
            Toast.makeText(getContext(), StringResources.cameraNotAvailable, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Sizes, parameters and rotation are applied before the texture is attached and the preview
     * started; any error on the way is logged.
     */
    private void startPreviewWithTexture(SurfaceTexture surface, int width, int height) {
        fitPreviewToSize(width, height);
        try {
            applyRotation(rotation);
            camera.setPreviewTexture(surface);

            camera.startPreview();
            takingPicture = false;
        } catch (Exception ioe) {
            Log.e(TAG, "Camera error " + ioe);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPreviewWithTexture(surface, width, height);
        // Marked ready only after the preview starts, so autoFocus and takePicture wait for it.
        surfaceReady = true;
        onPreviewReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Only restarts the preview; the preview size is not refitted to the new texture size.
        try {
            camera.startPreview();
        } catch (Exception ioe) {
            Log.e(TAG, "Camera error " + ioe);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture; the camera is released
        // too, so a later resume must reopen it.
        surfaceReady = false;
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        processFrame(data);
    }

    private void processFrame(byte[] data) {
        // Starts a new worker on first use or after the old one stopped; submitFrame drops frames
        // while one is still pending.
        if(frameProcessor == null || !frameProcessor.isRunning()) {
            frameProcessor = new FrameProcessor(this);
            frameProcessor.start();
        }
        frameProcessor.submitFrame(data);
    }

    private void onPreviewReady() {

    }

    private void onReleased() {

    }



    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Low-pass filtered accelerometer values, the gravity estimate that onSensorChanged subtracts.
     */
    private float gravityX;
    private float gravityY;
    private float gravityZ;
    /**
     * Smoothed length of the acceleration left after gravity is removed.
     */
    private float motionLevel;
    private ArrayList<Area> focusAreas;

    /**
     * Removes gravity with a low-pass filter, then smooths the length of what remains into
     * motionLevel; above 0.1 the focus areas are reset. From rest with the filters at zero, a
     * reading of (0, 0, 9.8) gives gravityZ 0.98, acceleration 8.82 and motionLevel 0.882, which
     * triggers a reset until the filters settle.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        gravityX = gravityX * (1 - filterFactor) + event.values[0] * filterFactor;
        gravityY = gravityY * (1 - filterFactor) + event.values[1] * filterFactor;
        gravityZ = gravityZ * (1 - filterFactor) + event.values[2] * filterFactor;

        float accelX = event.values[0] - gravityX;
        float accelY = event.values[1] - gravityY;
        float accelZ = event.values[2] - gravityZ;
        float accelRaw = (float)Math.sqrt(accelX * accelX + accelY * accelY + accelZ * accelZ);
        motionLevel = (1 - filterFactor) * motionLevel + accelRaw * filterFactor;
        if (motionLevel > 0.1f) {
            resetFocusAreas();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
