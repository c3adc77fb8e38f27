/*
 * Shows a scaled and rotated copy of a background image with a crop overlay drawn on top, and
 * reports where the overlay's active handle is. setImageBg stores the source bitmap, and
 * updateBitmap rebuilds the displayed bitmap from it at the current rotation; nothing is shown
 * until a background image is set. setCropRect sizes the overlay to the crop rectangle, and onDraw
 * draws the overlay in that rectangle's local coordinates. After each draw the active handle is
 * converted back to view coordinates for CropImageListener. The rotation field is shared by
 * updateBitmap and rotate, and both keep it between 0 and 359.
 */
package si.evlarix.myscans.takephoto.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.core.Mat;

import si.evlarix.myscans.R;
import si.evlarix.myscans.utils.BitmapUtils;
import si.evlarix.myscans.utils.DebugFlags;
import si.evlarix.myscans.views.MyBitmapView;

/**
 * Crop image on the canvas
 */
public class CropImage extends MyBitmapView {
   //
   // INTERNALS
   //


   CropOverlay overlay;
   /**
    * Area of the view that the overlay is clipped to and positioned in; setCropRect replaces it
    * with a copy.
    */
   RectF cropRect;
   private CropImageListener listener;

   /**
    * Derived from the view's longer side in onLayout, so handles and outline scale with screen
    * size.
    */
   private float handleSize;
   /**
    * Reused buffer for the active handle as fractions of the crop rectangle; Float.MIN_VALUE in
    * slot 0 means no handle is active.
    */
   private float normalizedPoint[] = new float[2];

   // Paints for properly drawing the data
   private Paint outlinePaint;
   private Paint gridPaint;
   private Paint shadePaint;

   float offsetX;
   float offsetY;

   // rotation to apply to the image around its center point
   private int rotation = 0;

   /**
    * Full-size source image; the displayed bitmap is always derived from it and never drawn
    * directly.
    */
   private Bitmap imageBg;

   //
   // ACCESSORS
   //

   public float[] getCropperPoints() {
      return overlay.getPoints();
   }

   public int getImageRotation() {
      return rotation;
   }

   //
   // OVERRIDEN METHODS
   //

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      // Overlay related drawing
      canvas.save();

      // Clipping keeps overlay drawing inside the image area, and the translate lets the overlay
      // use coordinates relative to the crop rectangle.
      canvas.clipRect(cropRect);
      canvas.translate(cropRect.left, cropRect.top);

      // Draw an overlay
      overlay.draw(
              canvas,
              outlinePaint,
              gridPaint,
              shadePaint,
              handleSize * 0.07f,
              handleSize
      );

      canvas.restore();

      // Report the active point in view coordinates
      overlay.getActivePoint(normalizedPoint);
      // Normalized values become view coordinates: with left 10, width 500 and x 0.5, the listener
      // gets 10 + 0.5 * 500 = 260.
      if (normalizedPoint[0] != Float.MIN_VALUE && listener != null) {
         listener.onCropMoved(
                 cropRect.left + normalizedPoint[0] * cropRect.width(),
                 cropRect.top + normalizedPoint[1] * cropRect.height()
         );
      }
      else if (listener != null) {
         listener.onCropLost();
      }
   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      //noinspection SuspiciousNameCombination
      float w = (getWidth() < getHeight()) ? getWidth() : getHeight();
      float h = (getWidth() > getHeight()) ? getWidth() : getHeight();
      // w is the shorter side and h the longer, so this is always 2.8% of the longer side: a
      // 1080x1920 view gives 1920 * 0.028 = 53.76.
      handleSize = (w > h ? w : h) * 0.028f;
   }

   //
   // PUBLIC API
   //

   public void setCropImageListener(CropImageListener listener) {
      this.listener = listener;
   }

   public void setCropperPoints(float points[]) {
      overlay.setPoints(points);
   }

   public void setImageBg(Bitmap imageBg) {
      this.imageBg = imageBg;
   }

   public void setImageRotation(int rotation) {
      this.rotation = rotation;

      // Make sure that the rotation is in the 0-360 domain
      this.rotation = (this.rotation + 360) % 360;

      if (DebugFlags.DEBUG) {
         System.out.println("Starting rotation " + this.rotation);
      }
   }

   /**
    * Both bitmaps are recycled before the references are dropped, so neither may be used by the
    * caller afterwards.
    */
   public void clearImage() {
      // Clear old background image
      if (imageBg != null && !imageBg.isRecycled()) {
         imageBg.recycle();
      }
      imageBg = null;

      // Clear old on canvas
      Bitmap bitmap = getBitmap();
      if (bitmap != null && !bitmap.isRecycled()) {
         bitmap.recycle();
      }

      super.setBitmap(null);
   }

   public void resetOverlay() {
      overlay.reset();
   }

   public void setImageBg(Mat imageBg) {
      // RGB_565 stores no alpha channel, using 16 bits per pixel.
      setImageBg(BitmapUtils.matToBitmap(imageBg, Bitmap.Config.RGB_565));
   }

   //
   // PROTECTED API

   @Override
   public void init() {
      super.init();

      // Software layer
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);

      // Screen density
      float scale = getResources().getDisplayMetrics().density;

      // Outline frame
      outlinePaint = new Paint();
      outlinePaint.setAntiAlias(true);
      outlinePaint.setColor(getResources().getColor(R.color.imageCropOutlineColor));

      // Outline grid
      gridPaint = new Paint();
      // Dash and gap lengths are multiplied by the screen density, so the pattern looks the same
      // on every display.
      gridPaint.setPathEffect(new DashPathEffect(new float[] { 10 * scale, 6 * scale }, 0));
      gridPaint.setAntiAlias(true);
      gridPaint.setColor(getResources().getColor(R.color.imageCropOutlineGridColor));

      // Shade
      shadePaint = new Paint();
      gridPaint.setAntiAlias(true);
      shadePaint.setColor(Color.BLACK);

      overlay = new CropOverlay();
      cropRect = new RectF();

      // Leaves a margin of 1% on each axis around the image.
      setMarginFactors(0.01f, 0.01f);

      // Touch listener for this view
      setOnTouchListener(new CropTouchListener(this));
   }

   @Override
   public void updateBitmap(RectF r) {
      // Input image needs to be set before this method will work
      if (imageBg == null) {
         // Without a source image there is nothing to scale, and the listener is not told about a
         // reset.
         return;
      }

      // Clear old
      setBitmap(null);

      // The requested rectangle sets the target size, and the stored rotation is applied during
      // scaling.
      setBitmap(BitmapUtils.scaleAndRotate(imageBg, r.width(), r.height(), rotation));

      // Report
      if (listener != null) {
         listener.onCropReset();
      }
   }

   //
   // CONSTRUCTORS
   //

   public CropImage(Context context) {
      super(context);
   }

   public CropImage(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CropImage(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public void rotate(int rotation, Runnable callback) {
      // With no bitmap shown, the rotation is left unchanged and the callback is never run.
      if (getBitmap() == null) {
         return;
      }

      if (DebugFlags.DEBUG) {
         System.out.println("Old rotation " + this.rotation);
      }

      // Adds the change to the stored angle; the overlay and the animation get only the change
      // itself.
      this.rotation += rotation;

      // Make sure that the rotation is in 0-360 domain
      this.rotation = (this.rotation + 360) % 360;

      if (DebugFlags.DEBUG) {
         System.out.println("New rotation " + this.rotation);
      }

      // Calculate the current aspect ratio
      float W = getBitmap().getWidth();
      float H = getBitmap().getHeight();
      float w = (W > H ? H : W);
      float h = (W > H ? W : H);
      // Short side divided by long side, so the ratio is at most 1 whatever the orientation, e.g.
      // 3000x4000 gives 0.75.
      float aspectRatio = w / h;
      float bottomLeftX = getBitmap().getHeight();

      overlay.rotate(rotation);

      prepareRotation();
      animateRotation(rotation, aspectRatio, bottomLeftX, callback);
   }

   @Override
   public void setCropRect(RectF r)  {
      // Copying means later changes to the caller's rectangle do not move the overlay.
      this.cropRect = new RectF(r);

      // Fractional sizes are truncated to whole pixels.
      overlay.setSize((int) cropRect.width(), (int) cropRect.height());
   }


   //
   // INNER CLASSES
   //

   public interface CropImageListener {
      void onCropMoved(float x, float y);
      void onCropLost();
      void onCropReset();
   }
}
