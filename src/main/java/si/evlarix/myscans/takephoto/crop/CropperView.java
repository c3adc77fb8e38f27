/*
 * Screen pane for cropping a captured image: it inflates a layout with a bottom toolbar, a top
 * navigation bar, a CropImage and a MagnifierView, and connects their listeners to helper classes
 * that hold this view. setImage stores the source Mat, the corner points and the rotation, shows a
 * progress dialog and starts a background CropRunnable. startProcessing starts a ProcessRunnable
 * on its own thread, guarded by canProcess. The Back key closes the loading popup if it is showing
 * and otherwise cancels. reset frees the image memory and the native Mat. Results go out through
 * CropperListener.
 */
package si.evlarix.myscans.takephoto.crop;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.opencv.core.Mat;

import si.evlarix.myscans.R;
import si.evlarix.myscans.popups.LoadingDialog;
import si.evlarix.myscans.takephoto.TakePhotoActivity;
import si.evlarix.myscans.utils.DialogUtils;
import si.evlarix.myscans.views.BottomToolBar;
import si.evlarix.myscans.views.TopNavigationBar;

public class CropperView extends RelativeLayout implements TakePhotoActivity.PreviewPane {
   //
   // INTERNALS
   //

   protected BottomToolBar toolBar;
   TopNavigationBar navBar;
   CropImage cropImage;
   MagnifierView magnifier;
   private Handler handler;
   Dialog progressDialog;

   /**
    * Initial auto-rotate preference; setImage hands its own flag straight to the load thread
    * instead.
    */
   boolean autoRotate = true;
   /**
    * One-shot guard for startProcessing; stays false until something sets it back.
    */
   boolean canProcess = true;
   boolean pending;

   LoadingDialog popup;

   //
   // DATA
   //

   LoadingDialog.CropMode cropMode = LoadingDialog.CropMode.AUTO;
   /**
    * Aspect ratio of the initial crop mode, captured when the view is built.
    */
   float ratio = cropMode.getRatio();
   boolean processing = false;

   private int rotation;

   // Reference to the image
   Mat sourceMat;
   /**
    * Corner points passed in with the image, kept as given.
    */
   float points[];

   //
   // SCALE PREFERENCES
   //

   private MagnifierView.Corner anchor = MagnifierView.Corner.TOP_LEFT;

   // Listener
   CropperListener cropListener;

   //
   // OVERRIDEN METHODS
   //

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         // Only the first key-down acts; auto-repeat events fall through to the default handling.
         if (event.getRepeatCount() == 0) {
            if (popup.isShowing()) {
               popup.dismiss();
               return true;
            }
            else {
               cancel();
               return true;
            }
         }
      }

      return super.onKeyDown(keyCode, event);
   }

   //
   // PUBLIC API
   //

   public void setCropperViewListener(CropperListener listener) {
      cropListener = listener;
   }

   //
   // PROTECTED API
   //

   private void initViews() {
      handler = new Handler();

      LayoutInflater
              .from(getContext())
              .inflate(R.layout.take_picture_cropper, this, true);
      // Fills the parent on both axes.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.MATCH_PARENT
      );
      setLayoutParams(layoutParams);

      toolBar = (BottomToolBar) findViewById(R.id.bottomToolBar);
      navBar = (TopNavigationBar) findViewById(R.id.topNavigationBar);
      cropImage = (CropImage) findViewById(R.id.cropImage);
      magnifier = (MagnifierView) findViewById(R.id.magnifierView);

      // rotation still has its default of 0 here, because this runs from the constructors before
      // any image is set.
      cropImage.setImageRotation(rotation);

      // loading popup
      popup = new LoadingDialog(getContext());

      // magnifier
      magnifier.setMagnifiedView(cropImage);

      // Handle movements in the crop image reach this view through the helper listener.
      cropImage.setCropImageListener(new CropperCropListener(this));

      // init bottom toolbar
      toolBar.init();

      toolBar.setListener(new BottomToolBarListener(this));

      // initialize top toolbar
      navBar.setState(TopNavigationBar.State.CROPPER);
      // The title comes from the current crop mode's string resource.
      navBar.setTitle(getResources().getString(cropMode.titleRes));
      navBar.setListener(new NavigationListener(this));
   }

   final void showProgress() {
      // Creates the dialog only once, so calling this again while it exists shows no second
      // dialog.
      if (progressDialog == null) {
         progressDialog = DialogUtils.showProgressDialog(
                 getContext(),
                 "",
                 getResources().getString(R.string.processing_image),
                 false
         );
      }
   }

   final void startProcessing() {
      if (!canProcess) {
         return;
      }

      // Cleared before the thread starts, so a second tap returns early instead of starting
      // another worker.
      canProcess = false;

      // Show process dialog
      showProgress();

      // Start actual thread
      new Thread(new ProcessRunnable(this)).start();
   }

   /**
    * The canvas bitmap is released before the listener is told, so the image is no longer on
    * screen when the listener runs.
    */
   final void cancel() {
      // Clear canvas to free resources
      clearBitmap();

      if (cropListener != null) {
         cropListener.onCropCancelled();
      }
   }

   final void scheduleReset() {
      // Runs the reset 300 ms later on the UI thread instead of right away.
      postDelayed(new ResetRunnable(this), 300);
   }

   //
   // PUBLIC API
   //

   public void clearBitmap() {
      cropImage.setBitmap(null);
   }

   public void setImage(Mat content, float points[], int rotation, boolean autoRotate) {
      this.points = points;
      this.sourceMat = content;
      this.rotation = rotation;

      // The crop image needs the rotation before the load thread builds its bitmap.
      cropImage.setImageRotation(this.rotation);

      // Show progress
      showProgress();

      // Load the image in the background
      new Thread(new CropRunnable(this, autoRotate)).start();

      // Runs right after the thread starts, without waiting for the load to finish.
      processing = false;
   }

   public void reset() {
      // Drops the rotation so the next image starts unrotated unless setImage sets a new value.
      rotation = 0;

      // Clear any image associated with this view
      cropImage.clearImage();

      if (sourceMat != null) {
         // Frees the Mat's native memory; setting the field to null afterwards stops it from being
         // released a second time.
         sourceMat.release();
         sourceMat = null;
      }
   }

   /**
    * Pause and resume need no work here.
    */
   @Override
   public void onPause() {
   }

   @Override
   public void onResume() {
   }

   //
   // CONSTRUCTORS
   //

   public CropperView(Context context) {
      super(context);
      initViews();
   }

   public CropperView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initViews();
   }

   public CropperView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initViews();
   }

   //
   // INNER CLASSES
   //

   public interface CropperListener {
      void onCropped(Mat image);
      void onCropCancelled();
   }
}
