/*
 * Draws a bitmap fitted into an inner area inset by margins, or a placeholder drawable when there
 * is no drawable bitmap, and an optional border drawable on top. Every layout pass calls relayout,
 * which first computes viewRect from the view size and margins, then fitRect and the bitmap
 * matrix, reporting each to subclasses through onViewRectChanged and onFitRectChanged. The setters
 * only store values, so the geometry changes at the next relayout. animateToRotation rotates and
 * scales the whole view, and the needsReset flag then makes the next onDraw restore the neutral
 * transform.
 */
package si.evlarix.myscans.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.ScaleMode;

public abstract class MyBitmapView extends RelativeLayout {

	/**
	 * fitRect is the bitmap's drawn rectangle in view coordinates, and viewRect is the drawing
	 * area left after the margins.
	 */
	protected RectF fitRect = new RectF();
	protected RectF viewRect = new RectF();
	private Paint bitmapPaint;
	private Paint framePaint;
	private Matrix bitmapMatrix = new Matrix();
	private Bitmap bitmap;
	private ScaleMode fitType = ScaleMode.FIT_IN;
	/**
	 * Fraction removed from each side: 0.05 leaves 90% of the width and height.
	 */
	private float horizontalMargin = 0.05f;
	private float verticalMargin = 0.05f;
	private Drawable emptyBitmapThumb, borderDrawable;
	/**
	 * Fraction of viewRect by which the border extends past it, half on each side.
	 */
	private float borderScale;
	/**
	 * Set by the animation listener and consumed by onDraw.
	 */
	boolean needsReset = false;

	public MyBitmapView(Context context) {
		super(context);
		// Only this constructor sets MATCH_PARENT params; inflated views keep the params from XML.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		initPaints();
	}

	public MyBitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public MyBitmapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	public void initPaints() {
		// ViewGroups skip onDraw by default, so drawing has to be enabled explicitly.
		setWillNotDraw(false);
		setClickable(true);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		framePaint = new Paint();
		framePaint.setColor(Color.WHITE);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBorder(Drawable drawable, float relativePadding) {
		this.borderDrawable = drawable;
		this.borderScale = relativePadding;
	}

	public void setEmptyBitmapThumb(Drawable emptyBitmapThumb) {
		this.emptyBitmapThumb = emptyBitmapThumb;
	}

	public Drawable getEmptyBitmapThumb() {
		return emptyBitmapThumb;
	}
	
	public void setMargins(float hMargin, float vMargin) {
		this.horizontalMargin = hMargin;
		this.verticalMargin = vMargin;
	}

	public void setBitmapFitType(ScaleMode type) {
		this.fitType = type;
	}
	
	private void layoutViewRect() {
		// For a 201x301 view with 0.05 margins, viewRect is 180x270, offset to (10.5, 15.5) so
		// that it is centred.
		viewRect.set(0, 0, (getWidth() - 1) * (1f - (horizontalMargin * 2)), (getHeight() - 1) * (1f - (verticalMargin * 2)));
		viewRect.offsetTo((getWidth() - viewRect.width()) / 2f, (getHeight() - viewRect.height()) / 2f);
		if (emptyBitmapThumb != null){
			// The placeholder fills the width when viewRect is narrower than it is tall, otherwise
			// the height, keeping its own aspect ratio. With a ratio of 0.75 and a 180x270
			// viewRect, it is 180x240, centred in the whole view.
			float emptyBmpRatio = (float)emptyBitmapThumb.getIntrinsicWidth() / (float) emptyBitmapThumb.getIntrinsicHeight();
			int width = 0, height = 0;
			if (viewRect.width() < viewRect.height()){
				width = (int) viewRect.width();
				height = (int) (viewRect.width() / emptyBmpRatio);
			}else{
				width = (int) (viewRect.height() * emptyBmpRatio);
				height = (int) (viewRect.height());
			}
			emptyBitmapThumb.setBounds((getWidth()-width)/2, (getHeight()-height)/2, (getWidth()-width)/2+width , (getHeight()-height)/2+height);
		}
		if (borderDrawable != null){
			// With a borderScale of 0.1 and a 180 px wide viewRect, the border reaches 9 px past
			// each side.
			float borderWidth = viewRect.width() * borderScale / 2f;
			float borderHeight = viewRect.height() * borderScale / 2f;
			borderDrawable.setBounds((int)(viewRect.left-borderWidth), (int)(viewRect.top-borderHeight), (int)(viewRect.right + borderWidth),(int)(viewRect.bottom + borderHeight));
		}
		onViewRectChanged(viewRect);
	}

	private void layoutBitmap() {
		if (bitmap != null) {
			float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
			float viewRatio = viewRect.width() / viewRect.height();
			// With a 180x270 viewRect (ratio 0.667) and a 400x300 bitmap (1.333), FIT_IN gives
			// 180x135 and FULL_AREA gives 360x270. FULL_AREA covers the whole area, and onDraw
			// clips the excess to viewRect. Any other mode leaves fitRect as it was.
			if (fitType == ScaleMode.FIT_IN) {
				if (viewRatio < bitmapRatio) {
					fitRect.set(0, 0, viewRect.width(), viewRect.width() / bitmapRatio);
				} else {
					fitRect.set(0, 0, viewRect.height() * bitmapRatio, viewRect.height());
				}
			} else if (fitType == ScaleMode.FULL_AREA) {
				if (viewRatio < bitmapRatio) {
					fitRect.set(0, 0, viewRect.height() * bitmapRatio, viewRect.height());
				} else {
					fitRect.set(0, 0, viewRect.width(), viewRect.width() / bitmapRatio);
				}
			}
			fitRect.offsetTo((getWidth() - fitRect.width()) / 2f, (getHeight() - fitRect.height()) / 2f);
			// The matrix scales bitmap pixels to fitRect (0.45 for 400 to 180), then moves them to
			// the rect's corner.
			bitmapMatrix.reset();
			bitmapMatrix.postScale(fitRect.width() / bitmap.getWidth(), fitRect.height()
					/ bitmap.getHeight());
			bitmapMatrix.postTranslate(fitRect.left, fitRect.top);
			onFitRectChanged(fitRect);
		}
	}

	public abstract void onViewRectChanged(RectF rect);
	public abstract void onFitRectChanged(RectF rect);

	public void relayout() {
		// Order matters, because layoutBitmap reads the viewRect computed by layoutViewRect.
		layoutViewRect();
		layoutBitmap();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Undoes the rotation and scale left by animateToRotation on the first draw after its
		// animation ends or is cancelled.
		if (needsReset){
			needsReset = false;
			setRotation(0f);
			setScaleX(1f);
			setScaleY(1f);
		}
		// A recycled bitmap cannot be drawn, so the placeholder is used instead.
		if (bitmap != null && bitmap.isRecycled() == false) {
			canvas.save();
			// The clip keeps FULL_AREA overflow inside viewRect.
			canvas.clipRect(viewRect);
			framePaint.setColor(Color.argb(255, 255, 255, 255));
			framePaint.setStyle(Style.FILL);
			canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
			framePaint.setColor(Color.BLACK);
			framePaint.setStyle(Style.STROKE);
			canvas.restore();
		}else if (emptyBitmapThumb != null) {
			emptyBitmapThumb.draw(canvas);
		}

		// Debug outline: red around the whole view, blue around viewRect.
		if (AppFlags.debugFlag) {
			framePaint.setColor(Color.RED);
			framePaint.setStyle(Style.STROKE);
			canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, framePaint);
			framePaint.setColor(Color.BLUE);
			canvas.drawRect(viewRect, framePaint);
		}
		
		// The border is drawn last, so it sits over the bitmap or placeholder.
		if (borderDrawable != null){
			borderDrawable.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		relayout();
	}
	
	/**
	 * Requires a non-null bitmap. The target scale depends on the view's orientation and on
	 * whether bitmapRatio exceeds viewRect's aspect (width/height in portrait, height/width in
	 * landscape). If it does, the scale compares the bitmap's pixel height with prewFrameHeight.
	 * Otherwise it is a ratio of viewRect's sides, chosen by the bitmap's orientation. For a
	 * portrait 180x270 viewRect, a bitmapRatio of 0.5 and a tall bitmap, the scale is 270/180 =
	 * 1.5.
	 */
	public void animateToRotation(final float newRotation, float bitmapRatio, float prewFrameHeight, final Runnable onDone){
		final float scaleFrom;
		if (AppFlags.debugFlag){
			System.out.println("bmratio:"+bitmapRatio + " prewH:"+prewFrameHeight);
		}
		if (getWidth() < getHeight()){
			if (bitmapRatio > (viewRect.width()/(float)viewRect.height())){
				scaleFrom = (float)(getBitmap().getHeight()) / (prewFrameHeight);
			}else{
				if (getBitmap().getWidth() < getBitmap().getHeight() ){
					scaleFrom = (float)(viewRect.height()) / (float)(viewRect.width());
				}else{
					scaleFrom = (float)(viewRect.width()) / (float)(viewRect.height());
				}
			}
		}else{
			if (bitmapRatio > (viewRect.height()/(float)viewRect.width())){
				scaleFrom = (float)(prewFrameHeight) / (float)(getBitmap().getHeight());
			}else{
				if (getBitmap().getWidth() < getBitmap().getHeight() ){
					scaleFrom = (float)(viewRect.height()) / (float)(viewRect.width());
				}else{
					scaleFrom = (float)(viewRect.width()) / (float)(viewRect.height());
				}
			}
		}
		if (AppFlags.debugFlag){
			System.out.println("SacleFrom:"+scaleFrom + " drawSpaceRatio:"+viewRect.width()/(float)viewRect.height());
		}
		// Starting from the neutral transform makes every animation begin at 0 degrees and scale
		// 1.
		setRotation(0f);
		setScaleX(1f);
		setScaleY(1f);
		animate().rotation(newRotation).scaleX(scaleFrom).scaleY(scaleFrom).setListener(new Animator.AnimatorListener() {
			// Ensures onDone runs at most once, since a cancelled view animation reports both
			// cancel and end.
			private boolean finished = false;
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The transform is not reset here; the next onDraw does it through needsReset.
				needsReset = true;
				postInvalidate();
				if (onDone != null && !finished){
					finished = true;
					onDone.run();
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				needsReset = true;
				postInvalidate();
				if (onDone != null && !finished){
					finished = true;
					onDone.run();
				}
			}
		}).start();
	}
}
