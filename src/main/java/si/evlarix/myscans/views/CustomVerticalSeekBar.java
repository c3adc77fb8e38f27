/*
 * Draws a slider for a zoom value and reports it to a ZoomListener as the user drags. Progress is
 * kept in 0..1 and mapped linearly onto a min..max range. layoutDrawables lays the track, filled
 * part and thumb along the horizontal axis, and onDraw rotates the canvas a quarter turn so that
 * the track reads bottom to top. Touch handling turns the y position into progress and raises
 * onZoomEnded when the touch lifts or is cancelled.
 */
package si.evlarix.myscans.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import si.evlarix.res.DrawableIds;

public class CustomVerticalSeekBar extends View implements View.OnTouchListener {
	private float minProgress = 0;
	private float maxProgress = 1;

    private Drawable trackDrawable;
	private Drawable thumbDrawable;
	/**
	 * Half the thumb's height rounded up, e.g. 25 gives 13; it keeps the thumb inside the view at
	 * both ends.
	 */
	private int thumbHalfHeight;

	private Drawable progressDrawable;
	private float progress = 0.7f;

	private ZoomListener listener;

	private boolean touching = false;

	private void init() {
		float dp = getContext().getResources().getDisplayMetrics().density;
		trackDrawable =  getResources().getDrawable(DrawableIds.scan_slider_track);
		progressDrawable = getResources().getDrawable(DrawableIds.scan_slider_progress);
		thumbDrawable = getResources().getDrawable(DrawableIds.scan_slider_button);
		thumbHalfHeight = (int) Math.ceil((float)thumbDrawable.getIntrinsicHeight() / 2.0f);
		setOnTouchListener(this);
		layoutDrawables();
	}

	public CustomVerticalSeekBar(Context context) {
		super(context);
		init();
	}

	public CustomVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setCustomVerticalSeekBarListener(ZoomListener listener) {

		this.listener = listener;
	}

	/*
	 * this sets a range for the Seekbar so that it can go from 0.25 - 4f for
	 * example
	 */
	public void setRange(float min, float max) {
		minProgress = min;
		maxProgress = max;
	}

	/*
	 * This returns a value from 0.25 - 4f for example
	 */
	public float getCalculatedProgress() {
		// For example, a range of 0.25 to 4 with progress 0.5 gives 3.75 * 0.5 + 0.25 = 2.125.
		return (maxProgress - minProgress) * progress + minProgress;
	}

	/*
	 * this will get the "progress" from the initial range
	 */
	private void updateProgressFromTouch(float x, float y) {
		// Only y is used, inverted so that the top is 1; with height 200, thumbHalfHeight 10 and y
		// 60, (60 - 10) / 180 is about 0.278, so the progress is about 0.722.
		setProgress((1.0f - ((y - thumbHalfHeight) / (getHeight() - thumbHalfHeight * 2))));
	}

	/* Set the progress, clamped to 0..1 */
	public void setProgress(float value) {
		// Clamps to 0..1, re-lays the drawables and notifies onZoomChanged on every call,
		// including each touch move.
		progress = value;

		if (progress > 1.0f)
			progress = 1.0f;
		else if (progress < 0.0f)
			progress = 0.0f;

		layoutDrawables();
		if (listener != null) {
			listener.onZoomChanged(getCalculatedProgress());
		}
	}

	private void layoutDrawables() {

		// YOU MUST LAY OUT THE TRACK DRAWABLE AND PROGRESS DRAWABLE AND THEN
		// THE THUMB WILL ALWAYS BE CORRECT

		float x = 0;
		// Track length is the view height minus one thumb height, because after the rotation that
		// horizontal length runs along the view's height.
		float centerX = getWidth() / 2.0f;
		float centerY = getHeight() / 2.0f;

		// The track drawable width/height etc.
		float trackWidth = getHeight() - thumbHalfHeight * 2;
		float trackHeight = (float) trackDrawable.getIntrinsicHeight();
		x = trackWidth * progress;

		// The progress drawable height
		float progressHalfCircleWidth = (float) progressDrawable.getIntrinsicHeight();

		// The thumb drawable width/height are used afterwards
		int thumbX = Math.round(x + (centerX - trackWidth / 2));
		// The filled part runs from the track's left end to thumbX, and the thumb is centred on
		// thumbX.
		trackDrawable.setBounds(Math.round(centerX - trackWidth / 2), // Left
				Math.round(centerY - trackHeight / 2), // Top
				Math.round(trackWidth / 2 + centerX), // Right
				Math.round(trackHeight / 2 + centerY)); // Bottom

		progressDrawable.setBounds(Math.round(centerX - trackWidth / 2), // Left
				Math.round(centerY - progressHalfCircleWidth / 2), // Top
				thumbX, // Right
				Math.round(progressHalfCircleWidth / 2 + centerY)); // Bottom

		float thumbHalfWidth = (float) thumbDrawable.getIntrinsicWidth() / 2.0f;
		float thumbHalfHeight = (float) thumbDrawable.getIntrinsicHeight() / 2.0f;

		thumbDrawable.setBounds(Math.round(thumbX - thumbHalfWidth), // Left
				Math.round(centerY - thumbHalfHeight), // Top
				Math.round(thumbHalfWidth + thumbX), // Right
				Math.round(thumbHalfHeight + centerY)); // Bottom

		postInvalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Called again here because the layout done in init ran before the view had a size.
		layoutDrawables();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// A -90 degree turn about the centre moves the right end of the horizontal layout to the
		// top, so progress 1 shows at the top, matching the touch mapping.
		canvas.rotate(-90.0f, canvas.getWidth() / 2.0f,
				canvas.getHeight() / 2.0f);

		trackDrawable.draw(canvas);
		progressDrawable.draw(canvas);
		thumbDrawable.draw(canvas);
	}

	public boolean isTouching() {
		return touching;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches with more than one pointer are consumed without changing progress.
		if (event.getPointerCount() > 1) {
			return true;
		}
		// Every single-pointer action, including down and move, updates the progress before the
		// action is examined.
		updateProgressFromTouch(event.getX(), event.getY());

		switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL: {
				finishTouch();
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				touching = true;
				break;
			}
			case MotionEvent.ACTION_UP: {
				finishTouch();
				break;
			}
			default:
				break;
		}
		return true;
	}

	private void finishTouch() {
		touching = false;
		if (listener != null) {
			listener.onZoomEnded(getCalculatedProgress());
		}
	}
}
