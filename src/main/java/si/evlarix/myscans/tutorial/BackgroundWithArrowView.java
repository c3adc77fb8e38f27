/*
 * Draws a tutorial bubble: title and subtitle text over a white box, with a triangular arrow in
 * the padding around it pointing at an anchor view. The align methods place the bubble beside an
 * anchor in its parent's coordinates and keep it inside the parent along one axis. onDraw works in
 * window coordinates. If the anchor overlaps the box's inner span horizontally, the arrow goes on
 * the top or bottom edge; otherwise, if it overlaps vertically, the arrow goes on the left or
 * right edge. The box is then filled white. Layout and measure passes invalidate the view, so the
 * arrow is redrawn when positions change.
 */
package si.evlarix.myscans.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.values.Ids;
import app.resources.values.Layouts;

public class BackgroundWithArrowView extends LinearLayout {

    private Paint backgroundPaint;
    private Paint arrowPaint;
    
    private TextView titleTextView;
    private TextView subtitleTextView;
    private View backgroundView;

    private View anchorView;

    private Path arrowTopPath;
    private Path arrowBottomPath;
    private Path arrowLeftPath;
    private Path arrowRightPath;

    /**
     * Reused on every draw and alignment, so getLocationInWindow needs no new arrays; onDraw and
     * each align method overwrite anchorLocation.
     */
    private int[] anchorLocation;
    private int[] ownLocation;

    /**
     * 16 dp in pixels, used as the padding on every side so the arrow has room outside the
     * content.
     */
    private int arrowSize;

    private float arrowBase;

    private float arrowTip;

    private float arrowHalfWidth;
    
    public BackgroundWithArrowView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Layouts.background_with_arrow_layout, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleTextView = (TextView) findViewById(Ids.textView1);
        subtitleTextView = (TextView) findViewById(Ids.textView2);
        backgroundView = findViewById(Ids.backgroundLayout);
        
        setWillNotDraw(false);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Style.FILL_AND_STROKE);
        backgroundPaint.setColor(Color.WHITE);

        arrowPaint = new Paint();
        arrowPaint.setStyle(Style.FILL_AND_STROKE);
        arrowPaint.setColor(Color.WHITE);

        arrowSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());
        
        setPadding(arrowSize, arrowSize, arrowSize, arrowSize);

        anchorLocation = new int[2];
        ownLocation = new int[2];

        arrowLeftPath = new Path();
        arrowTopPath = new Path();
        arrowRightPath = new Path();
        arrowBottomPath = new Path();

        // With arrowSize 32 px: arrowBase 3.2, arrowTip 32.32, arrowHalfWidth 16. Each triangle's
        // point sits arrowBase in from the edge. Its 32 px wide end lies at arrowTip, just past
        // the 32 px padding, so it overlaps the white box.
        arrowBase = arrowSize * .1f;
        arrowTip = arrowSize * 1.01f;
        arrowHalfWidth = arrowSize * .5f;

        // arrow left
        arrowLeftPath.moveTo(arrowBase, 0);
        // The left and top paths point toward the origin, which onDraw places on the view's left
        // or top edge.
        arrowLeftPath.lineTo(arrowTip, arrowHalfWidth);
        arrowLeftPath.lineTo(arrowTip, -arrowHalfWidth);
        arrowLeftPath.lineTo(arrowBase, 0);

        // arrow top
        arrowTopPath.moveTo(0, arrowBase);
        arrowTopPath.lineTo(arrowHalfWidth, arrowTip);
        arrowTopPath.lineTo(-arrowHalfWidth, arrowTip);
        arrowTopPath.lineTo(0, arrowBase);

        // arrow right
        arrowRightPath.moveTo(-arrowBase, 0);
        // The right and bottom paths use negated offsets because onDraw moves their origin to the
        // view's right or bottom edge.
        arrowRightPath.lineTo(-arrowTip, arrowHalfWidth);
        arrowRightPath.lineTo(-arrowTip, -arrowHalfWidth);
        arrowRightPath.lineTo(-arrowBase, 0);

        // arrow bottom
        arrowBottomPath.moveTo(0, -arrowBase);
        arrowBottomPath.lineTo(arrowHalfWidth, -arrowTip);
        arrowBottomPath.lineTo(-arrowHalfWidth, -arrowTip);
        arrowBottomPath.lineTo(0, -arrowBase);
        
    }

    /**
     * A null or empty text hides its TextView with GONE, so it takes no space in the layout.
     */
    public void setTexts(String title, String subtitle) {
        if (title == null || "".equals(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        if (subtitle == null || "".equals(subtitle)) {
            subtitleTextView.setVisibility(View.GONE);
        } else {
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(subtitle);
        }
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        // redraw the arrow
        invalidate();
    }

    // for fixed pos controls
    public void alignAbove(View anchor, int[] parentPos, int parentMaxWidth, int parentMaxHeight) {
        // The bubble's own size is read, so call this after it has been laid out. Positions are
        // window positions minus parentPos, which gives the parent's coordinates.
        int[] arrowPos = anchorLocation;
        
        anchor.getLocationInWindow(arrowPos);

        // Centers the bubble over the anchor. Example: anchor at window x 300 and 100 wide,
        // parentPos x 0, bubble 400 wide gives x = 300 - 150 = 150, with the bubble's bottom
        // touching the anchor's top.
        int x = arrowPos[0] - parentPos[0] - (getWidth() - anchor.getWidth()) / 2;
        int y = arrowPos[1] - parentPos[1] - getHeight();

        // Keeps the bubble within 0 to parentMaxWidth: with parentMaxWidth 500, 150 + 400 > 500
        // gives x = 100. If the bubble is wider than the parent, the first branch wins and x stays
        // negative.
        if (getWidth() + x > parentMaxWidth) {
            x = parentMaxWidth - getWidth();
        } else if (x < 0) {
            x = 0;
        }

        setX(x);
        setY(y);
    }

    public void alignBelow(View anchor, int[] parentPos, int parentMaxWidth, int parentMaxHeight) {
        int[] arrowPos = anchorLocation;

        anchor.getLocationInWindow(arrowPos);

        // Same horizontal centering and clamping as alignAbove, but the top edge meets the
        // anchor's bottom.
        int x = arrowPos[0] - parentPos[0] - (getWidth() - anchor.getWidth()) / 2;
        int y = arrowPos[1] - parentPos[1] + anchor.getHeight();

        if (getWidth() + x > parentMaxWidth) {
            x = parentMaxWidth - getWidth();
        } else if (x < 0) {
            x = 0;
        }

        setX(x);
        setY(y);
    }

    public void alignLeftOf(View anchor, int[] parentPos, int parentMaxWidth, int parentMaxHeight) {
        int[] arrowPos = anchorLocation;

        anchor.getLocationInWindow(arrowPos);

        // The right edge meets the anchor's left. y is centered on the anchor and kept within 0 to
        // parentMaxHeight.
        int x = arrowPos[0] - parentPos[0] - getWidth();
        int y = arrowPos[1] - parentPos[1] - (getHeight() - anchor.getHeight()) / 2;

        if (getHeight() + y > parentMaxHeight) {
            y = parentMaxHeight - getHeight();
        } else if (y < 0) {
            y = 0;
        }

        setX(x);
        setY(y);
    }

    public void alignRightOf(View anchor, int[] parentPos, int parentMaxWidth, int parentMaxHeight) {
        int[] arrowPos = anchorLocation;

        anchor.getLocationInWindow(arrowPos);

        // The left edge meets the anchor's right; y is centered and clamped as in alignLeftOf.
        int x = arrowPos[0] - parentPos[0] + anchor.getWidth();
        int y = arrowPos[1] - parentPos[1] - (getHeight() - anchor.getHeight()) / 2;

        if (getHeight() + y > parentMaxHeight) {
            y = parentMaxHeight - getHeight();
        } else if (y < 0) {
            y = 0;
        }

        setX(x);
        setY(y);
    }

    /**
     * The anchor is re-read on every draw, so the arrow follows it without a call to
     * setAnchorView.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        View arrowView = anchorView;

        if (arrowView != null) {
            int[] arrowPos = anchorLocation;

            arrowView.getLocationInWindow(arrowPos);

            float centerX = arrowPos[0] + arrowView.getWidth() / 2.f;
            float centerY = arrowPos[1] + arrowView.getHeight() / 2.f;

            int[] ownPos = ownLocation;

            getLocationInWindow(ownPos);

            float viewLeft = arrowPos[0];
            float viewRight = arrowPos[0] + arrowView.getWidth();

            // The inner bounds exclude the padding and half the arrow width, the span where an
            // arrow's center can sit without clipping.
            float boxInnerLeft = ownPos[0] + arrowSize + arrowHalfWidth;
            float boxInnerRight = ownPos[0] + getWidth() - arrowSize - arrowHalfWidth;

            float viewTop = arrowPos[1];
            float viewBottom = arrowPos[1] + arrowView.getHeight();

            float boxInnerTop = ownPos[1] + arrowSize + arrowHalfWidth;
            float boxInnerBottom = ownPos[1] + getHeight() - arrowSize - arrowHalfWidth;

            canvas.save();
            
            // the tutorial is above or below the target view
            boolean showTopBottom = false;
            boolean showLeftRight = false;

            // The four tests together mean any horizontal overlap between the anchor and the inner
            // span; that case takes precedence over the vertical one.
            if ((viewLeft <= boxInnerRight && viewLeft >= boxInnerLeft) || (viewRight >= boxInnerLeft && viewRight <= boxInnerRight)
                    || (viewLeft >= boxInnerLeft && viewRight <= boxInnerRight) || (viewLeft <= boxInnerLeft && viewRight >= boxInnerRight)) {
                showLeftRight = true;
            } else if ((viewTop <= boxInnerBottom && viewTop >= boxInnerTop) || (viewBottom >= boxInnerTop && viewBottom <= boxInnerBottom)
                    || (viewTop >= boxInnerTop && viewBottom <= boxInnerBottom) || (viewTop <= boxInnerTop && viewBottom >= boxInnerBottom)) {
                showTopBottom = true;
            }

            if (showLeftRight) {
                // The offset along the edge is clamped to at least arrowSize + arrowHalfWidth,
                // e.g. 48 px with a 32 px arrowSize, and at most that distance from the far edge.
                float translateTo = centerX - ownPos[0];

                // just make sure the arrow is not clipped
                if (translateTo - arrowSize - arrowHalfWidth < 0) {
                    translateTo = arrowSize + arrowHalfWidth;
                } else if (translateTo + arrowSize + arrowHalfWidth > getWidth()) {
                    translateTo = getWidth() - arrowSize - arrowHalfWidth;
                }

                // Fails only when the view is at most arrowSize + arrowHalfWidth wide. No arrow is
                // drawn when the anchor's center lies within the bubble's own vertical span.
                if (translateTo > 0) {
                    // need to draw an arrow to the top or bottom
                    if (centerY < ownPos[1]) {
                        // draw an arrow to the top
                        canvas.translate(translateTo, 0);
                        canvas.drawPath(arrowTopPath, arrowPaint);
                    } else if (centerY > ownPos[1] + getHeight()) {
                        // draw an arrow to the bottom
                        canvas.translate(translateTo, getHeight());
                        canvas.drawPath(arrowBottomPath, arrowPaint);
                    }
                }
            } else if (showTopBottom) {
                float translateTo = centerY - ownPos[1];

                // just make sure the arrow is not clipped
                if (translateTo - arrowSize - arrowHalfWidth < 0) {
                    translateTo = arrowSize + arrowHalfWidth;
                } else if (translateTo + arrowSize + arrowHalfWidth > getHeight()) {
                    translateTo = getHeight() - arrowSize - arrowHalfWidth;
                }

                if (translateTo > 0) {
                    // need to draw an arrow to the left or right
                    if (centerX < ownPos[0]) {
                        // draw an arrow to the left
                        canvas.translate(0, translateTo);
                        canvas.drawPath(arrowLeftPath, arrowPaint);
                    } else if (centerX > ownPos[0] + getWidth()) {
                        // draw an arrow to the right
                        canvas.translate(getWidth(), translateTo);
                        canvas.drawPath(arrowRightPath, arrowPaint);
                    }
                }
            }

            // Undoes the arrow translation so the box below is drawn in unshifted view
            // coordinates.
            canvas.restore();
        }
        backgroundPaint.setColor(Color.WHITE);
        // The box is painted after the arrow; child text views draw after onDraw, so they sit on
        // top of it.
        canvas.drawRect(backgroundView.getLeft(), backgroundView.getTop(), backgroundView.getRight(), backgroundView.getBottom(), backgroundPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The arrow depends on window positions, so the view is redrawn after every layout pass.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        invalidate();
    }

}
