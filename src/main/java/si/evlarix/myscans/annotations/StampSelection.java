/*
 * A stamp placed on a page. It holds the stamp bitmap, an unrotated box in screen space given by
 * its center and width, and a rotation in degrees. The frame and the delete, rotate and resize
 * handles have bounds relative to the stamp's center. draw therefore translates the canvas to that
 * center and rotates it before drawing. Touch points go through the same mapping in reverse
 * (toLocal) before handles are hit-tested, so hits still line up when the stamp is rotated.
 * placeAt must run before draw or touch handling, because the box starts empty. Touches are
 * handled only after setSelected(true).
 */
package si.evlarix.myscans.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import si.evlarix.res.DrawableIds;

public class StampSelection {

	/**
	 * Unrotated box in screen coordinates. The drawables' bounds use a frame whose origin is this
	 * box's center.
	 */
	private RectF bounds;
	private Paint borderPaint;
	private Bitmap bitmap;
	private Drawable frameDrawable;
	private Drawable selectedFrameDrawable;
	private Drawable deleteDrawable;
	private Drawable rotateDrawable;
	private Drawable resizeDrawable;
	private float rotation = 0.0f;
	private String imagePath;
	/**
	 * Null while no handle was hit at the last ACTION_DOWN.
	 */
	private TouchMode touchMode = null;
	/**
	 * Last touch position, stored in local, rotated coordinates.
	 */
	private float downX;
	private float downY;
	private CancelListener listener;
	/**
	 * Turns on the handles and touch handling. It is separate from the flag passed to draw.
	 */
	private boolean selected;
	

	public StampSelection(Context context, String imagePath) {
		super();
		this.imagePath = imagePath;
		bounds = new RectF();

		borderPaint = new Paint();
		borderPaint.setColor(Color.RED);
		borderPaint.setStyle(Paint.Style.STROKE);

		bitmap = StampManager.getInstance().decodeStamp(context, this.imagePath);
		
		frameDrawable = context.getResources().getDrawable(DrawableIds.stamp_field_frame);
		selectedFrameDrawable = context.getResources().getDrawable(DrawableIds.stamp_field_frame_selected);
		deleteDrawable = context.getResources().getDrawable(DrawableIds.stamp_delete_control_point);
		rotateDrawable = context.getResources().getDrawable(DrawableIds.stamp_rotate_control_point);
		resizeDrawable = context.getResources().getDrawable(DrawableIds.stamp_resize_control_point);
		
		selected = false;
	}
	
	public void setListener(CancelListener listener) {
		this.listener = listener;
	}

	/**
	 * The width is raised to at least 1.5 times the rotate handle's width, and the height follows
	 * the bitmap's aspect ratio. For example, a 200x100 bitmap at width 300 gets height 150, box
	 * (x-150, y-75, x+150, y+75) and frame (-150,-75,150,75). The rotate handle sits outside the
	 * top-left corner, resize outside the bottom-right and delete outside the top-right.
	 */
	public void placeAt(float x, float y, float width) {
		if(width < rotateDrawable.getIntrinsicWidth() * 1.5f) {
			width = rotateDrawable.getIntrinsicWidth() * 1.5f;
		}
		float height = width / (bitmap.getWidth()/ (float)bitmap.getHeight());
		bounds.set(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
		frameDrawable.setBounds(-(int)(width/2), -(int)(height/2), (int)(width/2), (int)(height /2));
		
		selectedFrameDrawable.setBounds(frameDrawable.getBounds().left, frameDrawable.getBounds().top, frameDrawable.getBounds().right, frameDrawable.getBounds().bottom);
		rotateDrawable.setBounds(frameDrawable.getBounds().left - rotateDrawable.getIntrinsicWidth(), frameDrawable.getBounds().top - rotateDrawable.getIntrinsicHeight(), frameDrawable.getBounds().left, frameDrawable.getBounds().top);
		resizeDrawable.setBounds(frameDrawable.getBounds().right, frameDrawable.getBounds().bottom, frameDrawable.getBounds().right + resizeDrawable.getIntrinsicWidth(), frameDrawable.getBounds().bottom + resizeDrawable.getIntrinsicHeight());
		deleteDrawable.setBounds(frameDrawable.getBounds().right, frameDrawable.getBounds().top - deleteDrawable.getIntrinsicHeight(), frameDrawable.getBounds().right + deleteDrawable.getIntrinsicWidth(), frameDrawable.getBounds().top);
	}

	/**
	 * Keeps the current center.
	 */
	public void setSize(float width) {
		placeAt(bounds.centerX(), bounds.centerY(), width);

	}

	/**
	 * Keeps the current width.
	 */
	public void setCenter(float x, float y) {
		placeAt(x, y, bounds.width());
	}
	
	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Translating and then rotating lets the center-relative drawable bounds line up with the
	 * stamp. When the selected argument is true, no frame or handles are drawn, only the bitmap.
	 * The bitmap is drawn last into the frame's bounds, so it covers the frame.
	 */
	public void draw(Canvas canvas, boolean selected) {
		canvas.save();
		canvas.translate(bounds.left + bounds.width()/2, bounds.top + bounds.height()/2);
		canvas.rotate(rotation);
		if(!selected) {
			if(this.selected){
				rotateDrawable.draw(canvas);
				resizeDrawable.draw(canvas);
				deleteDrawable.draw(canvas);
				selectedFrameDrawable.draw(canvas);
			} else {
				frameDrawable.draw(canvas);
			}
		}
		
		canvas.drawBitmap(bitmap, null, frameDrawable.copyBounds(), null);
		canvas.restore();
	}

	/**
	 * Maps the point into the unrotated frame, then shifts it back by the box center so a plain
	 * contains test on the box respects the rotation. It returns -1 outside the box, otherwise the
	 * distance from the center. Example: rotation 0, box (0,0,100,50), point (60,25) gives local
	 * (10,0), which is inside, so the result is 10.
	 */
	public float distanceFromCenter(float x, float y) {
		float result = -1;
		float[] coords = toLocal(x,y,true);
		coords[0] += bounds.centerX();
		coords[1] += bounds.centerY();

		if(bounds.contains(coords[0],coords[1])) {
			coords[0]-=bounds.centerX();
			coords[1]-=bounds.centerY();

			result = (float)(Math.sqrt(Math.pow(coords[0], 2)+Math.pow(coords[1], 2)));
		}
		return result;
	}

	/**
	 * Translates the point to the box center, then rotates it by -rotation. Without rotate, sin is
	 * 0 and cos is 1, so only the translation applies. Example: rotation 90, point 10 px right of
	 * center gives a=10, b=0, s=-1, r=0, so the result is (0,-10). That is directly above the
	 * center in the stamp's own frame.
	 */
	public float[] toLocal(float x, float y, boolean rotate) {
		float[] result = new float[2];
		float c = bounds.left + bounds.width()/2;
		float d = bounds.top +bounds.height()/2;
		float a = x - c;
		float b = y - d;
		float s = 0;
		float r = 1;
		float[] p = new float[2];

		if(rotate) {
			s = (float)Math.sin(Math.toRadians(-rotation));
			r = (float)Math.cos(Math.toRadians(-rotation));
		}
		p[0] = a * r - b * s;
		p[1] = a * s + b * r;
		result = p;
		return result;
	}

	/**
	 * Handles the event only while selected. ACTION_DOWN tests the handles in order (delete,
	 * resize, rotate) and consumes the gesture only when one is hit. Otherwise the method returns
	 * false.
	 */
	public boolean onTouchEvent(MotionEvent event, float x, float y) {
		float[] coords;

		boolean result = false;

		if(!selected) return false;
		coords = toLocal(x, y,true);
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(deleteDrawable.getBounds().contains((int)coords[0], (int)coords[1])) {
				touchMode = TouchMode.CANCEL;
			} else if(resizeDrawable.getBounds().contains((int)coords[0], (int)coords[1])) {
				touchMode = TouchMode.RESIZE;
			} else if(rotateDrawable.getBounds().contains((int)coords[0], (int)coords[1])) {
				touchMode = TouchMode.ROTATE;
			} else {
				touchMode = null;
			}
			downX = coords[0];
			downY = coords[1];
			if(touchMode != null) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(touchMode != null) {
				float dist = 0;
				switch(touchMode) {
				case RESIZE:
					// The distance moved grows the width, and its sign comes from the dominant
					// axis, so moving left or up shrinks the stamp. Example: down (100,50), move
					// to (110,52): dx 10 outweighs dy 2 and the move is rightward, so the width
					// grows by about 10.2.
					dist = (float) Math.sqrt(Math.pow((downX - coords[0]), 2) + Math.pow((downY - coords[1]),2));
					if(Math.abs(downX - coords[0]) > Math.abs(downY - coords[1])) {
						if(downX > coords[0]) {
							dist = -1 * dist;
						}
					} else {
						if(downY > coords[1]) {
							dist = -1 * dist;
						}
					}
					setSize(bounds.width() + dist);
					break;
				case ROTATE:
					float angle = angleBetween(downX, downY,coords[0], coords[1]);
					// After the rotation changes, the point is mapped again with the new angle, so
					// the next move is measured against the updated frame.
					setRotation(rotation - angle);
					coords = toLocal(x,y, true);
					break;
				}

				downX = coords[0];
				downY = coords[1];
				return true;
			}
			break;
		// Delete fires only on release, and only if the gesture began on the delete handle.
		// touchMode keeps its value after release until the next ACTION_DOWN overwrites it.
		case MotionEvent.ACTION_UP:
			if(touchMode != null) {
				switch(touchMode) {
				case CANCEL:
					if(listener != null) {
						listener.onCancel();
					}
					break;
				
				}
				return true;
			} else {
				touchMode = null;
			}
			break;
		}

		return result;
	}
	
	/**
	 * The signed change in clockwise angle, in degrees, from the first vector to the second.
	 */
	private float angleBetween(float x1, float y1, float x2, float y2) {
		return angleOf(x1, y1) - angleOf(x2, y2);
	}

	/**
	 * Returns the angle from vector (x,y) to vector (0,-1)
	 */
	private float angleOf(float x, float y) {
		// asin gives -90..90, and the quadrant checks stretch this to 0..360. Examples: (1,1)
		// gives 45, becoming 135; (-1,1) gives -45, becoming 225; (-1,-1) gives -45, becoming 315.
		// At (0,0) the division is 0/0 and the result is NaN.
		float result;
		result = (float) Math.toDegrees(Math.asin(x / (float)Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2))));
		if(x > 0 && y > 0) {
			result = 180 - result;
		} else if(x < 0) {
			if(y > 0) {
				result = 180 - result;
			} else {
				result = 360 + result;
			}
		}

		return result;
	}

}
