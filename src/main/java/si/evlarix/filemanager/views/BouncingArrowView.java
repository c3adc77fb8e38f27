/*
 * Draws a filled triangle that slides back and forth along the middle of the view, driven by an
 * endless ObjectAnimator started during construction. The animator calls setAnimationProgress,
 * which stores a 0 to 1 value and invalidates. onLayout rebuilds the triangle path for the current
 * orientation and size, and onDraw moves the canvas between two end points by that progress and
 * paints the path. Orientation, color and size ratio can come from XML attributes.
 */
package si.evlarix.filemanager.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import si.evlarix.filemanager.R;

public class BouncingArrowView extends View {

	private Path arrowPath;
	private Paint paint;
	private Edge orientation;
	private int arrowHeight;
	private int arrowSize;
	
	/**
	 * Position along the track, 0 at the start point and 1 at the end point.
	 */
	private float progress = 0;
	
	private ObjectAnimator animator;

    /**
     * Fraction of the view's smaller side used as the triangle's side; 0.4 unless the arrowSize
     * attribute overrides it.
     */
    private float sizeRatio = 0.4f;

	public BouncingArrowView(Context context) {
		super(context);
		initView(context, null);
	}
	
	public BouncingArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public BouncingArrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	private void initView(Context ctx, AttributeSet attrs) {
		paint = new Paint();

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		animator = ObjectAnimator.ofFloat(this, "animationProgress", new float [] { 0.0f, 1.0f});
		animator.setDuration(600);
		// With REVERSE, progress runs 0 to 1 to 0 every 1200 ms in total.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.start();
		
		// RIGHT and white are the defaults when no attributes are given; missing individual
		// attributes fall back to the same values below.
		setArrowStyle(Edge.RIGHT, Color.WHITE);
		
		if (attrs != null) {
			TypedArray a = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.BouncingArrowView, 0, 0);
			try {
				// The attribute value is used as an index into Edge.values() in declaration order,
				// so 0 selects the first constant.
				int edgeIndex = a.getInteger(R.styleable.BouncingArrowView_arrowOrientation, 0);
				int color = a.getColor(R.styleable.BouncingArrowView_arrowColor, Color.WHITE);
				setArrowStyle(Edge.values()[edgeIndex], color);
                // sizeRatio is read only in onLayout, so it first affects drawing at the next
                // layout.
                sizeRatio = a.getFloat(R.styleable.BouncingArrowView_arrowSize, sizeRatio);
			}
			finally {
				// TypedArray instances are shared by the framework and must be recycled once read.
				a.recycle();
			}
		}
	}
	
	/**
	 * Public, because the animator finds it by reflection among the public methods.
	 */
	public void setAnimationProgress(float value) {
		this.progress = value;
		// Each animation frame sets a new value, and invalidate schedules onDraw with it.
		invalidate();
	}
	
	public void setArrowStyle(Edge orientation, int color) {
		this.orientation = orientation;
		// Only the paint color applies at once; a new orientation changes the path shape at the
		// next onLayout.
		paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float startX = 0;
		float endX = 0;
		float startY = 0;
		float endY = 0;
		// TOP and BOTTOM use the same vertical track and LEFT and RIGHT the same horizontal one,
		// so only the path's direction differs. Insetting by half the arrow height keeps the
		// centered triangle inside the view. For example, a 200x100 view gives a side of 40, and
		// RIGHT runs from (20,50) to (180,50).
		switch (orientation) {
		case TOP: {
			startX = getWidth()/2.0f + 0;
			endX =	getWidth()/2.0f + 0;
			startY = arrowHeight / 2.0f + 0;
			endY = getHeight() - arrowHeight/2.0f;
			break;
		}
		case LEFT: {
			startX = 0 + arrowHeight/2.0f;
			endX = getWidth() - arrowHeight/2.0f;
			startY = getHeight()/2.0f;
			endY = getHeight()/2.0f ;
			break;
		}
		case RIGHT: {
			startX = 0 + arrowHeight/2.0f;
			endX = getWidth() - arrowHeight/2.0f;
			startY = getHeight()/2.0f;
			endY = getHeight()/2.0f;
			break;
		}
		case BOTTOM: {
			startX = getWidth()/2.0f + 0;
			endX =	getWidth()/2.0f + 0;
			startY = arrowHeight / 2.0f + 0;
			endY = getHeight() - arrowHeight/2.0f;
			break;
		}
		}

		// The path is centered on the origin, so moving the origin to the interpolated point
		// places the triangle there. With the example above, progress 0.5 moves it to (100,50).
		canvas.translate(startX + (endX - startX) * progress, startY + (endY - startY) * progress);
		
		canvas.drawPath(arrowPath, paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Integer truncation: a 200x100 view at ratio 0.4 gives min 100 * 0.4 = 40.
		arrowSize = (int)(Math.min(getWidth(), getHeight()) * sizeRatio);
		arrowHeight = arrowSize;
		
		// Each path is a closed triangle centered on (0,0) pointing toward its edge; with a side
		// of 40, RIGHT uses (-20,20), (-20,-20) and (20,0).
		switch (orientation) {
		case TOP: {
			arrowPath = new Path();
			arrowPath.moveTo(arrowSize * - 0.5f, arrowHeight * 0.5f);
			arrowPath.lineTo(arrowSize * 0.5f, arrowHeight * 0.5f);
			arrowPath.lineTo(0, arrowHeight * - 0.5f);
			arrowPath.lineTo(arrowSize * - 0.5f, arrowHeight * 0.5f);
			break;
		}
		case LEFT: {
			arrowPath = new Path();
			arrowPath.moveTo(arrowSize * 0.5f, arrowHeight * - 0.5f);
			arrowPath.lineTo(arrowSize * 0.5f, arrowHeight * 0.5f);
			arrowPath.lineTo(arrowSize * - 0.5f, 0);
			arrowPath.lineTo(arrowSize * 0.5f, arrowHeight * - 0.5f);
			break;
		}
		case RIGHT: {
			arrowPath = new Path();
			arrowPath.moveTo(arrowSize * - 0.5f, arrowHeight * 0.5f);
			arrowPath.lineTo(arrowSize * - 0.5f, arrowHeight * - 0.5f);
			arrowPath.lineTo(arrowSize * 0.5f, 0);
			arrowPath.lineTo(arrowSize * - 0.5f, arrowHeight * 0.5f);
			break;
		}
		case BOTTOM: {
			arrowPath = new Path();
			arrowPath.moveTo(arrowSize * 0.5f, arrowHeight * - 0.5f);
			arrowPath.lineTo(arrowSize * - 0.5f, arrowHeight * - 0.5f);
			arrowPath.lineTo(0, arrowHeight * 0.5f);
			arrowPath.lineTo(arrowSize * 0.5f, arrowHeight * - 0.5f);
			break;
		}
		}
		// Redraws with the rebuilt path, which may change size or direction after a layout.
		invalidate();
	}
}
