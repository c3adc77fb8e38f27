/*
 * Draws a circular loupe showing another view enlarged around a focus point. init creates the
 * paints, the clip path and the border drawable, and onLayout sizes the circle from the view's
 * smaller side. onDraw moves the origin to the view's center, clips to the circle, scales by scale
 * and shifts the focus point to the center before drawing the magnified view. setFocusPoint stores
 * the point and calls snapToCorner, which animates the loupe to a different corner when the focus
 * point lands in the corner the loupe is in. setMagnifiedView must be called before setFocusPoint,
 * because snapToCorner divides by that view's size.
 */
package si.evlarix.myscans.takephoto.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import si.evlarix.myscans.R;

public class MagnifierView extends View {
   //
   // CONSTANTS
   //

   /**
    * Screen corner enumeration
    */
   public enum Corner {
      /**
       * Offsets multiply the magnified view's width and height: 0 keeps the loupe at the near
       * edge, 1 moves it to the far edge.
       */
      TOP_LEFT(0, 0),
      BOTTOM_LEFT(0, 1),
      /**
       * No bottom-right entry exists, so a focus point in that quarter matches no corner and never
       * moves the loupe.
       */
      TOP_RIGHT(1, 0);

      int offsetX;
      int offsetY ;

      private Corner(int offsetX, int offsetY) {
         this.offsetX = offsetX;
         this.offsetY = offsetY;
      }
   }

   //
   // DATA
   //

   private float radius;               // radius for circle part
   /**
    * A factor of 2 shows the content at twice its size.
    */
   private float scale = 2;            // scaling of the magnified view
   /**
    * Zero disables the center dot drawn in onDraw.
    */
   private float centerCircleSize = 0; // center circle size
   /**
    * Corner the loupe currently occupies; snapToCorner replaces it when the focus point reaches
    * it.
    */
   private Corner anchor = Corner.TOP_LEFT;
   /**
    * Focus in the magnified view's coordinates, placed at the loupe's center when drawn.
    */
   private float[] focusPoint = new float[2];

   //
   // INTERNALS
   //

   // Paint
   private Paint ringPaint;
   private Paint centerPaint;
   /**
    * SRC_IN keeps source pixels only where the layer already has content.
    */
   private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

   // Path for clipping magnifier
   private Path circlePath;

   // View to be displayed
   private View magnifiedView;

   // Listener
   private MagnifierListener listener;

   // Border drawable
   private Drawable loopDrawable;

   //
   // OVERRIDEN METHODS
   //

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      if (!canvas.isHardwareAccelerated()) {
         // Moves the origin to the center, so the clip circle, the border bounds and the center
         // dot can all be centered on (0, 0).
         canvas.translate(getWidth() / 2, getHeight() / 2);

         // Handle clamping manually for non hardware accelerated devices
         canvas.save();
         canvas.clipPath(circlePath, Region.Op.INTERSECT);
         // Fills the circle first, so parts of the loupe beyond the magnified view's edges show
         // dark gray.
         canvas.drawColor(Color.DKGRAY);

         // Scale and move to the focus point
         canvas.scale(scale, scale);
         // Combined with the scale, this puts the focus point at the center: focus (300, 400) at
         // scale 2 ends up at (0, 0).
         canvas.translate(-focusPoint[0], -focusPoint[1]);

         if (magnifiedView != null) {
            // The start and end callbacks bracket the drawing of the magnified view.
            if (listener != null) {
               listener.onDrawStart();
            }

            magnifiedView.draw(canvas);

            if (listener != null) {
               listener.onDrawEnd();
            }
         }

         // Undoes the clip, scale and focus shift, but keeps the centering done before save, so
         // the border stays centered.
         canvas.restore();

         // Finally, draw the border around it
         loopDrawable.draw(canvas);
      }
      else {
         // Draw into a separate layer
         int savedLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

         ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
         canvas.drawCircle(100, 100, 100, ringPaint);

         ringPaint.setXfermode(xfermode);

         if (magnifiedView != null) {
            magnifiedView.draw(canvas);
         }

         ringPaint.setXfermode(null);

         // Export the rounded canvas result into the canvas
         canvas.restoreToCount(savedLayer);
      }

      // Draw center point
      if (centerCircleSize > 0) {
         // Size is a diameter in focus-view units, so it is halved and scaled like the magnified
         // content.
         canvas.drawCircle(0, 0, centerCircleSize/2 * scale, centerPaint);
      }
   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      int w = getWidth();
      int h = getHeight();
      int smaller = (w < h) ? w : h;
      int bigger = (w > h) ? w : h;
      // Circle diameter is 90% of the smaller side: a 200x240 view gives realRadius 90.
      float realRadius = smaller * 0.9f * 0.5f;

      // The clip circle is 5% smaller than the border, e.g. 85.5 against 90, so content stays
      // inside the border.
      radius = realRadius * 0.95f;
      // Bounds are centered on the origin because the border is drawn after the canvas is moved to
      // the view's center.
      loopDrawable.setBounds(
            -(int)realRadius,
            -(int)realRadius,
            (int)realRadius,
            (int)realRadius
      );

      // Reset current path
      circlePath.reset();
      // The old circle is cleared first, or each layout would add another circle to the path.
      circlePath.addCircle(0, 0, radius, Path.Direction.CCW);
   }

   //
   // LISTENER API
   //

   /**
    * Magnifier listener
    */
   public interface MagnifierListener {
      void onDrawStart();
      void onDrawEnd();
   }

   //
   // PUBLIC API
   //

   public void setCenterCircleSize(float size) {
      centerCircleSize = size;
   }

   public void setMagnifiedView(View view) {
      this.magnifiedView = view;
   }

   public void setMagnifierListener(MagnifierListener listener) {
      this.listener = listener;
   }

   //
   // PROTECTED API
   //

   private void init() {
      // A software layer means the canvas in onDraw normally reports no hardware acceleration, so
      // the clip-path branch runs.
      this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

      // Initial radius
      radius = 100;

      // Ring paint
      ringPaint = new Paint();
      ringPaint.setAntiAlias(true);

      // Paint for the center point
      centerPaint = new Paint();
      centerPaint.setAntiAlias(true);
      centerPaint.setColor(Color.LTGRAY);
      centerPaint.setStyle(Paint.Style.FILL);

      // Create a circle path
      circlePath = new Path();
      circlePath.addCircle(0, 0, radius, Path.Direction.CCW);

      // Loop drawable
      loopDrawable = getContext()
            .getResources()
            .getDrawable(R.drawable.loop);

      this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
   }

   public void setFocusPoint(float x, float y) {
      // Runs before the point is stored, so the corner check uses the new position.
      snapToCorner(x, y);

      focusPoint[0] = x;
      focusPoint[1] = y;

      invalidate();
   }

   public void snapToCorner(float x, float y) {
      // Check if we need to move the view
      int closestOffsetX = Math.round(x / magnifiedView.getWidth());
      int closestOffsetY = Math.round(y / magnifiedView.getHeight());

      Corner closestCorner = null;
      for (Corner c : Corner.values()) {
         if (c.offsetX == closestOffsetX && c.offsetY == closestOffsetY) {
            closestCorner = c;
            break;
         }
      }

      // Move to another corner if the point is in the magnifier's corner
      if (closestCorner == anchor) {
         // Offset is 1 or 2 of the 3 corners, so the new index always differs from the current
         // one.
         int offset = (1 + (int)(Math.random() * (Corner.values().length - 1)));
         // Wraps the index: TOP_LEFT (0) plus 2 gives TOP_RIGHT (2).
         int index = (closestCorner.ordinal() + offset) % Corner.values().length;

         anchor = Corner.values()[index];

         // At far-edge corners the loupe's own size is subtracted, so its right or bottom edge
         // lines up with the magnified view's edge; Y also adds the magnified view's own top
         // position.
         animate()
               .translationX(anchor.offsetX * magnifiedView.getWidth() - ((anchor.offsetX == 0) ? 0 : getWidth()))
               .translationY(magnifiedView.getY() + anchor.offsetY * magnifiedView.getHeight() - ((anchor.offsetY == 0) ? 0 : getHeight()))
               .start();
      }
   }

   //
   // CONSTRUCTORS
   //

   public MagnifierView(Context context) {
      super(context);
      init();
   }

   public MagnifierView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public MagnifierView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init();
   }
}
