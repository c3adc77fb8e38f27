/*
 * Keeps an editable crop quadrilateral as four corner points in view pixels, lets touches pick and
 * drag a corner or a whole side, and draws it with a grid and handle circles. Every change passes
 * through updatePaths, which first reorders the corners so the one nearest (0, height) is first
 * and then rebuilds the paths. Normalized 0..1 coordinates carry the shape across setSize and
 * rotate. Touch handling runs selectHandle, then dragSelected calls, then clearSelection, with the
 * selected handle as shared state that normalizeOrder renumbers.
 */
package si.evlarix.myscans.cropper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;

import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.MatrixRotator;

public class CropOverlay  {
	
	
    /**
     * Four x,y pairs, with point i at indexes 2i and 2i+1; side i runs from point i to point (i+1)
     * mod 4.
     */
    private float[] corners = new float[8];

	private Path outline = new Path();
	private Path topRegion = new Path();
	private Path bottomRegion = new Path();
	private Path leftRegion = new Path();
	private Path rightRegion = new Path();

	/**
	 * Size is -1 until setSize supplies the view size; clamping and normalizing divide by and
	 * compare against these values.
	 */
	private int width = -1;
	private int height = -1;
	
	/**
	 * Handle being dragged; normalizeOrder renumbers it when corners shift in the array, so it
	 * stays on the same physical corner or side.
	 */
	private CropHandle selected = CropHandle.NONE;
	
	/**
	 * Buffer returned by getSideMidpoint; its contents are overwritten on every call, so callers
	 * read it before calling again.
	 */
	private float[] tempPoint = new float[2];
	private float[] scratch1 = new float[4];
	private float[] scratch2 = new float[4];

	private float[] scratch3 = new float[4];
	private float[] scratch4 = new float[4];
	/**
	 * Reference point (0, height), which is the bottom-left of the view because canvas y grows
	 * downward.
	 */
	private float[] origin = new float[2];

    public CropOverlay() {
        setRect(new RectF(0, 0, width, height));
    }

    /**
     * Reads normalized positions under the old size before replacing it, so the shape keeps its
     * relative place; e.g. a corner at (50,100) in a 100x200 view becomes (100,200) after
     * setSize(200,400).
     */
    public void setSize(int width, int height) {
		float[] normPoints = getNormalizedPoints();
		this.width = width;
		this.height = height;
		setNormalizedPoints(normPoints);
		updatePaths();
	}

	/**
	 * Order is point0 = (left,bottom), point1 = (right,bottom), point2 = (right,top), point3 =
	 * (left,top).
	 */
	public void setRect(RectF src) {
        corners[0] = src.left;
        corners[1] = src.bottom;
        corners[2] = src.right;
        corners[3] = src.bottom;
        corners[4] = src.right;
        corners[5] = src.top;
        corners[6] = src.left;
        corners[7] = src.top;
		updatePaths();
	}
	
	public void updatePaths() {
		// Reordering must come first because every path below reads corners by array position.
		normalizeOrder();

		outline.reset();
		outline.moveTo(corners[0], corners[1]);
		outline.lineTo(corners[2], corners[3]);
		outline.lineTo(corners[4], corners[5]);
		outline.lineTo(corners[6], corners[7]);
		outline.lineTo(corners[0], corners[1]);
		outline.close();

		// Each region closes one side against a border just past the view: side 0 to y = height+1,
		// side 1 to x = width+1, side 2 to y = 0 and side 3 to x = 0.
		topRegion.reset();
		topRegion.moveTo(0, height+1);
		topRegion.lineTo(corners[0], corners[1]);
		topRegion.lineTo(corners[2], corners[3]);
		topRegion.lineTo(width+1, height+1);
		topRegion.lineTo(0, height+1);

		// Right region
		rightRegion.reset();
		rightRegion.moveTo(width+1, height+1);
		rightRegion.lineTo(corners[2], corners[3]);
		rightRegion.lineTo(corners[4], corners[5]);
		rightRegion.lineTo(width+1, 0);
		rightRegion.lineTo(width+1, height+1);

		// Bottom region
		bottomRegion.reset();
		bottomRegion.moveTo(0, 0);
		bottomRegion.lineTo(corners[6], corners[7]);
		bottomRegion.lineTo(corners[4], corners[5]);
		bottomRegion.lineTo(width+1, 0);
		bottomRegion.lineTo(0, 0);

		// Left region
		leftRegion.reset();
		leftRegion.moveTo(0, 0);
		leftRegion.lineTo(corners[6], corners[7]);
		leftRegion.lineTo(corners[0], corners[1]);
		leftRegion.lineTo(0, height+1);
		leftRegion.lineTo(0, 0);

	}

	/**
	 * The coordinates are deltas, not positions; a side handle shifts both of its endpoints by the
	 * same delta, and NONE moves nothing but still rebuilds the paths.
	 */
	public void moveHandle(float x1, float y1, CropHandle handle) {

		switch (handle) {
			case POINT0:
				movePoint(0, x1, y1);
				break;
			case POINT1:
				movePoint(1, x1, y1);
				break;
			case POINT2:
				movePoint(2, x1, y1);
				break;
			case POINT3:
				movePoint(3, x1, y1);
				break;
			case SIDE0:
				movePoint(0, x1, y1);
				movePoint(1, x1, y1);
				break;
			case SIDE1:
				movePoint(1, x1, y1);
				movePoint(2, x1, y1);
				break;
			case SIDE2:
				movePoint(2, x1, y1);
				movePoint(3, x1, y1);
				break;
			case SIDE3:
				movePoint(3, x1, y1);
				movePoint(0, x1, y1);
				break;
			default:
				break;
		}
		updatePaths();
	}

	/**
	 * Adds the delta, then clamps x to [0, width] and y to [0, height] separately; e.g. x = 90
	 * plus 20 in a 100-wide view ends at 100, so a side dragged against a border can change its
	 * angle.
	 */
	public void movePoint(int pointIdx, float deltaX, float deltaY) {
		corners[2 * pointIdx + 0] += deltaX;
		corners[2 * pointIdx + 1] += deltaY;
		if (corners[2 * pointIdx + 0] > width) {
			corners[2 * pointIdx + 0] = width;
		} else if (corners[2 * pointIdx + 0] < 0) {
			corners[2 * pointIdx + 0] = 0;
		}
		if (corners[2 * pointIdx + 1] > height) {
			corners[2 * pointIdx + 1] = height;
		} else if (corners[2 * pointIdx + 1] < 0) {
			corners[2 * pointIdx + 1] = 0;
		}
	}

	/**
	 * Midpoint of side i, between point i and point (i+1) mod 4; the modulo wraps side 3 back to
	 * point 0. Example: points (0,100) and (100,100) give x = 100 + (0-100)/2 = 50.
	 */
	private float[] getSideMidpoint(int sideIdx) {
		tempPoint[0] = corners[(sideIdx * 2 + 2) % corners.length] + (corners[(sideIdx * 2)] - corners[(sideIdx * 2 + 2) % corners.length]) / 2;
		tempPoint[1] = corners[(sideIdx * 2 + 3) % corners.length] + (corners[(sideIdx * 2 + 1)] - corners[(sideIdx * 2 + 3) % corners.length]) / 2;
		return tempPoint;
	}
	/**
	 * Rotates in normalized 0..1 coordinates via MatrixRotator, so the result does not depend on
	 * the view's pixel size.
	 */
	public void rotate(int rotation) {
		float[] normPoints = getNormalizedPoints();
		MatrixRotator.rotatePoints(normPoints, rotation);
		setNormalizedPoints(normPoints);
		updatePaths();
	}
		
	public void draw(Canvas canvas, Paint paint, Paint guidePaint, Paint fillPaint, float lineThicknes, float cornerRadius) {
		
		
		guidePaint.setStrokeWidth(lineThicknes);
			
		// Together the two calls form a 4x4 grid: the first joins quarter points of side 0 to
		// those of the opposite side, and the second does the same for sides 3 and 1.
		drawGuides(canvas, guidePaint, corners[0], corners[1], corners[2], corners[3], corners[4], corners[5], corners[6], corners[7]);
		drawGuides(canvas, guidePaint, corners[6], corners[7], corners[0], corners[1], corners[2], corners[3], corners[4], corners[5]);

		fillPaint.setColor(Color.BLACK);
		fillPaint.setStyle(Style.FILL);
		// Alpha 30 of 255 gives a light translucent darkening of the crop area.
		fillPaint.setAlpha(30);
		canvas.drawPath(outline, fillPaint);
		paint.setStyle(Style.STROKE);
		paint.setAlpha(255);
		// Outline uses twice the line thickness; the width is then restored for the handle
		// circles.
		paint.setStrokeWidth(2.0f * lineThicknes);
		canvas.drawPath(outline, paint);
		paint.setStrokeWidth(lineThicknes);
		
		
		for (int idx = 0; idx < 4; idx++) {
			
			float[] middle = getSideMidpoint(idx);
			
			paint.setStyle(Style.STROKE);			
			// An RGB-only int has alpha 0, so the setAlpha(255) after setColor is what makes the
			// ring visible.
			paint.setColor(0xFEC30A);
			paint.setAlpha(255);
			
			canvas.drawCircle(middle[0], middle[1], cornerRadius, paint);
			canvas.drawCircle(corners[idx * 2], corners[idx * 2 + 1], cornerRadius, paint);
			
			// The same circles are filled at alpha 40, giving a faint interior under the opaque
			// ring.
			paint.setStyle(Style.FILL);			
			paint.setAlpha(40);
			
			canvas.drawCircle(middle[0], middle[1], cornerRadius, paint);
			canvas.drawCircle(corners[idx * 2], corners[idx * 2 + 1], cornerRadius, paint);
			
					
		}
	}
	
	/**
	 * Draws three lines joining the points at 1/4, 2/4 and 3/4 along edge (x1,y1)->(x2,y2) to the
	 * matching points along edge (x4,y4)->(x3,y3).
	 */
	private void drawGuides(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		float dist34x = (x2 - x1), dist34y = (y2 - y1), dist56x = (x3 - x4), dist56y = (y3 - y4);
		for (int idx = 1; idx <= 3; idx++) {
			canvas.drawLine(x1 + idx * dist34x / 4, y1 + idx * dist34y / 4 , x4 + idx * dist56x / 4, y4 + idx * dist56y / 4, paint);
	 	}
	}

	
	/**
	 * Picks the nearest of the eight handles with no distance limit, so it never returns NONE;
	 * corners are checked first and a midpoint wins only when strictly closer, so ties go to the
	 * corner.
	 */
	public CropHandle findHandle(float x, float y) {
		
		float distance, minDistance = Float.MAX_VALUE;

		int selectedPointIdx = 0;
		
		for (int idx = 0; idx < corners.length; idx += 2) {
			distance = (float)Math.sqrt(Math.pow(x - corners[idx], 2) + Math.pow(y - corners[idx + 1], 2));			 
			if (distance < minDistance) {
				minDistance = distance;
				selectedPointIdx = idx / 2;				
			}
		}
		
		for (int idx = 0; idx < corners.length; idx += 2) {
			
			float[] middle = getSideMidpoint(idx / 2);
			
			distance = (float)Math.sqrt(Math.pow(x - middle[0], 2) + Math.pow(y - middle[1], 2));			 
			if (distance < minDistance) {
				minDistance = distance;
				selectedPointIdx = (idx / 2) + 4;				
			}		
		}
		
		CropHandle retval = CropHandle.NONE;
		// Indexes 0..3 are corners and 4..7 side midpoints, in the enum's order after NONE.
		switch (selectedPointIdx) {
			case 0:
				retval = CropHandle.POINT0;
				break;
			case 1:
				retval = CropHandle.POINT1;
				break;
			case 2:
				retval = CropHandle.POINT2;
				break;
			case 3:
				retval = CropHandle.POINT3;
				break;
			case 4:
				retval = CropHandle.SIDE0;
				break;
			case 5:
				retval = CropHandle.SIDE1;
				break;
			case 6:
				retval = CropHandle.SIDE2;
				break;
			case 7:
				retval = CropHandle.SIDE3;
				break;
		}
		
		
		return retval;
	}
	
	/**
	 * Writes a corner's position as a fraction of the view size; for a side or NONE both slots get
	 * Float.MIN_VALUE, the smallest positive float, as the no-point marker.
	 */
	public void getPointRatio(CropHandle handle, float[] retval) {
		switch(handle) {
			case POINT0:
				retval[0] = corners[0] / width;
				retval[1] = corners[1] / height;
				break;
			case POINT1:
				retval[0] = corners[2] / width;
				retval[1] = corners[3] / height;
				break;
			case POINT2:
				retval[0] = corners[4] / width;
				retval[1] = corners[5] / height;
				break;
			case POINT3:
				retval[0] = corners[6] / width;
				retval[1] = corners[7] / height;
				break;
			case NONE:
			case SIDE0:
			case SIDE1:
			case SIDE2:
			case SIDE3:
				retval[0] = Float.MIN_VALUE;
				retval[1] = Float.MIN_VALUE;
				break;
		}
	}

	// Rotates the corner order so the corner nearest the bottom-left comes first, and remaps the selected handle to match.
	private void normalizeOrder() {
		origin[0] = 0;
		origin[1] = height;
		float distance, minDistance = Float.MAX_VALUE;
		int o = -1;
		for (int i = 0; i < corners.length; i += 2) {
			// Squared distances suffice because skipping the square root keeps the same ordering.
			distance = (float) (Math.pow(origin[0] - corners[i],2) + Math.pow(origin[1] - corners[i + 1],2));
			if (distance < minDistance) {
				minDistance = distance;
				o = i;
			}
		}
		// Each pass shifts every value one slot toward index 0 and wraps corners[0] to the end;
		// after o passes the nearest corner sits at 0 and 1, e.g. o = 4 moves point2 to point0.
		for (int i = 0; i < o; i++) {
			float temp = corners[0];
			for (int j = corners.length - 1; j >= 0; j--) {
				float temp2 = corners[j];
				corners[j] = temp;
				temp = temp2;
			}
		}
		if (selected != CropHandle.NONE && o != 0) {
			// Parsing depends on each name other than NONE ending in one digit, as POINT0..3 and
			// SIDE0..3 do.
			String prefix = selected.name().substring(0, selected.name().length() - 1);
			int idx = Integer.valueOf(selected.name().substring(selected.name().length() - 1));
			// Handle numbers drop by o/2 mod 4 to follow the shift; e.g. with o = 2, POINT1
			// becomes POINT0 and SIDE0 becomes SIDE3.
			String newSelected = prefix + ((idx - (o / 2) + 4) % 4);
			if (AppFlags.debugFlag) {
				System.out.println("Setting new point " + prefix + " " + idx + " " + newSelected);
			}
			selected = CropHandle.valueOf(newSelected);
		}

	}

	/**
	 * Returns a new array, so callers may change it without touching corners.
	 */
	public float[] getNormalizedPoints() {
		float [] result = new float[corners.length];
		for (int i = 0; i < corners.length; i += 2) {
			result[i] = corners[i] / width;
			result[i + 1] = corners[i + 1] / height;
		}
		return result;
	}
	
	/**
	 * The array needs at least eight entries in corners' x,y layout.
	 */
	public void setNormalizedPoints(float[] normPoints) {
		for (int i = 0; i < corners.length; i += 2) {
			corners[i] = normPoints[i] * width;
			corners[i + 1] = normPoints[i + 1] * height;
		}
		updatePaths();
	}

	public void reset() {
		// Full-view rectangle whose first point is (0, height), the corner normalizeOrder already
		// keeps first.
		float[] points = new float[]{0, 1, 1, 1, 1, 0, 0, 0};
		setNormalizedPoints(points);
	}

	public void selectHandle(float x, float y) {
		selected = findHandle(x, y);
		if (AppFlags.debugFlag) {
			System.out.println("Polygon point " + selected.name());
		}
	}

	/**
	 * Expects a delta since the previous call because moveHandle adds to the current corners;
	 * after clearSelection this only rebuilds the paths.
	 */
	public void dragSelected(float dx, float dy) {
		moveHandle(dx, dy, selected);
	}

	public void clearSelection() {
		selected = CropHandle.NONE;
	}

	public void fillSelectedRatio(float[] retval) {
		getPointRatio(selected, retval);
	}
}
