/*
 * Lets the user set crop points, page format and rotation for one image, then hands the work to a
 * bound scan service. The image path, rotation, optional points and flags arrive as intent extras.
 * CropImage shows the image and reports touches to a MagnifierView. If the caller asked for it,
 * edge detection runs once when the image is ready, and the found points are turned to the
 * displayed rotation and applied. Saving sends the points, aspect ratio and rotation to the
 * service, and its result opens FiltersActivity. An OK from there finishes this activity with the
 * final path. The service is bound and its listeners set in onResume and unbound in onPause, while
 * canProcess and processing allow one run of each kind at a time.
 */
package si.evlarix.myscans.cropper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import si.evlarix.myscans.dialogs.ProgressDialogFragment;
import si.evlarix.myscans.filters.FiltersActivity;
import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.MatrixRotator;
import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscans.options.PageFormat;
import si.evlarix.myscans.options.PageFormatListener;
import si.evlarix.myscans.options.PageFormatPopup;
import si.evlarix.myscans.services.EdgeListener;
import si.evlarix.myscans.services.OcrListener;
import si.evlarix.myscans.services.ScanServiceManager;
import si.evlarix.myscans.services.ServiceBinder;
import si.evlarix.myscans.views.BottomToolBar;
import si.evlarix.myscans.views.ToolBarActions;
import si.evlarix.myscans.views.ToolLifecycleListener;
import si.evlarix.myscans.views.ToolMode;
import si.evlarix.myscans.views.TopNavigationBar;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StringResources;
import si.evlarix.res.ViewIds;

public class CropperActivity extends Activity {

	/**
	 * Cleared while a rotation runs and set again by the callback passed to rotateImage, so taps
	 * during a rotation are ignored.
	 */
	boolean canRotate = true;
	/**
	 * False while an edge-detection run is pending or in flight. It becomes true again when edges
	 * arrive, when no service is bound, or on resume.
	 */
	boolean canProcess = true;
	TopNavigationBar topNavigationBar;
	protected BottomToolBar bottomToolBar;
	CropImage cropImage;
	MagnifierView magnifierView;
	String imagePath;
	/**
	 * The picker updates aspectMode and aspectRatio together; the ratio, not the mode, is what
	 * onSaveAction passes to the service.
	 */
	PageFormat aspectMode = PageFormat.AUTO;
	float aspectRatio = aspectMode.getRatio();
	/**
	 * Rotation given by the caller; after start-up the current value is read from cropImage, which
	 * changes it on each rotate.
	 */
	private int imageRotation;
	/**
	 * Points from the caller; null leaves cropImage's points as they are.
	 */
	private float[] initialPoints;
	private ProgressDialogFragment progressDialog;
	private boolean imageIsNew = false;
	/**
	 * Set when processing starts in onDeleteAction. It is cleared if FiltersActivity returns
	 * without RESULT_OK, if no service is bound, or on resume, which lets the user retry.
	 */
	boolean processing = false;
	PageFormatPopup aspectPicker;
	/**
	 * Created in onCreate on the main thread; used to run service callbacks there and to delay
	 * edge detection.
	 */
	Handler handler;
	/**
	 * True only when the caller asked for edge detection on a fresh start; cleared once the run is
	 * scheduled.
	 */
	boolean processEdges;
	/**
	 * Passed through to FiltersActivity under noAddingAnotherPage.
	 */
	private boolean noMorePages = false;
	
	private Corner corner = Corner.TOP_LEFT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MediaStorage.init(this);
		handler = new Handler();
		setContentView(LayoutIds.activity_cropper);
		// The extras use the keys imgePath, imgeRotation and imgePoints, spelled this way; a
		// caller using other spellings gets null or 0.
		imagePath = getIntent().getStringExtra("imgePath");
		imageRotation = getIntent().getIntExtra("imgeRotation", 0);
		initialPoints = getIntent().getFloatArrayExtra("imgePoints");
		imageIsNew = getIntent().getBooleanExtra("imageIsNew", false);
		noMorePages = getIntent().getBooleanExtra("noAddingAnotherPage", false);
		// Read only on a fresh start; when the activity is recreated, savedInstanceState is
		// non-null and processEdges stays false. The extra is also removed from the intent.
		if (savedInstanceState == null) {
			processEdges = getIntent().getBooleanExtra("imgeProcessEdges", false);
			getIntent().removeExtra("imgeProcessEdges");
		}
		
		bottomToolBar = (BottomToolBar) findViewById(ViewIds.bottomToolBar);
		topNavigationBar = (TopNavigationBar) findViewById(ViewIds.topNavigationBar);
		cropImage = (CropImage) findViewById(ViewIds.cropImage);
		magnifierView = (MagnifierView) findViewById(ViewIds.magnifierView);
		
		cropImage.setImageRotation(imageRotation);
		cropImage.setImagePath(imagePath);
		// Caller points replace cropImage's points only when given; saved state may replace them
		// again in onRestoreInstanceState.
		if (initialPoints != null) {
			cropImage.setCropperPoints(initialPoints);
		}
		aspectPicker = new PageFormatPopup(this);

		// The magnifier draws cropImage itself, scaled, around each touch point.
		magnifierView.setMagnifiedView(cropImage);
		cropImage.setCropImageListener(new CropImageListener() {
			
			@Override
			public void onTouchRelease() {
				magnifierView.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onTouchAt(float x, float y) {
				magnifierView.setVisibility(View.VISIBLE);
				magnifierView.magnifyAt(x, y);
			}
			
			@Override
			public void onImageReady() {
				// Cleared after scheduling so a later ready event does not start another detection
				// run.
				if (processEdges) {
					scheduleProcessing();
					processEdges = false;
				}
			}
		});

		bottomToolBar.enableSelectAll();
		bottomToolBar.setListener(new ToolBarActions() {
			
			@Override
			public void onSelectAllAction() {
				cropImage.layoutViewRect();
				cropImage.invalidate();
			}
			
			// Only one processing run starts, and only when no edge detection is pending. If no
			// service is bound yet, the flag is reset so the user can retry.
			@Override
			public void onSaveAction() {
				if (!processing && canProcess) {
					processing = true;
					String imgeNewPath = MediaStorage.newPerspectiveImagePath();
					ServiceBinder service = ScanServiceManager.getInstance().getService();
					if (service != null) {
						// Rotation comes from cropImage, so rotations made in this activity are
						// included; a new output path is made on each save attempt.
						service.startOcr(imagePath, imgeNewPath, cropImage.getCropperPoints(), aspectRatio, cropImage.getImageRotation(), true);
					} else {
						processing = false;
					}
				}
			}
			
			@Override
			public void onRotateAction() {
				// Each tap turns the image by -90 degrees; further taps are dropped until the
				// rotation callback sets canRotate again.
				if (canRotate) {
					canRotate = false;
					cropImage.rotateImage(-90, new Runnable() {
						public void run() {
							canRotate = true;
						}
					});
				}
				
			}
		});

		topNavigationBar.setState(ToolMode.CROPPER);
		topNavigationBar.setTitle(getResources().getString(aspectMode.labelRes));
		topNavigationBar.setListener(new ToolLifecycleListener() {
			
			// In this bar the start callback leaves the activity cancelled and the cancel callback
			// opens the page-format picker.
			@Override
			public void onToolStart() {
				finishCancelled();
			}
			
			@Override
			public void onToolEnd() {
				
			}
			
			@Override
			public void onToolCancel() {
				aspectPicker.show(topNavigationBar, aspectMode, new PageFormatListener() {
					
					@Override
					public void onRatioChanged(PageFormat mode, float ratio) {
						// The title follows the picked format; the ratio takes effect at the next
						// save.
						aspectMode = mode;
						aspectRatio = ratio;
						topNavigationBar.setTitle(getResources().getString(aspectMode.labelRes));
					}
				});
				
			}
		});
		
	}
	/**
	 * The service is looked up when the 300 ms delay ends, not now. If none is bound then, the
	 * guard is released and any progress dialog hidden.
	 */
	final void scheduleProcessing() {
		if (canProcess) {
			canProcess = false;
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ServiceBinder service = ScanServiceManager.getInstance().getService();
					if (service != null) {
						service.startEdgeDetection(imagePath);
					} else {
						canProcess = true;
						hideProgress();
					}
					
				}
			}, 300l);
		}
	}
	/**
	 * Request code 1 is the one onActivityResult handles.
	 */
	final void openFilters(String imagePath) {
		Intent intent = new Intent(this, FiltersActivity.class);
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("noAddingAnotherPage", noMorePages);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// An OK result carries the filtered image path and whether another page should be
			// added; both are passed back to this activity's caller.
			if (resultCode == Activity.RESULT_OK) {
				finishWithResult(data.getStringExtra("imagePath"), data.getBooleanExtra("addAnotherPage", false));
			} else {
				processing = false;
			}
			break;
		
		default:
			break;
		}
	}
	/**
	 * Points and rotation are saved under statePoints and stateRotation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putFloatArray("statePoints", cropImage.getCropperPoints());
		outState.putInt("stateRotation", cropImage.getImageRotation());
	}
	
	/**
	 * Runs after onCreate, so saved points and rotation override the ones taken from the intent. A
	 * missing rotation becomes 0.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			float[] savedPoints = savedInstanceState.getFloatArray("statePoints");
			int savedRotation = savedInstanceState.getInt("stateRotation", 0);
			if (savedPoints != null) {
				cropImage.setCropperPoints(savedPoints);
			}
			cropImage.setImageRotation(savedRotation);
		}
		
	}
	
	
	/**
	 * A dialog fragment tagged dialog, such as one kept across recreation, is reused, and a new
	 * one is shown only if none exists. The message is reset on each call, including repeat calls.
	 */
	@SuppressLint("CommitTransaction") final void showProgress() {
		if (progressDialog == null) {
	        FragmentManager fragmentManager = getFragmentManager();
			// Create and show the dialog.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag("dialog");
			if (AppFlags.debugFlag) {
				System.out.println("Prev dialog state " + prev);
			}
			if (prev != null) {
				progressDialog = (ProgressDialogFragment) prev;
			}
			ft.addToBackStack(null);
	        if (progressDialog == null) {
	        	progressDialog = new ProgressDialogFragment();
	        	progressDialog.show(ft, "dialog");
	        }
		}
		progressDialog.setMessageResId(StringResources.processing_image);
		progressDialog.setProgressMessage(null);
	}

	/**
	 * Dismisses both the held dialog and any fragment still tagged dialog, so a dialog from a
	 * previous instance also goes. With nothing shown, nothing is dismissed.
	 */
	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			((ProgressDialogFragment) prev).dismiss();
			ft.remove(prev);
			ft.commit();
		}
	}
	/**
	 * The result path goes back under imgePath, while FiltersActivity returned it under imagePath.
	 */
	private void finishWithResult(String imagePath, boolean addAnotherPage) {
		Intent intent = new Intent();
		intent.putExtra("imgePath", imagePath);
		intent.putExtra("addAnotherPage", addAnotherPage);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Used for both the back key and the bar's start callback.
	 */
	final void finishCancelled() {
		this.setResult(Activity.RESULT_CANCELED);
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Unbound on every pause; onResume binds again and replaces the listeners.
		ScanServiceManager.getInstance().unbindWorkerService(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MediaStorage.init(this);
		// Any progress dialog left from before the pause is cleared. Work from that run does not
		// report back to this instance, so the flags it holds are released.
		hideProgress();
		canProcess = true;
		processing = false;
		ScanServiceManager.getInstance().bindWorkerService(this);
		// Both listeners are replaced on each resume so they refer to this instance.
		ScanServiceManager.getInstance().setListener(new OcrListener() {
			
			@Override
			public void onProcessing() {
				showProgress();
			}
			
			@Override
			public void onOcrResult(final String imagePath, int ocrStatus) {
				// Posted to the handler so openFilters runs on the main thread, whatever thread
				// delivers the result.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						openFilters(imagePath);
					}
				});
				
			}
		});
		ScanServiceManager.getInstance().setBubble(new EdgeListener() {

			@Override
			public void onProcessing() {
				showProgress();
			}

			@Override
			public void onEdgesDetected(float[] result) {
				// A null result leaves the points unchanged, but the dialog is still hidden and
				// canProcess released below.
				if (result != null) {
					// Detection reads the file as stored; the cropper shows it turned.
					MatrixRotator.rotatePoints(result, cropImage.getImageRotation());
					cropImage.setCropperPoints(result);
				}
				handler.post(new Runnable() {
					public void run() {
						cropImage.invalidate();
						hideProgress();
						canProcess = true;
					};
				});
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		MediaStorage.init(this);
	}
	@Override
	public void finish() {
		// The bitmap is dropped from cropImage before finishing.
		cropImage.setBitmap(null);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts: it closes the picker if it is open, and otherwise
		// cancels. Repeated back events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(aspectPicker.isShowing()) {
				aspectPicker.dismiss();
			} else {
				finishCancelled();
			}
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	    return true;
	}
	
}
