package si.evlarix.myscans.annotations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * A custom view that represents a drawing area and provides api for clearing it and getting a resulting bitmap
 *
 */
public class SignatureWriter extends View {

    long lastEventTime; // milliseconds
    PointF offsetVector = new PointF();
    PointF midVector = new PointF();
    private Paint strokePaint, inkPaint;
    private Path guidePath, inkPath;
    private PenType strokeType;
    private ColorPreset penConfig;
    private boolean drawing = false;
    private Bitmap bitmap; //background bitmap
    private Canvas bitmapCanvas; //canvas for modifying bitmap
    private float strokeLength = 0; // px
    private int pointCount = 0;

    // time and location of those points
    long previousEventTime, olderEventTime;
    PointF olderPoint = new PointF();
    PointF previousTangent = new PointF();
    PointF smoothTangent = new PointF();
    PointF previousPoint = new PointF();
    PointF currentTangent = new PointF();
    PointF currentPoint = new PointF();
    PointF startPoint = new PointF();
    private PointF startNormal = new PointF();
    private PointF endNormal = new PointF();
    private PointF chord = new PointF();

    public SignatureWriter(Context context) {
        super(context);
        initPaints();
    }

    public SignatureWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SignatureWriter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        inkPaint = new Paint();
        inkPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        inkPaint.setStrokeWidth(2);
        inkPaint.setColor(0xFF000000);  //default barva je črna
        inkPaint.setAntiAlias(true);

        guidePath = new Path();
        inkPath = new Path();
    }

    /** Erase everything, return empty surface. */
    public void clear(){
        inkPath.reset();
        //clear the bitmap
        bitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    /** Return contents of surface as a bitmap. */
    public Bitmap getSignatureBitmap(){
        return bitmap;
    }

    /** Set pen type and color. */
    public void setPen(PenType type, ColorPreset colorPreset) {
        strokeType = type;
        penConfig = colorPreset;
        inkPaint.setColor(colorPreset.rgb);
    }

    /* ------------------------ Signature drawing routines ------------------*/

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //recalculate guidelines
        guidePath.reset();
        // The guide is a dashed horizontal line at 70% of the height, running from 10% to 90% of
        // the width; it is drawn on the view, never into the bitmap, so it does not appear in the
        // returned signature.
        guidePath.moveTo(getWidth() * 0.1f, getHeight() * 0.7f);
        guidePath.lineTo(getWidth() * 0.9f, getHeight() * 0.7f);
       // The bitmap is recreated only when the layout changes, which discards any ink drawn so
       // far; clear, onDraw and drawAndReset all require this to have run once before use.
       if (changed){
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
    }

    /**
     * Adjust stroke width according to drawing speed.
     * Resulting offsetVector is perpendicular to movement of pen and adjusted to provide naturally looking stroke width.
     */
    private void updateOffset(float fromX, float fromY, float toX, float toY, long duration) {
        float w = 0;

        // Rotating the movement by 90 degrees gives a vector across the stroke; its length equals
        // the distance moved, so it is rescaled below.
        offsetVector.x = -(toY - fromY);
        offsetVector.y = toX - fromX;

        float distance = offsetVector.length();
        // Speed is in px per second, so a duration of 0 yields infinity or NaN; the check below
        // turns that case into a zero offset.
        float speed = distance / (duration / 1000.0f);

        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();

        if (speed > 0 && distance > 0 && duration > 0) {
            if (strokeType == PenType.PEN) {
                // calculate stroke width (limit minimal and maximal stroke width)
                float MIN_STROKE_WIDTH  = 1 * metrics.density;
                float MAX_STROKE_WIDTH = 13 * metrics.density;

                // width grows with speed, clamped to the limits
                w = speed / 170.0f;
                if (w > MAX_STROKE_WIDTH) w = MAX_STROKE_WIDTH;
                else if (w < MIN_STROKE_WIDTH) w = MIN_STROKE_WIDTH;
            } else if (strokeType == PenType.PENCIL) {
                // trying black graphite stroke, fixed opacity. width depends on velocity
                float MIN_STROKE_WIDTH  = 2 * metrics.density;
                float MAX_STROKE_WIDTH = 15 * metrics.density;

                // stroke width
                w = Math.max(MAX_STROKE_WIDTH * (1 - Math.min(1, speed / 100 / MAX_STROKE_WIDTH)), MIN_STROKE_WIDTH);

                // graphite opacity effect TODO: opacity effect
            }

            // set the length of offsetVector according to stroke width
            float m = w / distance;
            offsetVector.x *= m;
            offsetVector.y *= m;
        } else {
            offsetVector.x = 0;
            offsetVector.y = 0;
        }
    }

    private void perpendicular(PointF in, PointF out) {
        out.x = -in.y;
        out.y = in.x;
    }

    private void computeMidpoint(PointF pr, PointF cu) {
        midVector.x = pr.x + cu.x;
        midVector.y = pr.y + cu.y;
        // The summed tangents are rescaled to the mean of the two lengths, so the joint width
        // blends the widths of both segments. Opposite tangents sum to zero length and divide by
        // zero here.
        float m = (pr.length() + cu.length()) / 2.0f / midVector.length();
        midVector.x *= m;
        midVector.y *= m;
    }

    /** Handle motion events. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        long time = event.getEventTime();

        // Check for multi-touch
        if (event.getPointerCount() > 1) {
            // A second pointer ends the stroke at once, and later moves are ignored until the next
            // ACTION_DOWN.
            drawing = false;
            // finish the current stroke
            endStroke();
        }

        // getAction includes the pointer index bits, so multi-pointer actions match none of these
        // cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!drawing) {
                    beginStroke(x, y, time);
                    drawing = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    extendStroke(x, y, time);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    endStroke();
                }
                drawing = false;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(guidePath,strokePaint);
        canvas.drawBitmap(bitmap,0,0,null);
    }

    private void beginStroke(float x, float y, long time) {
        // reset distance
        strokeLength = 0;
        // reset point count
        pointCount = 0;

        // reset points and timing
        lastEventTime = time;
        currentPoint.set(x, y);
        // A zero tangent marks the start of a stroke: extendStroke draws a dot for the first
        // segment, and endStroke treats a stroke with no segment yet as a single tap.
        previousTangent.set(0, 0);
        currentTangent.set(0, 0);
        olderPoint.set(0, 0);
        previousPoint.set(0, 0);
        startPoint.set(x, y);
    }

    private void extendStroke(float x, float y, long time) {

        // starting point could only be a "dot", while the 3rd
        // grants a normal end-to-end spline.

        // roll the previous
        olderEventTime = previousEventTime;
        // The last three samples roll forward, so each segment is drawn one event late, between
        // olderPoint and previousPoint, once the tangent at its far end is known.
        olderPoint.set(previousPoint);
        previousTangent.set(currentTangent);
        previousEventTime = lastEventTime;
        previousPoint.set(currentPoint);
        lastEventTime = time;
        currentPoint.set(x, y);

        // update offset vector from previous segment
        updateOffset(previousPoint.x, previousPoint.y, currentPoint.x, currentPoint.y,
                lastEventTime - previousEventTime);
        // then, calculate the tangent for the current touch point
        currentTangent.set(offsetVector);

        // The first move has no earlier tangent, so it only places a dot at the start point.
        if (previousTangent.x == 0 && previousTangent.y == 0) {
            addDot(previousPoint.x, previousPoint.y, currentTangent);
            // set the tangent point for the first segment
            smoothTangent.set(currentTangent);
        } else {
            computeMidpoint(previousTangent, currentTangent);
            // Adjacent segments share the same joint tangent, so their edges meet without a
            // visible step.
            addSegment(olderPoint, previousPoint, smoothTangent, midVector);
            // set the tangent point for the next segment
            smoothTangent.set(midVector);
        }

        pointCount += 1;
        drawAndReset();
    }

    /** Draw a dot as a circle whose diameter is the length of the tangent. */
    private void addDot(float x, float y, PointF tangent) {
        inkPath.addCircle(x,y,tangent.length()/2,Path.Direction.CW);
    }

    private void addSegment(PointF pLast, PointF pNext, PointF tLast, PointF tNext) {
        float CONTROL_POINT_FACTOR = 0.3f;	// control point distance relative to chord length

        perpendicular(tLast, startNormal);
        perpendicular(tNext, endNormal);

        // A zero chord gives zero handle lengths, and a zero tangent makes these divisions produce
        // infinity or NaN.
        chord.set(pLast.x - pNext.x, pLast.y - pNext.y);
        float startLen = chord.length() * CONTROL_POINT_FACTOR / startNormal.length();
        float endLen = chord.length() * CONTROL_POINT_FACTOR / endNormal.length();

        // The outline traces one edge from pLast to pNext, crosses at pNext, and returns along the
        // other edge, giving a closed filled shape whose width is set by the tangents.
        inkPath.moveTo(pLast.x + tLast.x / 2, pLast.y + tLast.y / 2);
        inkPath.lineTo(pLast.x - tLast.x / 2, pLast.y - tLast.y / 2);
        inkPath.cubicTo(pLast.x - tLast.x / 2 - startNormal.x * startLen, pLast.y - tLast.y / 2
                            - startNormal.y * startLen, pNext.x - tNext.x / 2 + endNormal.x
                            * endLen, pNext.y - tNext.y / 2 + endNormal.y * endLen, pNext.x - tNext.x
                            / 2, pNext.y - tNext.y / 2);
        inkPath.lineTo(pNext.x + tNext.x / 2, pNext.y + tNext.y / 2);
        inkPath.cubicTo(pNext.x + tNext.x / 2 + endNormal.x * endLen, pNext.y + tNext.y / 2
                            + endNormal.y * endLen, pLast.x + tLast.x / 2 - startNormal.x * startLen,
                        pLast.y + tLast.y / 2 - startNormal.y * startLen, pLast.x + tLast.x / 2, pLast.y
                            + tLast.y / 2);
        strokeLength += chord.length();
    }


    /** Add final stroke to path and reset final path parameters.*/
    private void endStroke() {
        // create a circle when the line is very short (one point only)
        if (previousTangent.x == 0 && previousTangent.y == 0 || isShortStroke()) {
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            float d;

            d = metrics.density * 3;
            inkPath.addCircle(currentPoint.x, currentPoint.y,d,Path.Direction.CW);
        } else {
            // add final tangent point
            addDot(previousPoint.x, previousPoint.y, smoothTangent);
        }

        drawAndReset();
    }

    /** Check whether the stroke was short. */
    private boolean isShortStroke() {
        float LONG_STROKE_LIMIT = 0.005f;    // shortest length that is still considered a stroke, compared to screen width
        return (strokeLength < getWidth() * LONG_STROKE_LIMIT);
    }

    /** Draw to canvas and reset path. */
    private void drawAndReset() {
        // Each piece is rasterised into the bitmap right away and the path is emptied, so the path
        // never grows with the length of the signature.
        bitmapCanvas.drawPath(inkPath,inkPaint);
        inkPath.reset();
    }
}
