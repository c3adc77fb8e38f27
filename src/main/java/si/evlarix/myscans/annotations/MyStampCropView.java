/*
 * Shows a bitmap inside the inherited fitRect and overlays a resizable selection rectangle with
 * four edge handles and four corner drawables; in erase mode, touches instead clear round spots of
 * pixels in the bitmap itself. onTouchEvent branches on eraseMode: erase touches are mapped from
 * view coordinates into bitmap pixels and erased, while resize touches pick a handle on down and
 * pass each move delta to moveSelection, which clamps it and calls layoutViewRect to place every
 * handle and hit box relative to the selection centre. animateFitPage rotates the bitmap and
 * carries the selection across as fractions of fitRect, and getCroppedBitmap maps the selection
 * back into bitmap pixels. The drawables, hit boxes, selection and eraser paint are all null until
 * initPaints runs.
 */
package si.evlarix.myscans.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.views.MyPdfImageView;
import si.evlarix.res.DrawableIds;

public class MyStampCropView extends MyPdfImageView {

	private boolean eraseMode = false;
	private StampListener listener;
	private Handler uiHandler;
	/**
	 * When false, onDraw skips the handles and corners; animateFitPage clears it while rotating.
	 */
	private boolean overlayVisible = true;

	public MyStampCropView(Context context) {
		super(context);
	}

	public MyStampCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyStampCropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initPaints() {
		super.initPaints();
		// A Handler built without a Looper binds to the looper of the thread that creates it;
		// animateFitPage posts its rotation work here.
		uiHandler = new Handler();
		setEmptyBitmapThumb(null);
		leftTouchArea = new RectF();
		topTouchArea = new RectF();
		rightTouchArea = new RectF();
		bottomTouchArea = new RectF();
		cornerBottomLeft = getContext().getResources().getDrawable(DrawableIds.stamp_crop_bl);
		cornerTopLeft = getContext().getResources().getDrawable(DrawableIds.stamp_crop_tl);
		cornerTopRight = getContext().getResources().getDrawable(DrawableIds.stamp_crop_tr);
		cornerBottomRight = getContext().getResources().getDrawable(DrawableIds.stamp_crop_br);
		grayBottomLeft = getContext().getResources().getDrawable(DrawableIds.stamp_crop_bl_gray);
		grayTopLeft = getContext().getResources().getDrawable(DrawableIds.stamp_crop_tl_gray);
		grayTopRight = getContext().getResources().getDrawable(DrawableIds.stamp_crop_tr_gray);
		grayBottomRight = getContext().getResources().getDrawable(DrawableIds.stamp_crop_br_gray);
		horizontalResizeLeft = getContext().getResources().getDrawable(DrawableIds.stamp_crop_resize_icon_h);
		horizontalResizeRight = getContext().getResources().getDrawable(DrawableIds.stamp_crop_resize_icon_h);
		verticalResizeTop = getContext().getResources().getDrawable(DrawableIds.stamp_crop_resize_icon_v);
		verticalResizeBottom = getContext().getResources().getDrawable(DrawableIds.stamp_crop_resize_icon_v);

		// Each resize icon gets its intrinsic size at the origin, so centerDrawable, which reads
		// the current bounds size, can later move it without resizing it.
		horizontalResizeLeft.setBounds(0, 0, horizontalResizeLeft.getIntrinsicWidth(), horizontalResizeLeft.getIntrinsicHeight());
		horizontalResizeRight.setBounds(0, 0, horizontalResizeRight.getIntrinsicWidth(), horizontalResizeRight.getIntrinsicHeight());
		verticalResizeTop.setBounds(0, 0, verticalResizeTop.getIntrinsicWidth(), verticalResizeTop.getIntrinsicHeight());
		verticalResizeBottom.setBounds(0, 0, verticalResizeBottom.getIntrinsicWidth(), verticalResizeBottom.getIntrinsicHeight());

		// Hit boxes are larger than the icons: 2x wide and 3x tall for the side handles, 3x wide
		// and 2x tall for top and bottom, so a 20x20 icon gets a 40x60 box; only the size is set
		// here and centerRect places it later.
		leftTouchArea.set(0, 0, horizontalResizeLeft.getIntrinsicWidth() * 2, horizontalResizeLeft.getIntrinsicHeight() * 3);
		rightTouchArea.set(0, 0, horizontalResizeRight.getIntrinsicWidth() * 2, horizontalResizeRight.getIntrinsicHeight() * 3);
		topTouchArea.set(0, 0, verticalResizeTop.getIntrinsicWidth() * 3, verticalResizeTop.getIntrinsicHeight() * 2);
		bottomTouchArea.set(0, 0, verticalResizeBottom.getIntrinsicWidth() * 3, verticalResizeBottom.getIntrinsicHeight() * 2);

		// An empty selection is the signal onFitRectChanged uses to fill it with the whole
		// fitRect.
		selection = new RectF();

		eraserPaint = new Paint();
		eraserPaint.setColor(Color.TRANSPARENT);
		eraserPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Starting width only; onDraw resets it to a fifteenth of the bitmap width on every draw.
		eraserPaint.setStrokeWidth(100);
		// CLEAR sets destination pixels to transparent whatever the paint colour, so shapes drawn
		// with this paint cut holes in the bitmap.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

	}

	public void setMyStampCropViewListener(StampListener listener) {
		this.listener = listener;
	}

	public void setMode(boolean eraseMode) {
		this.eraseMode = eraseMode;
		invalidate();
	}

	/**
	 * Scales the eraser width from bitmap pixels to view pixels by fitRect width over bitmap
	 * width: a 100 px stroke on a 1000 px bitmap shown 500 px wide is 50 on screen. Needs a bitmap
	 * to be set.
	 */
	public float getEraserSizeOnScreen() {
		float width = eraserPaint.getStrokeWidth();
		float imageWidth = getBitmap().getWidth();
		float widthOnScreen = width * (fitRect.width() / imageWidth);
		return widthOnScreen;
	}

	@Override
	public void onFitRectChanged(RectF fitRect) {
		// Only an empty selection is filled, so later fitRect changes leave a selection the user
		// has already sized; animateFitPage sets it explicitly instead.
		if (selection.height() == 0 || selection.width() == 0) {
			selection.set(fitRect);
			layoutViewRect();
		}
	}

	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Accumulated turn in degrees, kept in 0..359 by animateFitPage.
	 */
	float rotation;

	/**
	 * Arguments are deltas added to each edge. A move is dropped on an axis if it would leave that
	 * side narrower than a handle icon, and each edge is dropped if it would pass fitRect: with
	 * selection.left 100, fitRect.left 90 and a delta of -15 the edge stays at 100 rather than
	 * stopping at 90.
	 */
	private void moveSelection(float left, float top, float right, float bottom) {
		// making sure we don't shrink the rectangle too much
		if (Math.abs((selection.left + left) - (selection.right + right)) < horizontalResizeLeft.getBounds().width()) {
			left = right = 0;
		}
		if (Math.abs((selection.top + top) - (selection.bottom + bottom)) < verticalResizeTop.getBounds().height()) {
			top = bottom = 0;
		}

		// making sure we are not overgrowing borders of the image
		if (fitRect.left > selection.left + left) {
			left = 0;
		}
		if (fitRect.right < selection.right + right) {
			right = 0;
		}
		if (fitRect.top > selection.top + top) {
			top = 0;
		}
		if (fitRect.bottom < selection.bottom + bottom) {
			bottom = 0;
		}

		// applying resize
		selection.set(selection.left + left, selection.top + top, selection.right + right, selection.bottom + bottom);

		layoutViewRect();
	}

	/**
	 * Lays everything out with the selection centre as origin, the frame onDraw translates into
	 * and onTouchEvent subtracts. Handles sit on the edge midpoints; each corner runs from a
	 * selection corner to h from both axes, e.g. a 200x100 selection with 20 px handles gives h 10
	 * and a top-left corner of (-100,-50,-10,-10).
	 */
	final void layoutViewRect() {
		centerDrawable(horizontalResizeLeft, -selection.width() / 2, 0);
		centerDrawable(horizontalResizeRight, selection.width() / 2, 0);
		centerDrawable(verticalResizeTop, 0, -selection.height() / 2);
		centerDrawable(verticalResizeBottom, 0, selection.height() / 2);

		centerRect(leftTouchArea, -selection.width() / 2, 0);
		centerRect(rightTouchArea, selection.width() / 2, 0);
		centerRect(topTouchArea, 0, -selection.height() / 2);
		centerRect(bottomTouchArea, 0, selection.height() / 2);

		float h = horizontalResizeLeft.getBounds().height() / 2.0f;
		cornerBottomLeft.setBounds((int) (-selection.width() / 2), (int) (h), (int) (-h), (int) (selection.height() / 2));
		cornerTopLeft.setBounds((int) (-selection.width() / 2), (int) (-selection.height() / 2), (int) (-h), (int) (-h));
		cornerTopRight.setBounds((int) (h), (int) (-selection.height() / 2), (int) (selection.width() / 2), (int) (-h));
		cornerBottomRight.setBounds((int) (h), (int) (h), (int) (selection.width() / 2), (int) (selection.height() / 2));

		// Gray corners share the coloured corners' bounds so switching modes draws them in the
		// same place.
		grayBottomLeft.setBounds(cornerBottomLeft.getBounds());
		grayTopLeft.setBounds(cornerTopLeft.getBounds());
		grayTopRight.setBounds(cornerTopRight.getBounds());
		grayBottomRight.setBounds(cornerBottomRight.getBounds());
	}

	/**
	 * Recentres the drawable on (x, y) while keeping its current size, so the bounds must already
	 * be sized.
	 */
	private void centerDrawable(Drawable drawable, float x, float y) {
		drawable.setBounds((int) (x - drawable.getBounds().width() / 2), (int) (y - drawable.getBounds().height() / 2), (int) (drawable.getBounds().width() / 2 + x),
				(int) (drawable.getBounds().height() / 2 + y));
	}

	private void centerRect(RectF rect, float x, float y) {
		rect.set(x - rect.width() / (2f), y - rect.height() / (2f), rect.width() / (2f) + x, rect.height() / (2f) + y);
	}

	/**
	 * Handle picked on ACTION_DOWN, compared by identity on each move; null when no handle is
	 * being dragged.
	 */
	private Drawable dragHandle;

	private Drawable grayBottomLeft;
	private Drawable grayTopLeft;
	private Drawable grayTopRight;
	private Drawable grayBottomRight;

	private Drawable cornerBottomLeft;
	private Drawable cornerTopLeft;
	private Drawable cornerTopRight;
	private Drawable cornerBottomRight;

	private Drawable horizontalResizeLeft;
	private Drawable horizontalResizeRight;
	private Drawable verticalResizeTop;
	private Drawable verticalResizeBottom;

	private Paint eraserPaint;

	private RectF leftTouchArea;
	private RectF rightTouchArea;
	private RectF topTouchArea;
	private RectF bottomTouchArea;

	private RectF selection;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (getBitmap() != null) {
			// The eraser scales with the image, e.g. a 1500 px wide bitmap gives a 100 px stroke.
			eraserPaint.setStrokeWidth(getBitmap().getWidth() / 15f);
		}

		// The negated comparisons also skip drawing when a side is NaN.
		if (!overlayVisible || !(selection.height() > 0) || !(selection.width() > 0))
			return;

		canvas.save();
		// Unions the clip with the whole view so handles reaching past a narrower clip set earlier
		// are not cut off.
		canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.UNION);

		// Drawable bounds are relative to the selection centre, so the canvas origin is moved
		// there.
		canvas.translate(selection.centerX(), selection.centerY());

		// Erase mode shows only gray corners and no resize handles, since touches then erase
		// instead of resizing.
		if (eraseMode) {
			grayBottomLeft.draw(canvas);
			grayTopLeft.draw(canvas);
			grayTopRight.draw(canvas);
			grayBottomRight.draw(canvas);
		} else {
			cornerBottomLeft.draw(canvas);
			cornerTopLeft.draw(canvas);
			cornerTopRight.draw(canvas);
			cornerBottomRight.draw(canvas);
			horizontalResizeLeft.draw(canvas);
			horizontalResizeRight.draw(canvas);
			verticalResizeTop.draw(canvas);
			verticalResizeBottom.draw(canvas);
		}

		canvas.restore();
	}

	public void setOverlayVisible(boolean visible) {
		overlayVisible = visible;
	}

	/**
	 * Points are in bitmap pixels and the bitmap is changed in place, which a Canvas only allows
	 * for a mutable bitmap. Discs are spaced at most a quarter of the width apart so they overlap
	 * into a solid stroke: width 100 gives r 50, and a 100 px segment gives ceil(100/25)+1 = 5
	 * steps of 20 px, 6 discs.
	 */
	private void drawEraserStroke(float x, float y, float x2, float y2) {
		Canvas c = new Canvas(getBitmap());
		// FILL makes each circle a solid disc, so the stroke width serves only as the disc
		// diameter.
		eraserPaint.setStyle(Paint.Style.FILL);

		float width = eraserPaint.getStrokeWidth();
		float r = width / 2;
		float distance = (float) Math.sqrt(Math.pow(x - x2, 2) + Math.pow(y - y2, 2));
		int steps = (int) Math.ceil(distance / (r / 2)) + 1;
		float sx = (x2 - x) / steps;
		float sy = (y2 - y) / steps;
		for (int i = 0; i <= steps; i++)
			c.drawCircle(x + i * sx, y + i * sy, r, eraserPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (eraseMode) {
			// Maps the touch into bitmap pixels: with fitRect.left 50, width 500 and a 1000 px
			// wide bitmap, x 300 becomes 0.5 and then 500.
			float x = event.getX() - fitRect.left;
			float y = event.getY() - fitRect.top;
			float relX = x / fitRect.width();
			float relY = y / fitRect.height();
			x = relX * getBitmap().getWidth();
			y = relY * getBitmap().getHeight();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					drawEraserStroke(x, y, x, y);
					if (listener != null) {
						listener.onMoved(event.getX(), event.getY());
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Joins to the previous point, which in erase mode is stored in bitmap pixels.
					drawEraserStroke(x, y, lastTouchX, lastTouchY);
					if (listener != null) {
						listener.onMoved(event.getX(), event.getY());
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (listener != null) {
						listener.onRemoved();
					}
					break;
			}
			invalidate();
			lastTouchX = x;
			lastTouchY = y;
		} else {
			// Moves the touch into the centre-relative frame of the hit boxes, truncated to whole
			// pixels.
			int x = (int) (event.getX() - selection.centerX());
			int y = (int) (event.getY() - selection.centerY());

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Where hit boxes overlap, as in a small selection, this order decides the
					// winner: left, top, right, bottom.
					if (leftTouchArea.contains(x, y)) {
						dragHandle = horizontalResizeLeft;
					} else if (topTouchArea.contains(x, y)) {
						dragHandle = verticalResizeTop;
					} else if (rightTouchArea.contains(x, y)) {
						dragHandle = horizontalResizeRight;
					} else if (bottomTouchArea.contains(x, y)) {
						dragHandle = verticalResizeBottom;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (dragHandle != null) {
						// In resize mode the last touch is stored in view coordinates, because the
						// centre itself shifts after every resize. The delta is therefore measured
						// independently of the centre.
						float dx = event.getX() - lastTouchX;
						float dy = event.getY() - lastTouchY;
						if (dragHandle == horizontalResizeLeft) {
							moveSelection(dx, 0, 0, 0);
						} else if (dragHandle == verticalResizeTop) {
							moveSelection(0, dy, 0, 0);
						} else if (dragHandle == horizontalResizeRight) {
							moveSelection(0, 0, dx, 0);
						} else if (dragHandle == verticalResizeBottom) {
							moveSelection(0, 0, 0, dy);
						}

						invalidate();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					dragHandle = null;
					break;
			}
			lastTouchX = event.getX();
			lastTouchY = event.getY();
		}

		// Every event is also passed on to the superclass, and its result is returned.
		return super.onTouchEvent(event);
	}

	/**
	 * Returns without running onDone if there is no bitmap. The overlay is hidden at once; the
	 * rotation itself runs in a later message on uiHandler, after this call returns.
	 */
	public void animateFitPage(final int degrees, final Runnable onDone) {
		if (getBitmap() == null) {
			return;
		}
		setOverlayVisible(false);
		invalidate();
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				rotation += degrees;
				// Wraps to 0..359 for any turn of -360 or more: 270 plus 180 gives 450, then (450
				// + 360) % 360 = 90.
				rotation = (rotation + 360) % 360;
				float imageWidth = getBitmap().getWidth();
				float imageHeight = getBitmap().getHeight();
				// A 1000x1500 bitmap gives a start ratio of 1000/1500, about 0.667.
				float aspectRatioWidth = imageWidth > imageHeight ? imageHeight : imageWidth;
				float aspectRatioHeight = imageWidth > imageHeight ? imageWidth : imageHeight;
				// shorter side divided by the longer side
				float startAspectRatio = (float) aspectRatioWidth / (float) aspectRatioHeight;
				float startBitmapWidth = getBitmap().getHeight();

				// The selection is saved as fractions of fitRect before the bitmap changes, then
				// turned about the centre of the unit square, so it no longer depends on the old
				// layout.
				RectF startSelection = getNormalizedSelection();
				rotateRect(startSelection, degrees);

				setBitmap(ImageUtils.rotateBitmapMat(getBitmap(), degrees, getBitmap().getConfig()));

				relayout();

				// Runs after relayout, so the fractions are turned back into view coordinates
				// using the fitRect in place after relayout.
				setNormalizedSelection(startSelection);
				layoutViewRect();

				animateToRotation(degrees, startAspectRatio, startBitmapWidth, new Runnable() {
					@Override
					public void run() {
						// Handles return only when the animation's own callback fires, just before
						// onDone.
						setOverlayVisible(true);
						invalidate();
						onDone.run();
					}
				});
			}
		});
	}

	/**
	 * mapRect replaces the rectangle with the bounding box of its rotated corners; at 90 degrees
	 * about (0.5, 0.5), (0,0,0.5,0.25) becomes (0.75,0,1,0.5).
	 */
	private void rotateRect(RectF rect, int degrees) {
		Matrix m = new Matrix();
		m.setRotate(degrees, 0.5f, 0.5f);
		m.mapRect(rect);
	}

	/**
	 * Expresses each edge as a fraction of fitRect, e.g. fitRect left 50 and width 500 put a left
	 * edge at 300 at 0.5; a new RectF is returned on each call.
	 */
	final RectF getNormalizedSelection() {
		RectF r = new RectF();
		float left = (selection.left - fitRect.left) / fitRect.width();
		float right = (selection.right - fitRect.left) / fitRect.width();
		float bottom = (selection.bottom - fitRect.top) / fitRect.height();
		float top = (selection.top - fitRect.top) / fitRect.height();
		r.set(left, top, right, bottom);
		return r;
	}

	final void setNormalizedSelection(RectF normalizedSelection) {
		float left = normalizedSelection.left * fitRect.width() + fitRect.left;
		float right = normalizedSelection.right * fitRect.width() + fitRect.left;
		float bottom = normalizedSelection.bottom * fitRect.height() + fitRect.top;
		float top = normalizedSelection.top * fitRect.height() + fitRect.top;
		selection.set(left, top, right, bottom);
	}

	/**
	 * Maps each edge into bitmap pixels and rounds it, so with fitRect 500 wide and a 1000 px
	 * bitmap an edge 100 px inside becomes 200. Bitmap.createBitmap needs a positive size inside
	 * the bitmap; moveSelection keeps edges within fitRect.
	 */
	public Bitmap getCroppedBitmap() {
		float left, right, bottom, top;
		left = Math.round(((selection.left - fitRect.left) / fitRect.width()) * getBitmap().getWidth());
		right = Math.round(((selection.right - fitRect.left) / fitRect.width()) * getBitmap().getWidth());
		bottom = Math.round(((selection.bottom - fitRect.top) / fitRect.height()) * getBitmap().getHeight());
		top = Math.round(((selection.top - fitRect.top) / fitRect.height()) * getBitmap().getHeight());
		Bitmap cropped = Bitmap.createBitmap(getBitmap(), (int) left, (int) top, (int) (right - left), (int) (bottom - top));
		return cropped;
	}
}
