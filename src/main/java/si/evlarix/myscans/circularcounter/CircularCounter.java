/*
 * Draws a filled circle, three concentric arcs that start at twelve o'clock, and centered text,
 * all from values set in code. Attributes are read once in the constructor. onAttachedToWindow
 * then builds the geometry, the paints and the text baseline in that order, because the baseline
 * is measured with paintText and placed on boundsOne. The setters convert each value to a sweep in
 * degrees and post an empty message to a CounterRedrawHandler, which invalidates the view; while
 * detached the handler is null and no redraw is requested.
 */
package si.evlarix.myscans.circularcounter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import si.evlarix.res.AttributeIds;
import si.evlarix.res.DimensionResourceIds;

public class CircularCounter extends View {

    /**
     * Set only while attached or by recreateHandler. Setters post redraw requests through it and
     * skip them when it is null.
     */
    private CounterRedrawHandler handler;
    /**
     * Sweep angles in degrees, produced by the setters; inputs above range clamp to 360.
     */
    private int progressOne, progressTwo, progressThree;
    /**
     * The input value that maps to a full circle, 100 unless set by attribute.
     */
    private int range;

    private String metricText;
    private int backgroundColor;

    private float strokeWidthOne, strokeWidthTwo, strokeWidthThree;

    private int colorOne, colorTwo, colorThree;

    private int centerX;
    private int radius;

    private float textSize, metricSize, textY, metricY, metricPaddingY;

    private int textColor = 0xFFFFFFFF;
    private Typeface typeface;

    private Paint paintOne, paintTwo, paintThree;
    private RectF boundsOne, boundsTwo, boundsThree;

    private Paint paintBackground;
    private Paint paintText, paintMetric;

    private String valueText;
    private int value = 0;
    private String customText;

    public CircularCounter(Context context, AttributeSet attributeset) {
        super(context, attributeset);

        TypedArray typedarray = context.obtainStyledAttributes(attributeset, AttributeIds.CircularMeter);
        readAttributes(typedarray);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (handler == null) {
            handler = new CounterRedrawHandler(this);
        }

        // Order matters: computeTextPosition reads boundsOne and paintText, which the two previous
        // calls create.
        computeBounds();
        initPaints();
        computeTextPosition();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Without a handler the setters still update state, but they no longer trigger invalidate
        // until the view is attached again.
        handler = null;
        paintOne = null;
        boundsOne = null;
        paintTwo = null;
        boundsTwo = null;
        paintBackground = null;
        paintText = null;
        paintMetric = null;
    }

    /**
     * Replaces the handler even while detached. The new Handler binds to the looper of the calling
     * thread, so that thread needs one.
     */
    public void recreateHandler() {
        handler = new CounterRedrawHandler(this);
    }

    private void initPaints() {
        paintOne = new Paint();
        paintOne.setColor(colorOne);
        paintOne.setAntiAlias(true);
        paintOne.setStyle(Paint.Style.STROKE);
        paintOne.setStrokeWidth(strokeWidthOne);

        paintTwo = new Paint();
        paintTwo.setColor(colorTwo);
        paintTwo.setAntiAlias(true);
        paintTwo.setStyle(Paint.Style.STROKE);
        paintTwo.setStrokeWidth(strokeWidthTwo);

        paintThree = new Paint();
        paintThree.setColor(colorThree);
        paintThree.setAntiAlias(true);
        paintThree.setStyle(Paint.Style.STROKE);
        paintThree.setStrokeWidth(strokeWidthThree);

        paintBackground = new Paint();
        paintBackground.setColor(backgroundColor);
        paintBackground.setAntiAlias(true);
        paintBackground.setStyle(Paint.Style.FILL);

        paintText = new Paint();
        paintText.setColor(textColor);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setAntiAlias(true);
        paintText.setTextSize(textSize);
        paintText.setTypeface(typeface);
        paintText.setTextAlign(Paint.Align.CENTER);

        paintMetric = new Paint();
        paintMetric.setColor(textColor);
        paintMetric.setStyle(Paint.Style.FILL);
        paintMetric.setAntiAlias(true);
        paintMetric.setTextSize(metricSize);
        paintMetric.setTypeface(typeface);
        paintMetric.setTextAlign(Paint.Align.CENTER);
    }

    private void computeBounds() {
        // Uses layout-param sizes rather than measured ones, so the view needs an explicit pixel
        // width and height. centerX also serves as the center y in onDraw, which assumes a square
        // view.
        centerX = getLayoutParams().width / 2;
        radius = centerX - getPaddingTop();
        // Each ring is inset by padding plus half its stroke so the stroke stays inside. Ring two
        // also moves in by strokeWidthOne+1, and ring three moves in further by strokeWidthTwo+3.
        // With width 200, no padding and 15-pixel strokes, the left edges are 7.5, 23.5 and 41.5.
        boundsOne = new RectF(getPaddingTop() + strokeWidthOne / 2,
                getPaddingLeft() + strokeWidthOne / 2,
                getLayoutParams().width - getPaddingRight() - strokeWidthOne / 2,
                getLayoutParams().height - getPaddingBottom() - strokeWidthOne / 2);
        boundsTwo = new RectF(getPaddingTop() + strokeWidthTwo / 2 + (strokeWidthOne + 1),
                getPaddingLeft() + strokeWidthTwo / 2 + (strokeWidthOne + 1), getLayoutParams().width - getPaddingRight() - strokeWidthTwo / 2 - (strokeWidthOne + 1), getLayoutParams().height - getPaddingBottom() - strokeWidthTwo / 2 - (strokeWidthOne + 1));
        boundsThree = new RectF(getPaddingTop() + strokeWidthThree / 2 + (strokeWidthTwo + 3) + (strokeWidthOne + 1), getPaddingLeft() + strokeWidthThree / 2 + (strokeWidthTwo + 3) + (strokeWidthOne + 1), getLayoutParams().width - getPaddingRight() - strokeWidthThree / 2 - (strokeWidthTwo + 3) - (strokeWidthOne + 1), getLayoutParams().height - getPaddingBottom() - strokeWidthThree / 2 - (strokeWidthTwo + 3) - (strokeWidthOne + 1));

    }

    private void computeTextPosition() {
        Rect rect = new Rect();
        // The glyph height of a digit centers the text: putting the baseline half that height
        // below the ring's center places the digits' middle on the center.
        paintText.getTextBounds("1", 0, 1, rect);
        float height = rect.height();

        textY = boundsOne.centerY() + height / 2f;
        metricY = textY + metricPaddingY;
    }

    private void readAttributes(TypedArray typedarray) {

        // Text starts empty with no custom text, and all three progress values start at zero.
        valueText = "";
        customText = null;
        textSize = typedarray.getDimension(AttributeIds.CircularMeter_textSize, getResources().getDimension(DimensionResourceIds.textSize));
        textColor = typedarray.getColor(AttributeIds.CircularMeter_textColor, textColor);
        metricSize = typedarray.getDimension(AttributeIds.CircularMeter_metricSize, getResources().getDimension(DimensionResourceIds.metricSize));
        metricText = typedarray.getString(AttributeIds.CircularMeter_metricText);

        metricPaddingY = getResources().getDimension(DimensionResourceIds.metricPaddingY);

        range = typedarray.getInt(AttributeIds.CircularMeter_range, 100);

        strokeWidthOne = typedarray.getDimension(AttributeIds.CircularMeter_mOneWidth, 15f);
        strokeWidthTwo = typedarray.getDimension(AttributeIds.CircularMeter_mTwoWidth, 15f);
        strokeWidthThree = typedarray.getDimension(AttributeIds.CircularMeter_mThreeWidth, 15f);

        colorOne = typedarray.getColor(AttributeIds.CircularMeter_mOneColor, Color.WHITE);

        colorTwo = typedarray.getColor(AttributeIds.CircularMeter_mTwoColor, Color.BLUE);
        colorThree = typedarray.getColor(AttributeIds.CircularMeter_mThreeColor, Color.RED);
        progressOne = 0;

        progressTwo = 0;
        progressThree = 0;
        // The typeface is loaded from the app's assets only when a path attribute is set;
        // otherwise the paints keep the default.
        String s = typedarray.getString(AttributeIds.CircularMeter_typeface);

        if (s != null) {
            typeface = Typeface.createFromAsset(getResources().getAssets(), s);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starting at 270 degrees puts the start of each arc at the top, and positive sweeps run
        // clockwise.
        canvas.drawCircle(centerX, centerX, radius, paintBackground);

        canvas.drawArc(boundsOne, 270f, progressOne, false, paintOne);
        canvas.drawArc(boundsTwo, 270f, progressTwo, false, paintTwo);
        canvas.drawArc(boundsThree, 270f, progressThree, false, paintThree);

        // Without custom text, the fraction text is drawn at the configured size. Custom text is
        // first shrunk to fit the outer ring's width.
        if (customText == null) {
            paintText.setTextSize(textSize);
            canvas.drawText(valueText, boundsOne.centerX(), textY, paintText);
        } else {
            shrinkTextToFit(customText, paintText, boundsOne.width());
            canvas.drawText(customText, boundsOne.centerX(), textY, paintText);
        }

    }

    // shrinks the paint's text size until the text takes at most 80% of the width
    private void shrinkTextToFit(String text, Paint paint, float width) {
        int cnt = 0;

        // Each pass cuts the size by 10%, and the counter caps the loop at 51 passes, which leaves
        // at least about 0.5% of the starting size. The smaller size stays on the paint until
        // resetTextSize runs, and the baseline is re-measured for it.
        while (paint.measureText(text) > 0.8f * width) {
            paint.setTextSize(paint.getTextSize() * 0.9f);

            if (++cnt > 50) {
                break;
            }
        }
        computeTextPosition();
    }

    public void setProgress(int progressOne, int progressTwo, int progressThree) {
        setProgressAndText(progressOne, progressTwo, progressThree, -1, -1);
    }

    public void setProgressAndText(int mOne, int mTwo, int mThree, int max, int current) {

        if (mOne <= range) {
            // Scales to degrees with rounding. With range 100, 25 gives 90 and 33 gives 119 (118.8
            // rounded). Anything above range clamps to a full 360.
            this.progressOne = Math.round(mOne * 360f / range);
        } else {
            this.progressOne = 360;
        }

        if (mTwo <= range) {
            this.progressTwo = Math.round(mTwo * 360f / range);
        } else {
            this.progressTwo = 360;
        }

        if (mThree <= range) {
            this.progressThree = Math.round(mThree * 360f / range);
        } else {
            this.progressThree = 360;
        }
        // Passing -1 for max or current leaves the text as it is, which setProgress relies on.
        value=mOne;
        setFraction(max, current);

        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Uses the same mapping as setProgressAndText but requests no redraw and leaves the text
     * untouched, so the caller must invalidate.
     */
    public void setRawProgress(int mOne, int mTwo, int mThree) {
        if (mOne <= range) {
            this.progressOne = Math.round(mOne * 360f / range);
        } else {
            this.progressOne = 360;
        }

        if (mTwo <= range) {
            this.progressTwo = Math.round(mTwo * 360f / range);
        } else {
            this.progressTwo = 360;
        }

        if (mThree <= range) {
            this.progressThree = Math.round(mThree * 360f / range);
        } else {
            this.progressThree = 360;
        }
    }

    private void resetTextSize() {
        if (paintText != null) {
            paintText.setTextSize(textSize);
        }
    }

    public void setFraction(int max, int current) {
        // For current 3 and max 10 the text becomes 3/10. This also clears customText so the
        // fraction is shown instead.
        if (max != -1 && current != -1) {
            resetTextSize();
            valueText = current + "/" + max;
            customText = null;
        }
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The size is reset before the text changes, so shrinking restarts from the configured size.
     * Null switches back to the fraction text.
     */
    public void setCustomText(String text) {
        resetTextSize();
        customText = text;
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void setBackgroundColor(int bc) {
        // Only stores the color and skips super, so the View's own background is unaffected.
        // paintBackground picks up the color only when initPaints runs on the next attach.
        this.backgroundColor = bc;
    }
}
