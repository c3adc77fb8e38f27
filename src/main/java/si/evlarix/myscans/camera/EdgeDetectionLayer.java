/*
 * Draws an overlay for the camera preview with three parts: a grey guide grid, the most recently
 * detected document quadrilateral as a translucent fill with outline and corner dots, and a focus
 * marker where the user tapped. Edges arrive through setEdges as eight numbers (x,y for four
 * corners) and are multiplied by integer scale factors when drawn. Two alphas drive the look:
 * gridAlpha, animated by setEdgeDetection, and overlayAlpha, stored by the overridden setAlpha so
 * that animating "alpha" fades only the quad.
 */
package si.evlarix.myscans.camera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Arrays;

import si.evlarix.res.ColorResourceIds;
import si.evlarix.res.DrawableIds;

public class EdgeDetectionLayer extends View {
	
	private Paint paint;
	
	/**
	 * Last accepted corners, kept even after edges are cleared so drawing always has eight values;
	 * getCopyOfEdges withholds them once edgesDetected is false.
	 */
	private float[] edgePoints;
	private int scaleX;
	private int scaleY;
	private Path edgePath;
	private Drawable focusDrawable; 
	private float fillStrokeWidth;
	private float gridStrokeWidth;	
	/**
	 * The fill is drawn at a quarter of the outline's opacity.
	 */
	private float fillAlphaScale = 0.25f;
	
	/**
	 * Runs from 0 to 1 and is changed through setAlpha by the fade animators.
	 */
	float overlayAlpha;
	private float gridAlpha;
	private float gridSpacing;
	/**
	 * Whether the last setEdges call carried points; updated inside the posted runnable, so each
	 * change of state starts at most one fade.
	 */
	boolean edgesDetected;
	
	/**
	 * -1 in both means no focus marker is drawn.
	 */
	private int focusX;
	private int focusY;
	
	private boolean edgeDetectionEnabled = true;
	
	public EdgeDetectionLayer(Context context) {
		super(context);
		init();
	}

	public EdgeDetectionLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EdgeDetectionLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {	
		edgePoints = new float[8];
		paint =  new Paint();
		edgesDetected = false;
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		paint.setStrokeWidth(3 * metrics.density);
		paint.setAntiAlias(true);
		
		fillStrokeWidth = 3 * metrics.density;
		gridSpacing = 2 * metrics.density;
		gridSpacing = 30 * metrics.density;
		
		
		overlayAlpha = 0;
		gridAlpha = 1;
		
		edgePath = new Path();
		focusDrawable = getResources().getDrawable(DrawableIds.camera_focus_bright);	
		clearFocus();
	}
	
	/**
	 * Doesn't call super, so the view's own transparency stays fixed and only the quad fades.
	 */
	@Override
	public void setAlpha(float alpha) {
		this.overlayAlpha = alpha;
		invalidate();
	}
	
	public void setGridAlpha(float alpha) {
		this.gridAlpha = alpha;
		invalidate();
	}
	

	/**
	 * Fades the grid from its current value; turning detection off also clears the edges, which
	 * fades the quad out.
	 */
	public void setEdgeDetection(boolean edgeDetect) {
		
		this.edgeDetectionEnabled = edgeDetect;
		
		ObjectAnimator animator = null;
		if (this.edgeDetectionEnabled) {
			animator = ObjectAnimator.ofFloat(this, "gridAlpha", gridAlpha, 1);
		} else {
			animator = ObjectAnimator.ofFloat(this, "gridAlpha", gridAlpha, 0);		
			setEdges(null, 0, 0);
		}
		animator.start();
	}
	
	public void setEdges(final double[] edges, final int scaleX, final int scaleY) {
		
		// A null set always goes through, so the quad can fade out even while detection is off;
		// points are ignored while it is off. At most eight values fit in edgePoints.
		if (edges == null || edgeDetectionEnabled) {
			if (edges != null) {
				edgePath.reset();
				
				for (int i = 0; i < edges.length; i++) {
					edgePoints[i] = (float) edges[i];
				}			
						
				// The path is built in scaled view coordinates; point (100, 50) at scales 2 and 3
				// lands at (200, 150).
				edgePath.moveTo(edgePoints[0] * scaleX, edgePoints[1] * scaleY);
				for (int i = 2; i < edgePoints.length; i += 2) {		
					edgePath.lineTo(edgePoints[i] * scaleX, edgePoints[i + 1] * scaleY);
				}
				edgePath.close();
			}
			
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			
			// fade the overlay in or out when edges appear or disappear
			post(new Runnable() {
				@Override
				public void run() {
					// A fade starts only when the detected state flips, so a steady stream of
					// frames doesn't restart the animation.
					ObjectAnimator animator = null;
					if (edges == null) {					
						if (edgesDetected) {
							animator = ObjectAnimator.ofFloat(EdgeDetectionLayer.this, "alpha", overlayAlpha, 0f);		
						}					
						edgesDetected = false;
					} else {
						if (!edgesDetected) {
							animator = ObjectAnimator.ofFloat(EdgeDetectionLayer.this, "alpha", overlayAlpha, 1f);
						}					
						edgesDetected = true;
					}
					
					if (animator != null) {
						animator.start();
					}
					
				}
			});
			
			postInvalidate();
			
		}
	}
	
	/**
	 * A copy lets callers such as the activity rotate it without moving the drawn quad.
	 */
	public float[] getCopyOfEdges() {
		if (!edgesDetected) {
			return null;
		}
		
		return Arrays.copyOf(edgePoints, edgePoints.length);
	}
	
	@Override
	public void clearFocus() {
		focusX = -1;
		focusY = -1;
		postInvalidate();
	}
	
	public void setFocusPoint(int x, int y) {

		
		int w = focusDrawable.getIntrinsicWidth();
		int h = focusDrawable.getIntrinsicHeight();
		
		focusX = x;
		focusY = y;
				
		// Centres the marker on the tap; a 48-pixel drawable at (100, 200) gets bounds 76,176 to
		// 124,224.
		focusDrawable.setBounds(x - (w/2), y - (h/2), x + (w/2), y + (h/2));

		postInvalidate();
	}
	
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
	    super.onLayout(changed, left, top, right, bottom);
	    if (changed) {
	        invalidate();
	    }
	}
		
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
    	final int width = getWidth();
    	final int height = getHeight();
    	    	    	
    	//grid
    	paint.setColor(Color.GRAY);
    	paint.setStrokeWidth(gridStrokeWidth);
    	
    	paint.setAlpha((int) (200 * gridAlpha));

    	// Lines start at half the leftover so the grid is centred; width 1000 and spacing 90 leave
    	// 10, so lines fall at 5, 95, 185 and so on.
    	for (int x = (int) ((width % gridSpacing) / 2f); x < width; x += gridSpacing) {
    		canvas.drawLine(x, 0, x, height, paint);
    	}
    	for (int y = (int) ((height % gridSpacing) / 2f); y < height; y += gridSpacing) {
    		canvas.drawLine(0, y, width, y, paint);
    	}
    	    	
    	//fill
    	paint.setColor(Color.BLACK);
    	// At full overlayAlpha the fill alpha is 255 × 0.25, truncated to 63.
    	paint.setAlpha((int) (overlayAlpha * fillAlphaScale * 255));
    	paint.setStyle(Style.FILL);
    	paint.setStrokeWidth(fillStrokeWidth);			
    	canvas.drawPath(edgePath, paint);
    			
    	//outline
    	final int scaleX = this.scaleX;
    	final int scaleY = this.scaleY;
	    	
    	paint.setColor(getResources().getColor(ColorResourceIds.imageCropOutlineColor));
    	paint.setStyle(Style.STROKE);
    			
    	paint.setAlpha((int) (255 * overlayAlpha));
	    
    	//lines
    	canvas.drawLine(scaleX * edgePoints[0], scaleY * edgePoints[1], scaleX * edgePoints[2], scaleY*edgePoints[3], paint);
    	canvas.drawLine(scaleX * edgePoints[2], scaleY * edgePoints[3], scaleX * edgePoints[4], scaleY*edgePoints[5], paint);
    	canvas.drawLine(scaleX * edgePoints[4], scaleY * edgePoints[5], scaleX * edgePoints[6], scaleY*edgePoints[7], paint);
    	canvas.drawLine(scaleX * edgePoints[6], scaleY * edgePoints[7], scaleX * edgePoints[0], scaleY*edgePoints[1], paint);
    	
    	//points
    	paint.setStyle(Paint.Style.FILL);
    	// The dot radius is half the current stroke width, which at this point is fillStrokeWidth.
    	canvas.drawCircle(edgePoints[0]*scaleX, edgePoints[1]*scaleY, paint.getStrokeWidth() / 2 , paint);
    	canvas.drawCircle(edgePoints[2]*scaleX, edgePoints[3]*scaleY, paint.getStrokeWidth() / 2, paint);
    	canvas.drawCircle(edgePoints[4]*scaleX, edgePoints[5]*scaleY, paint.getStrokeWidth() / 2, paint);
    	canvas.drawCircle(edgePoints[6]*scaleX, edgePoints[7]*scaleY, paint.getStrokeWidth() / 2, paint);
		
    	//focus square
    	if (focusX >= 0 && focusY >= 0) focusDrawable.draw(canvas);
	}
}
