/*
 * Holds one ink stroke for AnnotationView: a Path drawn with a private copy of the paint, plus the
 * same points kept as x,y pairs so the path can be rebuilt. Each moveTo starts a subpath and
 * records where it begins in points. removeLastPoint drops the whole last subpath, and rebuildPath
 * replays the remaining points as moves and lines.
 */
package si.evlarix.myscans.annotations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;

class InkStroke {
	final AnnotationView owner;

	private Paint paint;
	private Path path;
	private ArrayList<Float> points; // x, y pairs
	private ArrayList<Integer> moveIndexes; // indexes in points where a moveTo starts
	private int pointCount; // index in points where the last moveTo starts

	public InkStroke(AnnotationView owner, Paint basePaint) {
		this.owner = owner;
		this.paint = new Paint();
		this.path = new Path();
		points = new ArrayList<Float>();
		moveIndexes = new ArrayList<Integer>();
		pointCount = 0;

		// Copying means later changes to AnnotationView's strokePaint leave this stroke's look
		// unchanged.
		paint.set(basePaint);
	}

	public void moveTo(float x, float y) {
		path.moveTo(x, y);
		pointCount = points.size();
		moveIndexes.add(pointCount);
		points.add(x);
		points.add(y);
	}
	
	public void lineTo(float x, float y) {
		path.lineTo(x, y);
		points.add(x);
		points.add(y);
	}

	public void draw(Canvas c, PorterDuffXfermode transXFermode) {
		// The mode applies only to this draw and is cleared afterwards.
		paint.setXfermode(transXFermode);
		c.drawPath(path, paint);
		paint.setXfermode(null);
	}
	
	public void removeLastPoint() {
		// Counts the floats from the last subpath's start to the end: with 10 floats and
		// pointCount 4, six are removed, which is three points.
		int linePoints = points.size() - pointCount;
		for (int i = 0; i < linePoints; i++) {
			points.remove(points.size()-1);
		}
		moveIndexes.remove(moveIndexes.size()-1);
		// Falls back to the start of the previous subpath, or 0 if none remains.
		pointCount = moveIndexes.isEmpty() ? 0 : moveIndexes.get(moveIndexes.size()-1);
		rebuildPath();
	}
	
	private void rebuildPath() {
		path.reset();
		int firstPoint = 0;
		for(int i = 0; i < points.size(); i+=2) {
			// The Integer from moveIndexes is unboxed, so == compares the values.
			if (firstPoint < moveIndexes.size() && moveIndexes.get(firstPoint) == i) {
				path.moveTo(points.get(i), points.get(i+1));
				firstPoint++;
			} else {
				path.lineTo(points.get(i), points.get(i+1));
			}
		}
	}
	
}
