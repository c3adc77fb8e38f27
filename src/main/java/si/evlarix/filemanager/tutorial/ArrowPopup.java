package si.evlarix.filemanager.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import si.evlarix.filemanager.R;

/**
 * Tutorial pane with an optional title and message on a white background, plus a small arrow drawn
 * on whichever edge faces the anchor view.
 */
public class ArrowPopup extends LinearLayout {
    private View backgroundView;
    private TextView titleText;
    private TextView messageText;
    private View anchorView;
    private Paint backgroundPaint;
    private Paint arrowPaint;
    private int basePadding;
    /**
     * Reused buffers for getLocationInWindow, so onDraw and the position methods allocate nothing;
     * each call overwrites them before reading.
     */
    private int[] anchorLocation;
    private int[] ownLocation;
    private Path arrowLeftPath;
    private Path arrowTopPath;
    private Path arrowRightPath;
    private Path arrowBottomPath;
    private float arrowHalfWidth;
    private float arrowNearOffset;
    private float arrowFarOffset;

    /**
     * Only a code constructor exists, so the pane cannot be inflated from XML.
     */
    public ArrowPopup(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx);

        // Attaching to this view means the layout's children become this view's children, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.fm_background_with_arrow_layout, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout must hold these three ids; a missing one stays null, and setTexts or onDraw
        // then throws.
        titleText = (TextView) findViewById(R.id.textView1);
        messageText = (TextView) findViewById(R.id.textView2);
        backgroundView = findViewById(R.id.backgroundLayout);
        // LinearLayout skips onDraw by default; without this the arrow and background would never
        // be painted.
        setWillNotDraw(false);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Arrow and background share one colour, so they read as a single shape.
        backgroundPaint.setColor(Color.WHITE);

        arrowPaint = new Paint();
        arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        arrowPaint.setColor(Color.WHITE);

        // Example: density 2 gives 32px, and density 1.5 gives 24px; the cast drops any fraction.
        basePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // The 16dp padding leaves room for the arrow, which is drawn inside the padding band along
        // each edge.
        setPadding(basePadding, basePadding, basePadding, basePadding);
        anchorLocation = new int[2];
        ownLocation = new int[2];

        // path coordinates are relative to the arrow's point on the pane edge, y is positive downward, x positive to right
        arrowLeftPath = new Path();
        arrowTopPath = new Path();
        arrowRightPath = new Path();
        arrowBottomPath = new Path();
        // Example with 16dp at density 2 (basePadding 32): tip 3.2px in from the edge, base
        // 32.32px in, 32px wide overall, so the base reaches just past the padding.
        arrowNearOffset = (float) basePadding * 0.1f;
        arrowFarOffset = (float) basePadding * 1.01f;
        arrowHalfWidth = (float) basePadding * 0.5f;
        // Each triangle has its tip arrowNearOffset from the edge and its base arrowFarOffset
        // inward, 2 * arrowHalfWidth wide; the right and bottom paths negate the left and top ones
        // because their origin is the far edge.
        arrowLeftPath.moveTo(arrowNearOffset, 0); // arrow left-side path
        arrowLeftPath.lineTo(arrowFarOffset, arrowHalfWidth);
        arrowLeftPath.lineTo(arrowFarOffset, -arrowHalfWidth);
        arrowLeftPath.lineTo(arrowNearOffset, 0);
        arrowTopPath.moveTo(0, arrowNearOffset); // arrow top-side path
        arrowTopPath.lineTo(arrowHalfWidth, arrowFarOffset);
        arrowTopPath.lineTo(-arrowHalfWidth, arrowFarOffset);
        arrowTopPath.lineTo(0, arrowNearOffset);
        arrowRightPath.moveTo(-arrowNearOffset, 0); // arrow right-side path
        arrowRightPath.lineTo(-arrowFarOffset, arrowHalfWidth);
        arrowRightPath.lineTo(-arrowFarOffset, -arrowHalfWidth);
        arrowRightPath.lineTo(-arrowNearOffset, 0);
        arrowBottomPath.moveTo(0, -arrowNearOffset); // arrow bottom-side path
        arrowBottomPath.lineTo(arrowHalfWidth, -arrowFarOffset);
        arrowBottomPath.lineTo(-arrowHalfWidth, -arrowFarOffset);
        arrowBottomPath.lineTo(0, -arrowNearOffset);
    }

    /**
     * Horizontally centres the pane under the anchor, clamped to [0, maxX - width]; maxY is not
     * used. Uses getWidth(), so the pane must already be measured and laid out.
     */
    public void positionBelow(View anchorView, int[] parentLocation, int maxX, int maxY) {
        int x, y;
        anchorView.getLocationInWindow(anchorLocation);
        // Centres on the anchor: anchor at window x 300 with width 100, parent at 0 and pane width
        // 200 give x = 300 - 50 = 250.
        x = anchorLocation[0] - parentLocation[0] - ((getWidth() - anchorView.getWidth()) / 2);
        // Subtracting the parent's window location turns window coordinates into coordinates
        // inside the parent, which is what setX and setY are given.
        y = (anchorLocation[1] - parentLocation[1]) + anchorView.getHeight();

        // If the pane is wider than maxX, x ends up negative, because the else branch is skipped.
        if (getWidth() + x > maxX) { // exceeds right edge?
            x = maxX - getWidth(); // align to right edge
        }
        else if (x < 0) {
            x = 0; // align to left edge
        }

        setX(x);
        setY(y);
    }

    /**
     * Same as positionBelow, but the pane's bottom edge meets the anchor's top; y is not clamped,
     * so it can be negative.
     */
    public void positionAbove(View anchorView, int[] parentLocation, int maxX, int maxY) {
        int x, y;
        anchorView.getLocationInWindow(anchorLocation);
        x = anchorLocation[0] - parentLocation[0] - ((getWidth() - anchorView.getWidth()) / 2);
        // Needs the measured height as well; a negative y puts the pane's top above the parent's.
        y = (anchorLocation[1] - parentLocation[1]) - getHeight();

        // As in positionBelow, a pane wider than maxX ends with a negative x.
        if (getWidth() + x > maxX) { // exceeds right edge?
            x = maxX - getWidth(); // align to right edge
        }
        else if (x < 0) {
            x = 0; // align to left edge
        }

        setX(x);
        setY(y);
    }

    /**
     * Pane's right edge meets the anchor's left edge, vertically centred and clamped to [0, maxY -
     * height]; x is not clamped.
     */
    public void positionLeftOf(View anchorView, int[] parentLocation, int maxX, int maxY) {
        int x, y;
        anchorView.getLocationInWindow(anchorLocation);
        // Example: anchor at window x 500, parent at 0 and pane width 200 give x = 300.
        x = anchorLocation[0] - parentLocation[0] - getWidth();
        y = (anchorLocation[1] - parentLocation[1]) - ((getHeight() - anchorView.getHeight()) / 2);

        // A pane taller than maxY ends with a negative y, since the top clamp is skipped.
        if (getHeight() + y > maxY) { // exceeds bottom edge?
            y = maxY - getHeight(); // align to bottom edge
        }
        else if (y < 0) {
            y = 0; // align to top edge
        }

        setX(x);
        setY(y);
    }

    /**
     * Pane's left edge meets the anchor's right edge; only y is clamped.
     */
    public void positionRightOf(View anchorView, int[] parentLocation, int maxX, int maxY) {
        int x, y;
        anchorView.getLocationInWindow(anchorLocation);
        // Example: anchor at window x 100 with width 80 gives x = 180 when the parent is at 0.
        x = anchorLocation[0] - parentLocation[0] + anchorView.getWidth();
        y = (anchorLocation[1] - parentLocation[1]) - ((getHeight() - anchorView.getHeight()) / 2);

        if (getHeight() + y > maxY) { // exceeds bottom edge?
            y = maxY - getHeight(); // align to bottom edge
        }
        else if (y < 0) {
            y = 0; // align to top edge
        }

        setX(x);
        setY(y);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        float arrowPoint, adjustedArrowPoint, anchorPoint1, rangeRangePoint1, rangePoint2, centerX, centerY, rangePoint1, anchorX1, anchorX2, anchorY1, anchorY2;

        // View.draw paints the children after onDraw, so the arrow and white rectangle always lie
        // under the title and message.
        super.onDraw(canvas);

        // With no anchor, only the background rectangle is drawn.
        if (anchorView != null) { // anchor set?
            // Both locations are in window coordinates, so their difference is the offset relative
            // to the pane, whatever the parents are.
            anchorView.getLocationInWindow(anchorLocation); // x, y of anchor view in the window in pixels
            getLocationInWindow(ownLocation); // x, y of pane in the window in pixels
            anchorX1 = (float) anchorLocation[0]; // find left edge of anchor view
            anchorX2 = (float) (anchorLocation[0] + anchorView.getWidth()); // find right edge of anchor view
            anchorY1 = (float) anchorLocation[1]; // find top edge of anchor view
            anchorY2 = (float) (anchorLocation[1] + anchorView.getHeight()); // find bottom edge of anchor view
            centerX = anchorLocation[0] + anchorView.getWidth() / 2f; // required for placing the arrow
            centerY = anchorLocation[1] + anchorView.getHeight() / 2f; // required for placing the arrow
            // Example: pane at window x 100, width 200, basePadding 32 and arrowHalfWidth 16 give
            // a range of 148 to 252.
            rangePoint1 = (float) ownLocation[0] + this.basePadding + this.arrowHalfWidth; // left limit of the arrow on the pane
            rangePoint2 = (float) (ownLocation[0] + getWidth()) - ((float) this.basePadding + this.arrowHalfWidth); // right limit of the arrow on the pane
            rangeRangePoint1 = (float) ownLocation[1] + this.basePadding + this.arrowHalfWidth; // top limit of the arrow on the pane
            anchorPoint1 = (float) (ownLocation[1] + getHeight()) - ((float) this.basePadding + this.arrowHalfWidth); // bottom limit of the arrow on the pane

            canvas.save(); // save canvas
            // The four tests together amount to the anchor's x span overlapping the arrow range
            // [rangePoint1, rangePoint2]. A horizontal overlap takes priority, so a top or bottom
            // arrow wins over a side arrow.
            if ((anchorX1 <= rangePoint2 && anchorX1 >= rangePoint1) || (anchorX2 >= rangePoint1 && anchorX2 <= rangePoint2) || (anchorX1 >= rangePoint1 && anchorX2 <= rangePoint2) || (anchorX1 <= rangePoint1 && anchorX2 >= rangePoint2)) { // the anchor view overlaps the pane's horizontal arrow range?
                arrowPoint = centerX - (float) this.ownLocation[0]; // anchor center relative to the pane
                // Clamps the arrow tip so the whole arrow stays within the padding-inset edge.
                // Example: width 200, basePadding 32, half width 16 gives a range of 48 to 152.
                if (arrowPoint - this.basePadding - this.arrowHalfWidth < 0.0f) { // beyond left limit?
                    adjustedArrowPoint = (float) this.basePadding + this.arrowHalfWidth;
                }
                else if ((float) this.basePadding + arrowPoint + this.arrowHalfWidth > (float) getWidth()) { // beyond right limit?
                    adjustedArrowPoint = (float) (getWidth() - (this.basePadding + this.arrowHalfWidth));
                }
                else {
                    adjustedArrowPoint = arrowPoint;
                }
                // Can be zero or negative only when the pane is narrower than twice (basePadding +
                // arrowHalfWidth); then no arrow is drawn.
                if (adjustedArrowPoint > 0.0f) {
                    // If the anchor centre lies inside the pane's vertical extent, neither branch
                    // draws, so overlapping views get no arrow.
                    if (centerY < (float) this.ownLocation[1]) { // anchor center is above the pane?
                        // The top arrow's path points toward negative y inside the padding, so no
                        // arrow shows if the anchor is below.
                        canvas.translate(adjustedArrowPoint, 0.0f); // move canvas to corresponding x position and top of pane
                        canvas.drawPath(this.arrowTopPath, this.arrowPaint);
                    }
                    else if (centerY > (float) (this.ownLocation[1] + getHeight())) { // anchor center is below the pane?
                        canvas.translate(adjustedArrowPoint, getHeight()); // move canvas to corresponding x position and bottom of pane
                        canvas.drawPath(this.arrowBottomPath, this.arrowPaint);
                    }
                }
            }
            else if ((anchorY1 <= anchorPoint1 && anchorY1 >= rangeRangePoint1) || (anchorY2 >= rangeRangePoint1 && anchorY2 <= anchorPoint1) || (anchorY1 >= rangeRangePoint1 && anchorY2 <= anchorPoint1) || (anchorY1 <= rangeRangePoint1 && anchorY2 >= anchorPoint1)) { // the anchor view overlaps the pane's vertical arrow range?
                arrowPoint = centerY - (float) this.ownLocation[1]; // anchor center relative to the pane
                // Example: height 120, basePadding 32 and arrowHalfWidth 16 clamp the tip to 48
                // through 72.
                if (arrowPoint - this.basePadding - this.arrowHalfWidth < 0.0f) { // beyond top limit?
                    adjustedArrowPoint = (float) this.basePadding + this.arrowHalfWidth;
                }
                else if ((float) this.basePadding + arrowPoint + this.arrowHalfWidth > (float) getHeight()) { // beyond bottom limit?
                    adjustedArrowPoint = (float) (getHeight() - (this.basePadding + this.arrowHalfWidth));
                }
                else {
                    adjustedArrowPoint = arrowPoint;
                }
                // Zero or negative only when the pane is at most basePadding + arrowHalfWidth
                // tall; then no side arrow is drawn.
                if (adjustedArrowPoint > 0.0f) {
                    // An anchor centre within the pane's horizontal extent matches neither branch,
                    // so no side arrow is drawn.
                    if (centerX < (float) this.ownLocation[0]) { // anchor center is left of the pane?
                        canvas.translate(0.0f, adjustedArrowPoint); // move canvas to zero x and corresponding y position
                        canvas.drawPath(this.arrowLeftPath, this.arrowPaint);
                    }
                    else if (centerX > (float) (this.ownLocation[0] + getWidth())) { // anchor center is right of the pane?
                        canvas.translate((float) getWidth(), adjustedArrowPoint); // move canvas to width x and corresponding y position
                        canvas.drawPath(this.arrowRightPath, this.arrowPaint);
                    }
                }
            }
            // Undoes the translate before the background is drawn, so the rectangle is painted in
            // the view's own coordinates.
            canvas.restore(); // restore canvas
        }

        // draw background
        backgroundPaint.setColor(Color.WHITE);

        // Drawn after the arrow but only over the background layout's bounds, which exclude the
        // padding, so it does not cover the arrow.
        canvas.drawRect(backgroundView.getLeft(), backgroundView.getTop(), backgroundView.getRight(), backgroundView.getBottom(), backgroundPaint); // fill the bounds of the background layout
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout changes move the pane, and the arrow position depends on the pane and anchor
        // locations, so it is redrawn.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A new size moves the arrow's clamp range, so a redraw follows each measure as well.
        invalidate();
    }

    /**
     * The new size takes effect only at the next layout; position methods called before it still
     * see the old width and height.
     */
    public void setTexts(String titleStr, String messageStr) {
        // Null or empty text hides the view with GONE, so it takes no space and the pane shrinks.
        if (titleStr == null || "".equals(titleStr)) {
            titleText.setVisibility(GONE);
        }
        else {
            titleText.setVisibility(VISIBLE);
            titleText.setText(titleStr);
        }

        if (messageStr == null || "".equals(messageStr)) {
            messageText.setVisibility(GONE);
        }
        else {
            messageText.setVisibility(VISIBLE);
            messageText.setText(messageStr);
        }
    }

    /**
     * A null anchor turns the arrow off; invalidate redraws so the change shows at once.
     */
    public void setAnchor(View anchorView) {
        // Only the arrow follows this anchor; the position methods take their own anchor argument
        // and leave this field unchanged.
        this.anchorView = anchorView;
        invalidate();
    }
}
