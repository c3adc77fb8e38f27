/*
 * Covers its area with a translucent dark layer, cuts a clear hole over a chosen target view, and
 * shows an ArrowPopup bubble beside it with two texts taken from XML attributes. highlight stores
 * the target and side and listens to the target's layout changes. Those changes, and this view's
 * own layout, both reposition the bubble and redraw the hole. show and hide fade the whole view in
 * and out and share the animating flag, so calls made during a fade are ignored. A tap while the
 * view is visible hides it and notifies the TutorialListener.
 */
package si.evlarix.filemanager.tutorial;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import si.evlarix.filemanager.ActionCallback;

public class FmTutorialView extends FrameLayout implements
		View.OnLayoutChangeListener {

	private View target;

	private String firstText;

	private String secondText;

	private Rect highlightRect;

	private ArrowPopup bubble;

	private Paint dimPaint;

	private int[] targetLocation;

	private int[] windowLocation;

	private ArrowSide side = ArrowSide.TOP;

	private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

	TutorialListener listener;

	/**
	 * Set for the length of a show or hide fade. While it is true, show, hide and taps do nothing.
	 */
	boolean animating = false;

	public FmTutorialView(Context context) {
		super(context);
		applyAttributes(context, null);
	}

	public FmTutorialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public FmTutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(context, attrs);
	}

	public void setListener(TutorialListener listener) {
		this.listener = listener;
	}

	/**
	 * Every constructor ends here, and without attributes both texts stay null.
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
					ActionCallback.FmTutorialView, 0, 0);

			try {
				firstText = a.getString(ActionCallback.FmTutorialView_fmTutorialText1);
				secondText = a.getString(ActionCallback.FmTutorialView_fmTutorialText2);
			} finally {
				a.recycle();
			}
		}

		bubble = new ArrowPopup(context);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// A 32 dp margin on every side of the bubble, converted to pixels for this display.
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 32, getResources()
						.getDisplayMetrics());
		p.setMargins(margin, margin, margin, margin);
		bubble.setLayoutParams(p);
		addView(bubble);

		highlightRect = new Rect();

		targetLocation = new int[2];
		windowLocation = new int[2];

		dimPaint = new Paint();
		dimPaint.setColor(Color.BLACK);
		dimPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// FrameLayout skips onDraw by default, and this turns it back on so the dimming is drawn.
		setWillNotDraw(false);

		bubble.setTexts(firstText, secondText);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!animating)
					if (getVisibility() == VISIBLE) {
						hide();
						if (listener != null)
							listener.onTutorialEvent();
					}
			}
		});
	}

	/**
	 * Each call registers this view as a layout listener on the given target.
	 */
	public void highlight(View target, ArrowSide side) {
		this.target = target;
		this.side = side;
		this.target.addOnLayoutChangeListener(this);
		bubble.setAnchor(target);
		updateBubblePosition();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 6 = clip and alpha-layer save flags
		int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				6);
		// Drawing into an offscreen layer lets the CLEAR mode below erase only the dim fill, not
		// what lies beneath this view.
		if (target != null) {
			dimPaint.setXfermode(null);
			// An alpha of 0xaa makes the black about two-thirds opaque.
			dimPaint.setColor(0xaa000000);
			canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);

			dimPaint.setXfermode(clearMode);

			dimPaint.setColor(Color.BLACK);
			target.getLocationInWindow(targetLocation);

			getLocationInWindow(windowLocation);

			// Both positions are window coordinates, so their difference is the target's position
			// inside this view.
			int x = targetLocation[0] - windowLocation[0];
			int y = targetLocation[1] - windowLocation[1];

			canvas.drawRect(x, y, x + target.getWidth(),
					y + target.getHeight(), dimPaint);

		}
		canvas.restoreToCount(layerId);
	}

	/**
	 * Picks the ArrowPopup placement call that matches side, and passes it this view's window
	 * position and size.
	 */
	private void updateBubblePosition() {
		getLocationInWindow(windowLocation);

		switch (side) {
		case LEFT:
			bubble.positionLeftOf(target, windowLocation, getWidth(),
					getHeight());
			break;
		case TOP:
			bubble.positionAbove(target, windowLocation, getWidth(), getHeight());
			break;
		case RIGHT:
			bubble.positionRightOf(target, windowLocation, getWidth(),
					getHeight());
			break;
		case BOTTOM:
			bubble.positionBelow(target, windowLocation, getWidth(),
					getHeight());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateBubblePosition();
		invalidate();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		updateBubblePosition();
		invalidate();
	}

	/**
	 * Brings the view to the front and fades it from alpha 0 to 1. A call made while already
	 * visible or mid-fade returns at once.
	 */
	public void show() {
		if (!animating)
			if (getVisibility() != View.VISIBLE) {
				animating = true;
				bringToFront();
				setAlpha(0);
				setVisibility(View.VISIBLE);
				animate().alpha(1).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The listener is removed so later animate() calls do not trigger it
						// again.
						animate().setListener(null);
						animating = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						animate().setListener(null);
						animating = false;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).start();
			}
	}

	public void hide() {
		if (!animating)
			if (getVisibility() == View.VISIBLE) {
				animating = true;
				animate().alpha(0).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Only a fade that finishes sets GONE. A cancelled fade leaves the view
						// visible at its current alpha.
						setVisibility(View.GONE);
						animate().setListener(null);
						animating = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						animate().setListener(null);
						animating = false;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).start();
			}
	}
}
