/*
 * Shows an enlarged, circle-clipped copy of another view around a touch point, at twice the size.
 * When the touch lands near the corner the magnifier occupies, it slides itself to another corner.
 * The caller links it to the magnified view with setMagnifiedView and then feeds touch positions
 * to magnifyAt. magnifyAt first picks the corner, then stores the point and redraws. onLayout
 * sizes the lens circle and the loop drawable from the shorter side of the view. onDraw centers,
 * clips, scales and shifts the canvas so the stored point appears at the lens center, and a
 * listener can wrap each draw of the magnified view.
 */
package si.evlarix.myscans.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import si.evlarix.res.DrawableIds;

public class MagnifierView extends View {

	private View magnifiedView;
	private Drawable loopDrawable;
	/**
	 * Touch point in the magnified view's coordinates, which onDraw places at the lens center.
	 */
	private float[] offset = new float[2];
	/**
	 * Zoom factor; a distance of 10 pixels in the magnified view appears as 20.
	 */
	private float scale = 2;
	/**
	 * Starts at 100 and is replaced in onLayout by a value based on the view size.
	 */
	private float radius;
	private Paint layerPaint;
	private Paint borderPaint;
	private Path circlePath;
	/**
	 * Diameter of an optional dot at the lens center, scaled like the image; 0 draws none.
	 */
	private float centerCircleSize = 0;
	private MagnifierListener listener;
	private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	
	/**
	 * Corner the magnifier currently sits in; magnifyAt moves it away from the touched one.
	 */
	private Corner corner = Corner.TOP_LEFT;
	
	public MagnifierView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public MagnifierView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MagnifierView(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		radius = 100;
		layerPaint = new Paint();
		layerPaint.setAntiAlias(true);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.LTGRAY);
		borderPaint.setStyle(Style.FILL);
		circlePath = new Path();
		circlePath.addCircle(0, 0, radius, Direction.CCW);
		this.loopDrawable = getContext().getResources().getDrawable(DrawableIds.loop);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	public void setMagnifierListener(MagnifierListener listener) {
		this.listener = listener;
	}
	
	public void setMagnifiedView(View view) {
		this.magnifiedView = view;
	}
	
	/**
	 * The corner is chosen from the new point before the point is stored and the view redrawn.
	 * setMagnifiedView must come first, since animateToCorner reads the magnified view's size.
	 */
	public void magnifyAt(float x, float y) {
		animateToCorner(x, y);
		this.offset[0] = x; this.offset[1] = y;  
		invalidate();
	}

	public void animateToCorner(float x, float y) {
		// Rounding picks the nearer half: in a 1000-pixel-wide view, x = 300 gives column 0 and x
		// = 600 gives column 1.
		int col = Math.round(x / magnifiedView.getWidth());
		int row = Math.round(y / magnifiedView.getHeight());
		// A touch nearest the bottom right matches no constant, so point stays null. Null never
		// equals corner, so the magnifier stays where it is.
		Corner point = null;
		for (Corner err : Corner.values()) {
			if (err.column == col && err.row == row) {
				point = err;
				break;
			}
		} 
		if (point == corner) {
			// Move to a randomly chosen other corner so the touched area stays visible
			int newCornerIndex = (corner.ordinal() + (int) (Math.random() * (Corner.values().length - 1)) + 1) % Corner.values().length;
				corner = Corner.values()[newCornerIndex];
				// For column 1 the magnifier's own width is subtracted so its right edge meets the
				// magnified view's right edge. Row 1 does the same with height, offset by the
				// magnified view's top.
				this.animate().translationX(magnifiedView.getWidth() * corner.column - (corner.column == 0 ? 0 : this.getWidth()))
						.translationY(magnifiedView.getY() + corner.row * magnifiedView.getHeight() - (corner.row == 0 ? 0 : this.getHeight())).start();
		}
	}
	
	public void setCenterCircleSize(float size) {
		this.centerCircleSize = size;
	}
	
	

	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Sizes follow the shorter side: a 200 by 300 view gives r = 90, so the drawable spans -90
		// to 90 and the clip radius is 85.5, just inside it.
		int innerWidth = (getWidth() < getHeight() ? getWidth() : getHeight());
		int outerWidth = (getWidth() > getHeight() ? getWidth() : getHeight());
		float r = innerWidth * 0.9f * 0.5f;
		radius = r * 0.95f;
		loopDrawable.setBounds(-((int) r), -((int) r), (int) r, (int) r);
		circlePath.reset();
		circlePath.addCircle(0, 0, radius, Direction.CCW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!canvas.isHardwareAccelerated()) {
			// The origin moves to the view center before save, so the move survives the restore
			// and the loop drawable and center dot are drawn around the center.
			canvas.translate(this.getWidth() / 2, this.getHeight() / 2);
			canvas.save();
			canvas.clipPath(circlePath);

			canvas.drawColor(0xFF444444);

			canvas.scale(scale, scale);

			// Scaling and then shifting by -offset puts the magnified view's point at the center:
			// offset (50, 80) maps to (0, 0).
			canvas.translate(-this.offset[0], -this.offset[1]);

			if (magnifiedView != null) {
				if (listener != null) {
					listener.onBeforeDraw();
				}
				magnifiedView.draw(canvas);
				if (listener != null) {
					listener.onAfterDraw();
				}
			}
			// Removes the clip, zoom and shift; the drawable then frames the lens unclipped.
			canvas.restore();
			loopDrawable.draw(canvas);
		} else {
			int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, 6);
			layerPaint.setStyle(Style.FILL_AND_STROKE);
			canvas.drawCircle(100, 100, 100, layerPaint);
			layerPaint.setXfermode(this.xfermode);
			if (magnifiedView != null) {
				magnifiedView.draw(canvas);
			}
			layerPaint.setXfermode(null);
			canvas.restoreToCount(saveCount);
		}
		// Size 20 at scale 2 gives a dot of radius 20.
		if (this.centerCircleSize > 0) {
			canvas.drawCircle(0, 0, (this.centerCircleSize / 2) * scale, borderPaint);
		}
	}
	
}
