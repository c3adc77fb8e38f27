/*
 * Shows a bitmap loaded from an image path, with a crop overlay whose handles the user drags. When
 * the base view reports a view rectangle, the image is reloaded at that size with the current
 * rotation. The fitted image rectangle then sizes the overlay and becomes the origin for overlay
 * coordinates. Touches are shifted into that image-local space, and each draw paints the overlay
 * clipped to the image. A CropImageListener hears when the image is ready and, after every draw,
 * where the selected point lies.
 */
package si.evlarix.myscans.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.views.MyBitmapView;
import si.evlarix.res.ColorResourceIds;

public class CropImage extends MyBitmapView {

    /**
     * Receives the overlay's selected point as fractions of image width and height. A first value
     * of Float.MIN_VALUE is treated as no selection.
     */
    private float[] touchPoints = new float[2];
    private CropImageListener listener;
    private String imagePath;
    private float handleSize;
    private Paint outlinePaint;
    private Paint gridPaint;
    private Paint backgroundPaint;
    /**
     * The angle in degrees that is applied when the bitmap is loaded.
     */
    private int rotation = 0;

    CropOverlay cropOverlay;

    RectF imageBounds;
    float lastTouchX, lastTouchY;

    public CropImage(Context context) {
        super(context);
    }

    public CropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initPaints() {
        super.initPaints();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        float density = getResources().getDisplayMetrics().density;

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(getResources().getColor(ColorResourceIds.imageCropOutlineColor));
        gridPaint = new Paint();
        // Dash and gap lengths scale with screen density to 10 and 6 dp.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10 * density, 6 * density}, 0));
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(getResources().getColor(ColorResourceIds.imageCropOutlineGridColor));

        backgroundPaint = new Paint();
        gridPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xff000000);

        cropOverlay = new CropOverlay();
        imageBounds = new RectF();
        setMargins(0.01f, 0.01f);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // DOWN picks a handle in image-local coordinates. MOVE drags by the offset
                        // since the previous event, so the last position is updated every time. UP
                        // drops the selection. Every event triggers a redraw.
                        cropOverlay.selectHandle(event.getX() - imageBounds.left, event.getY() - imageBounds.top);
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        cropOverlay.dragSelected(event.getX() - lastTouchX, event.getY() - lastTouchY);
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        cropOverlay.clearSelection();
                        break;
                }

                invalidate();
                return false;
            }
        });
    }

    public void setCropImageListener(CropImageListener listener) {
        this.listener = listener;
    }

    public void setCropperPoints(float[] points) {
        cropOverlay.setNormalizedPoints(points);
    }

    public void layoutViewRect() {
        cropOverlay.reset();
    }

    public float[] getCropperPoints() {
        return cropOverlay.getNormalizedPoints();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        float viewSize = getWidth() < getHeight() ? getWidth() : getHeight();
        float imageSize = getWidth() > getHeight() ? getWidth() : getHeight();
        // Handles are 2.8% of the longer view side. A 1000 by 600 view gives 28-pixel handles and
        // an outline width of 1.96 pixels in onDraw.
        handleSize = imageSize * 0.028f;
    }

    public void rotateImage(int r, Runnable onDone) {
        if (getBitmap() != null) {
            if(AppFlags.debugFlag)
                System.out.println("Old rotation " + rotation);
            // Normalized into 0 to 359: from 0, a turn of -90 gives 270. Without a bitmap nothing
            // happens, and onDone is never passed on.
            rotation += r;
            rotation = (rotation + 360) % 360;
            if(AppFlags.debugFlag)
                System.out.println("New rotation " + rotation);
            float bitmapWidth = getBitmap().getWidth();
            float bitmapHeight = getBitmap().getHeight();
            // The short side divided by the long side, for example 0.75 for an 800 by 600 bitmap.
            float flipScale = (bitmapWidth > bitmapHeight ? bitmapHeight : bitmapWidth)
                    / (bitmapWidth > bitmapHeight ? bitmapWidth : bitmapHeight);
            float flipRel = getBitmap().getHeight();


            cropOverlay.rotate(r);
            relayout();
            animateToRotation(r,flipScale,flipRel,onDone);
        }
    }

    /**
     * Only records the angle, so -90 becomes 270. The angle is applied when onViewRectChanged next
     * loads the bitmap.
     */
    public void setImageRotation(int rotation) {
        this.rotation = rotation;
        this.rotation = (this.rotation + 360) % 360;
        if(AppFlags.debugFlag)
            System.out.println("Starting rotation " + this.rotation);
    }

    public int getImageRotation() {
        return rotation;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        if(AppFlags.debugFlag)
            System.out.println("Set image path to cropper " + this.imagePath);
    }

    @Override
    public void onViewRectChanged(RectF rect) {
        if(AppFlags.debugFlag)
            System.out.println("Drawing calculated space " + imagePath);
        // Nothing loads until setImagePath has supplied a path. onImageReady fires after each
        // load.
        if (imagePath != null) {
            setBitmap(null);
            setBitmap(ImageUtils.loadScaledBitmap(imagePath, rect.width(), rect.height(), rotation));
            if (listener != null)
                listener.onImageReady();
        }
    }

    @Override
    public void onFitRectChanged(RectF rect) {
        // Copied so the overlay origin does not follow later changes to the caller's rect. The
        // overlay gets the size truncated to whole pixels.
        imageBounds = new RectF(rect);
        cropOverlay.setSize((int) imageBounds.width(), (int) imageBounds.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        canvas.save();
        // The overlay is drawn in image-local coordinates, which match the touch coordinates, and
        // is clipped to the image. restore undoes both the clip and the translation.
        canvas.clipRect(imageBounds);
        canvas.translate(imageBounds.left, imageBounds.top);
        cropOverlay.draw(canvas, outlinePaint, gridPaint, backgroundPaint, 0.07f * handleSize, handleSize);
        canvas.restore();
        cropOverlay.fillSelectedRatio(touchPoints);

        // Ratios map back to view coordinates: with left 20 and width 400, a ratio of 0.5 gives x
        // 220. This runs on every draw, so the listener is called once per frame.
        if (touchPoints[0] != Float.MIN_VALUE) {
            if (listener != null)
                listener.onTouchAt(
                        imageBounds.left + touchPoints[0] * imageBounds.width(),
                        imageBounds.top + touchPoints[1] * imageBounds.height()
                );
        } else {
            if (listener != null)
                listener.onTouchRelease();
        }
    }
}
