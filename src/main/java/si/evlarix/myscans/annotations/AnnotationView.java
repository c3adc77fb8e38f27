/*
 * Lets the user annotate a scanned page image with pen and eraser strokes, blur dabs and placed
 * stamps, then writes the result back into the page. Touches go through handleTouch. It converts
 * them to unscaled view coordinates and then, depending on the tool StampManager reports, records
 * InkStroke subpaths, blurs the bitmap directly through blurAt, or selects and drags
 * StampSelection objects. Pending strokes are drawn over the page in onDraw and flattened into the
 * bitmap by commitLines whenever a new stroke needs a different paint or zoom. layoutViewRect
 * refreshes strokePaint and the blur buffers from the current settings; handleTouch calls it on
 * each pen or eraser touch-down, and onFitRectChanged calls it on each layout change. layoutBitmap
 * commits everything, calls reset and hands the bitmap to the page.
 */
package si.evlarix.myscans.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import si.evlarix.myscans.imaging.ScanProcessor;
import si.evlarix.myscans.views.MyPdfImageView;

public class AnnotationView extends MyPdfImageView {
	@SuppressWarnings("unused")
	private static String TAG = AnnotationView.class.getName();

	/**
	 * Paint for new strokes, refreshed from the current tool's settings by layoutViewRect; each
	 * InkStroke copies it when created.
	 */
	private Paint strokePaint;

	/**
	 * OpenCV copy of the bitmap taken in layoutViewRect for BLUR; blurAt samples this copy rather
	 * than pixels it has already blurred. Released in reset.
	 */
	private Mat mask;
	/**
	 * Scratch bitmap the size of one blur dab, sized by updateBlurBuffer.
	 */
	private Bitmap brushBitmap;
	private Path clipPath = new Path();

	/**
	 * Strokes drawn over the page but not yet flattened into the bitmap.
	 */
	private ArrayList<InkStroke> lines = new ArrayList<InkStroke>();

	private boolean touching = false;
	/**
	 * Set once strokes are flattened or blurring happens, so hasAnnotations stays true after lines
	 * is cleared.
	 */
	private boolean dirty = false;
	/**
	 * Zoom and paint of the newest stroke, which beginLine compares with the current ones.
	 */
	private float lastLineScale = 1;
	private Paint lastPaint = new Paint();
	/**
	 * Zoom that brushBitmap was sized for; starting at 0 makes the first updateBlurBuffer call
	 * rebuild at any nonzero scale.
	 */
	private float bufferScale = 0;

	ArrayList<StampSelection> stamps;
	private StampSelection selectedStamp;
	/**
	 * Reused buffer for getLocationOnScreen.
	 */
	private int[] location = new int[2];
	/**
	 * Grab point in the dragged stamp's local frame, subtracted in setCenter so that point stays
	 * under the finger.
	 */
	private float dragOffsetX;
	private float dragOffsetY;

	public AnnotationView(Context context) {
		super(context);
	}

	@Override
	public void initPaints() {
		super.initPaints();

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(10);
		strokePaint.setStrokeJoin(Join.ROUND);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setAlpha(0x64);

		stamps = new ArrayList<StampSelection>();
	}

	@Override
	public void setBitmap(Bitmap bm) {
		super.setBitmap(bm);
	}

	public void layoutViewRect() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		switch (StampManager.getInstance().getMode()) {
			case BLUR:
				if (getBitmap() != null && !getBitmap().isRecycled()) {
					// Pending strokes are flattened first so they become part of the copy taken
					// into mask.
					commitLines(false);

					// copy original bitmap
					if (mask != null) {
						mask.release();
					} else {
						mask = new Mat();
					}
					Utils.bitmapToMat(getBitmap(), mask);
					updateBlurBuffer(true);

					strokePaint.setColor(0x00000000);
					strokePaint.setAlpha(0xff);
					strokePaint.setStyle(Style.FILL_AND_STROKE);

					clearSelection();
					invalidate();
				}
				break;

			case PEN:
				PenSettings penSettings = StampManager.getInstance().getCallbacks();
				// Dividing by getScaleX keeps the on-screen width at size.width dp at any zoom:
				// width 20 at zoom 2 and density 3 gives 30 view units, which show as 60 pixels.
				strokePaint.setStrokeWidth((penSettings.size.width / getScaleX()) * metrics.density);
				strokePaint.setColor(penSettings.color.colorValue);
				// The colour values carry no alpha byte, so setAlpha has to follow setColor.
				strokePaint.setAlpha(penSettings.opacity.alpha);
				strokePaint.setStyle(Style.STROKE);

				clearSelection();
				invalidate();
				break;

			case ERASER:
				EraserSettings eraserSettings = StampManager.getInstance().getItemCallbacks();
				strokePaint.setStrokeWidth((eraserSettings.size.width / getScaleX()) * metrics.density);
				strokePaint.setColor(eraserSettings.color.colorValue);
				strokePaint.setAlpha(0xff);
				strokePaint.setStyle(Style.STROKE);

				clearSelection();
				invalidate();
				break;

			case STAMP:
				invalidate();
				break;

			default:
				break;
		}
	}

	private void beginLine() {
		// A new stroke starts only when none exists or the zoom or paint has changed; otherwise
		// the touch adds a subpath to the last stroke. commitLines first flattens the older
		// strokes, so exactly one stroke is pending after this.
		if (getLastLine() == null || lastLineScale != getScaleX() || !samePaint(lastPaint, strokePaint)) {
			commitLines(false);
			lines.add(new InkStroke(this, strokePaint));
			lastLineScale = getScaleX();
			lastPaint.set(strokePaint);
		}
	}

	private boolean samePaint(Paint p1, Paint p2) {
		// Compares only width, colour and alpha, so a difference in style alone does not start a
		// new stroke.
		return p1.getStrokeWidth() == p2.getStrokeWidth() && p1.getColor() == p2.getColor() && p1.getAlpha() == p2.getAlpha();
	}

	private InkStroke getLastLine() {
		return lines.isEmpty() ? null : lines.get(lines.size() - 1);
	}

	private void commitLines(boolean bitmapModifiable) {
		// Records that strokes reached the bitmap, since lines is cleared below.
		if (!lines.isEmpty()) {
			dirty = true;
		}

		Bitmap bm = getBitmap();
		Canvas c = new Canvas(bm);
		// Maps view coordinates to bitmap pixels as x' = (x - fitRect.left) * rscale. With a
		// 2000-pixel bitmap and a fitRect 500 wide with left 100, view x 150 lands on pixel 200.
		float rscale = getBitmap().getWidth() / fitRect.width();
		c.scale(rscale, rscale);
		c.translate(-fitRect.left, -fitRect.top);

		// With bitmapModifiable true the stamps are burned in as well; only layoutBitmap asks for
		// that.
		drawLines(c, bitmapModifiable);
		lines.clear();

		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		// Committed strokes are already in the bitmap that super draws; only pending strokes and
		// stamps are layered on here.
		super.onDraw(c);
		drawLines(c, false);

		for (int i = 0; i < stamps.size(); i++) {
			stamps.get(i).draw(c, false);
		}
	}

	private void drawLines(Canvas c, boolean bitmapModifiable) {
		// Keeps ink inside the page area.
		c.clipRect(fitRect);

		if (StampManager.getInstance().getMode() == AnnotationTool.BLUR || StampManager.getInstance().getMode() != AnnotationTool.STAMP) {
			// no transfer mode is applied for any tool
		}

		for (int i = 0; i < lines.size(); i++) {
			lines.get(i).draw(c, null);
		}

		if (bitmapModifiable) {
			for (int i = 0; i < stamps.size(); i++) {
				stamps.get(i).draw(c, true);
			}
		}
	}

	public void layoutBitmap() {
		// commitLines must run before reset, which clears the strokes and stamps it draws.
		commitLines(true);
		reset();

		// update document
		getPdfPageData().getPage().setBitmap(getBitmap());
	}

	/** discard new strokes and stamps */
	public void reset() {
		// mask holds native OpenCV memory, so it is released explicitly.
		if (mask != null) {
			mask.release();
			mask = null;
		}
		if (brushBitmap != null) {
			brushBitmap.recycle();
			brushBitmap = null;
		}
		lines.clear();
		stamps.clear();
		dirty = false;
	}

	public boolean hasAnnotations() {
		return dirty || !lines.isEmpty() || !stamps.isEmpty();
	}

	private void blurAt(int x, int y) {
		dirty = true;
		// layoutViewRect creates mask when blurAt runs before any BLUR layout.
		if (mask == null) {
			layoutViewRect();
		}
		updateBlurBuffer(false);

		// Converts the view point to bitmap pixels the same way commitLines does, then centres a
		// brushSize square there.
		float rscale = getBitmap().getWidth() / fitRect.width();
		int screenX = (int)(x - fitRect.left);
		int screenY = (int)(y - fitRect.top);

		int brushSize = brushBitmap.getWidth();
		int top = (int)(rscale * screenY) - brushSize / 2;
		int bottom = top + brushSize;
		int left = (int)(rscale * screenX) - brushSize / 2;
		int right = left + brushSize;
		// The clamps shift the square inside the mask instead of shrinking it, because matToBitmap
		// needs the sub-matrix to match brushBitmap's size. With 1000 mask rows and a 60-pixel
		// brush, a centre at 990 gives bottom 999 and top 939.
		if (top < 0) {
			top = 0;
			bottom = brushSize;
		}
		if (left < 0) {
			left = 0;
			right = brushSize;
		}
		if (bottom >= mask.rows()) {
			bottom = mask.rows() - 1;
			top = bottom - brushSize;
		}
		if (right >= mask.cols()) {
			right = mask.cols() - 1;
			left = right - brushSize;
		}

		Mat res = ScanProcessor.blurImage(mask.submat(top, bottom, left, right), StampManager.getInstance().getSettings().intensity.intensity);
		Utils.matToBitmap(res, brushBitmap);

		Canvas c = new Canvas(getBitmap());
		clipPath.reset();
		// Clipping to the inscribed circle makes each dab round rather than square.
		clipPath.addCircle(left + brushSize / 2f, top + brushSize / 2f, brushSize / 2f, Path.Direction.CCW);
		// The canvas is new, so intersecting makes it clip exactly the circle.
		c.clipPath(clipPath);

		c.drawBitmap(brushBitmap, left, top, null);
	}

	private void updateBlurBuffer(boolean overrideMask) {
		// Rebuilds only when forced or when the zoom has changed, since the brush size depends on
		// the scale.
		if (overrideMask || bufferScale != getScaleX()) {
			bufferScale = getScaleX();

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float rscale = (float)(int)getPdfPageData().getPage().getWidth() / fitRect.width();
			// Brush size in bitmap pixels: width 20 at zoom 1 and density 2, with a page width of
			// 2000 over a fitRect width of 500, gives 20 * 2 * 4 = 160.
			int brushSize = (int)((StampManager.getInstance().getSettings().size.width / getScaleX()) * metrics.density * rscale);
			if (brushBitmap != null && !brushBitmap.isRecycled()) {
				brushBitmap.recycle();
			}
			brushBitmap = Bitmap.createBitmap(brushSize, brushSize, Config.ARGB_8888);
		}
	}

	public boolean handleTouch(MotionEvent event) {
		// When a second finger lands, the subpath just begun is dropped so a pinch leaves no stray
		// line. touching is cleared so later moves are ignored until the next down. Without a
		// bitmap, nothing is handled.
		if (event.getPointerCount() > 1 || getBitmap() == null || getBitmap().isRecycled()) {
			if (touching && getLastLine() != null)
				getLastLine().removeLastPoint();
			touching = false;
			if (getBitmap() == null || getBitmap().isRecycled()) {
				return true;
			}
		}

		float posX, posY;
		getLocationOnScreen(location);
		// Positions are divided by the view's scale and offset by its screen location so they
		// match the unscaled frame that strokes and stamps use.
		float viewOffsetX = -location[0] / getScaleX();
		float viewOffsetY = -location[1] / getScaleY();

		// Historical samples come first and h == getHistorySize handles the current point, so fast
		// moves keep every sample.
		for (int h = 0; h <= event.getHistorySize(); h++) {

			if (h < event.getHistorySize()) {
				posX = viewOffsetX + event.getHistoricalX(h) / getScaleX();
				posY = viewOffsetY + event.getHistoricalY(h) / getScaleY();
			} else {
				posX = viewOffsetX + event.getX() / getScaleX();
				posY = viewOffsetY + event.getY() / getScaleY();
			}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// In BLUR mode a down only sets touching; the first dab comes with the first
					// move or the up.
					if (StampManager.getInstance().getMode() != AnnotationTool.BLUR) {
						if (StampManager.getInstance().getMode() == AnnotationTool.STAMP) {
							boolean handled = false;
							// Stamps get the first chance to claim the down; only an unclaimed
							// touch selects the nearest stamp.
							for (int i = 0; i < stamps.size() && !handled; i++) {
								handled = stamps.get(i).onTouchEvent(event, posX, posY);
							}

							if (!handled) {
								selectedStamp = findStampAt(posX, posY);
								if (selectedStamp != null) {
									final float[] touch = selectedStamp.toLocal(posX, posY, false);
									dragOffsetX = touch[0];
									dragOffsetY = touch[1];
								}

								selectStamp(selectedStamp);
							}
						} else {
							// Refreshes strokePaint from the current settings before beginLine
							// compares it with the last stroke's paint.
							layoutViewRect();
							beginLine();
							getLastLine().moveTo(posX, posY);
						}
					}
					touching = true;
					break;

				case MotionEvent.ACTION_MOVE:
					if (touching) {
						if (StampManager.getInstance().getMode() == AnnotationTool.BLUR) {
							blurAt((int)posX, (int)posY);

						} else if (StampManager.getInstance().getMode() == AnnotationTool.STAMP) {
							if (selectedStamp == null) {
								for (int i = 0; i < stamps.size() && !stamps.get(i).onTouchEvent(event, posX, posY); i++) {}
							} else {
								selectedStamp.setCenter(posX - dragOffsetX, posY - dragOffsetY);
							}

						} else {
							getLastLine().lineTo(posX, posY);
						}
					}
					break;

				case MotionEvent.ACTION_UP:
					if (touching) {
						if (StampManager.getInstance().getMode() == AnnotationTool.BLUR) {
							blurAt((int)posX, (int)posY);
						} else if (StampManager.getInstance().getMode() == AnnotationTool.STAMP) {
							if (selectedStamp == null) {
								for (int i = 0; i < stamps.size() && !stamps.get(i).onTouchEvent(event, posX, posY); i++) {}
							} else {
								// Ends the drag; the stamp stays marked as selected.
								selectedStamp = null;
							}

						} else {
							getLastLine().lineTo(posX, posY);
						}
					}
					touching = false;
					break;
			}
		}
		// One redraw after all samples are processed.
		postInvalidate();

		return true;
	}

	public void addStamp() {
		final StampSelection stamp = new StampSelection(getContext(), StampManager.getInstance().getSelectedFile());
		stamps.add(stamp);

		// place in center of screen
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		getLocationOnScreen(location);
		float viewLeft = -location[0] / getScaleX();
		float viewTop = -location[1] / getScaleY();
		// Width is a third of the view width, in unscaled units.
		stamp.placeAt(viewLeft + centerX / getScaleX(), viewTop + centerY / getScaleY(), getWidth() / 3f / getScaleX());
		stamp.setListener(new CancelListener() {

			@Override
			public void onCancel() {
				// Cancelling removes the stamp from the list so it is neither drawn nor burned in.
				stamps.remove(stamp);
			}
		});

		// select it
		selectStamp(stamp);

		postInvalidate();
	}

	private StampSelection findStampAt(float posX, float posY) {
		float distance = Float.MAX_VALUE;
		int index = -1;

		for (int i = 0; i < stamps.size(); i++) {
			float d = stamps.get(i).distanceFromCenter(posX, posY);
			// A negative distance means the point misses that stamp; the strict < keeps the
			// earlier stamp on ties.
			if (d >= 0 && d < distance) {
				index = i;
				distance = d;
			}
		}

		return index < 0 ? null : stamps.get(index);
	}

	private void selectStamp(StampSelection selected) {
		// Passing null deselects every stamp.
		if (selected != null) {
			selected.setSelected(true);
		}

		for (int i = 0; i < stamps.size(); i++) {
			if (selected != stamps.get(i)) {
				stamps.get(i).setSelected(false);
			}
		}
	}

	private void clearSelection() {
		selectStamp(null);
	}

	@Override
	public void onFitRectChanged(RectF fitRect) {
		super.onFitRectChanged(fitRect);
		// Stroke widths and the blur mask depend on fitRect, so they are rebuilt.
		layoutViewRect();
	}

}
