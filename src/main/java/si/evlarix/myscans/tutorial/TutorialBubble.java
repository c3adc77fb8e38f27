/*
 * Draws a white message card with a small triangular arrow aimed at an anchor view. The card
 * inflates a layout with two text views, and setMessages hides each text that is null or empty.
 * The owning view calls one position method to put the card beside the anchor and pull it back
 * inside the container, and setAnchor stores the view the arrow aims at. On each draw, onDraw
 * compares anchor and card bounds in window coordinates to choose an arrow side, then draws one of
 * four paths built once at construction.
 */
package si.evlarix.myscans.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class TutorialBubble extends LinearLayout {

    private TextView titleView;
    private TextView messageView;
    private View backgroundView;
    private View anchor;
    private Paint backgroundPaint;
    private Paint arrowPaint;
    /**
     * Each triangle is built around a local origin, with its tip arrowStart from the origin and
     * its base arrowEnd from it. After onDraw translates the canvas to a card edge, the triangle
     * lies in the padding strip with its tip toward that edge.
     */
    private Path arrowLeft, arrowUp, arrowRight, arrowDown;
    /**
     * All three scale with padding. For a 16 px padding the tip is 1.6 px in, the base is 16.16 px
     * in, and the base is 16 px wide.
     */
    private float arrowStart, arrowEnd, arrowHalfWidth;
    private int padding;
    /**
     * Reused buffers for getLocationInWindow, so positioning and drawing allocate no arrays.
     */
    private int[] anchorLocation, bubbleLocation;

    public TutorialBubble(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater.from(context).inflate(LayoutIds.background_with_arrow_layout, this, true);
        // Wrap-content params; TutorialView replaces them with its own margins after construction.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.titleView = (TextView) findViewById(ViewIds.textView1);
        this.messageView = (TextView) findViewById(ViewIds.textView2);
        this.backgroundView = findViewById(ViewIds.backgroundLayout);
        // A LinearLayout skips onDraw by default; clearing the flag lets the arrow and card fill
        // be drawn.
        setWillNotDraw(false);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.backgroundPaint.setColor(Color.WHITE);
        this.arrowPaint = new Paint();
        this.arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.arrowPaint.setColor(Color.WHITE);
        // 16 dp converted to pixels. It is used as the padding on every side and as the scale for
        // the arrow sizes.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        anchorLocation = new int[2];
        bubbleLocation = new int[2];
        this.arrowLeft = new Path();
        this.arrowUp = new Path();
        this.arrowRight = new Path();
        this.arrowDown = new Path();
        arrowStart = padding * 0.1f;
        arrowEnd = padding * 1.01f;
        arrowHalfWidth = padding * 0.5f;
        // Left path: tip at (arrowStart, 0) and a vertical base at x = arrowEnd. The other three
        // paths mirror it by swapping axes or signs.
        arrowLeft.moveTo(arrowStart, 0);
        arrowLeft.lineTo(arrowEnd, arrowHalfWidth);
        arrowLeft.lineTo(arrowEnd, -arrowHalfWidth);
        arrowLeft.lineTo(arrowStart, 0);
        arrowUp.moveTo(0, arrowStart);
        arrowUp.lineTo(arrowHalfWidth, arrowEnd);
        arrowUp.lineTo(-arrowHalfWidth, arrowEnd);
        arrowUp.lineTo(0, arrowStart);
        arrowRight.moveTo(-arrowStart, 0);
        arrowRight.lineTo(-arrowEnd, arrowHalfWidth);
        arrowRight.lineTo(-arrowEnd, -arrowHalfWidth);
        arrowRight.lineTo(-arrowStart, 0);
        arrowDown.moveTo(0, -arrowStart);
        arrowDown.lineTo(arrowHalfWidth,-arrowEnd);
        arrowDown.lineTo(-arrowHalfWidth, -arrowEnd);
        arrowDown.lineTo(0,-arrowStart);
    }

    /**
     * A null or empty string hides its text view with GONE, so the card shrinks to the text that
     * remains.
     */
    public void setMessages(String message1, String message2){
        if(message1 != null && !"".equals(message1))
        {
            this.titleView.setVisibility(VISIBLE);
            this.titleView.setText(message1);
        }
        else
        {
            this.titleView.setVisibility(GONE);
        }
        if(message2 != null && !"".equals(message2))
        {
            this.messageView.setVisibility(VISIBLE);
            this.messageView.setText(message2);
        }
        else
        {
            this.messageView.setVisibility(GONE);
        }
    }

    public void setAnchor(View v)
    {
        this.anchor = v;
        // Redraws so onDraw re-aims the arrow at the new anchor.
        invalidate();
    }

    /**
     * Centers the card horizontally under the anchor, in coordinates relative to windowLocation.
     * For example, an anchor at window x 100 and 40 wide, a container at x 0 and a card 200 wide
     * give x = 100 - 80 = 20. Only x is pulled back into [0, containerWidth - width]. The card's
     * current getWidth is used, so before measuring it counts as 0 wide.
     */
    public void positionBottom(View v, int[] windowLocation, int containerWidth, int containerHeight)
    {
        v.getLocationInWindow(anchorLocation);
        int x = anchorLocation[0] - windowLocation[0] - (getWidth() - v.getWidth())/2;
        int y = anchorLocation[1] - windowLocation[1] + v.getHeight();
        if(x + getWidth() > containerWidth)
        {
            x = containerWidth - getWidth();
        } else if (x < 0) {
            x = 0;
        }
        setX(x);
        setY(y);
    }

    /**
     * Same horizontal centering and clamp as positionBottom, but y puts the card's bottom edge on
     * the anchor's top edge.
     */
    public void positionTop(View v, int[] windowLocation, int containerWidth, int containerHeight)
    {
        v.getLocationInWindow(anchorLocation);
        int x = anchorLocation[0] - windowLocation[0] - (getWidth() - v.getWidth())/2;
        int y = anchorLocation[1] - windowLocation[1] - getHeight();
        if(x + getWidth() > containerWidth)
        {
            x = containerWidth - getWidth();
        } else if (x < 0) {
            x = 0;
        }
        setX(x);
        setY(y);
    }

    /**
     * Puts the card's right edge on the anchor's left edge and centers it vertically, clamping
     * only y. For example, an anchor at y 300 and 50 high, a card 100 high and a container at y 0
     * give y = 300 - 25 = 275.
     */
    public void positionLeft(View v, int[] windowLocation, int containerWidth, int containerHeight)
    {
        v.getLocationInWindow(anchorLocation);
        int x = anchorLocation[0] - windowLocation[0] - getWidth();
        int y = anchorLocation[1] - windowLocation[1] - (getHeight() - v.getHeight())/2;
        if(y + getHeight() > containerHeight)
        {
            y = containerHeight - getHeight();
        } else if (y < 0) {
            y = 0;
        }
        setX(x);
        setY(y);
    }

    /**
     * Mirror of positionLeft: the card's left edge goes on the anchor's right edge.
     */
    public void positionRight(View v, int[] windowLocation, int containerWidth, int containerHeight)
    {
        v.getLocationInWindow(anchorLocation);
        int x = anchorLocation[0] - windowLocation[0] + v.getWidth();
        int y = anchorLocation[1] - windowLocation[1] - (getHeight() - v.getHeight())/2;
        if(y + getHeight() > containerHeight)
        {
            y = containerHeight - getHeight();
        } else if (y < 0) {
            y = 0;
        }
        setX(x);
        setY(y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arrow is drawn only when an anchor is set. The card fill below is drawn either way,
        // after the arrow.
        if(anchor != null) {
            anchor.getLocationInWindow(anchorLocation);
            getLocationInWindow(bubbleLocation);
            float anchorCenterX = anchorLocation[0] + anchor.getWidth() / 2.0f;
            float anchorCenterY = anchorLocation[1] + anchor.getHeight() / 2.0f;
            float anchorSideLeftX = anchorLocation[0];
            float anchorSideRightX = anchorLocation[0] + anchor.getWidth();
            float anchorSideTopY = anchorLocation[1];
            float anchorSideBottomY = anchorLocation[1] + anchor.getHeight();
            // The card edges are inset by padding plus half the arrow width, so an arrow base
            // centered between them stays clear of the card's corners.
            float bubbleSideLeftX = bubbleLocation[0] + (padding + arrowHalfWidth);
            float bubbleSideRightX = bubbleLocation[0] + getWidth() - (padding + arrowHalfWidth);
            float bubbleSideTopY = bubbleLocation[1] + (padding + arrowHalfWidth);
            float bubbleSideBottomY = bubbleLocation[1] + getHeight() - (padding + arrowHalfWidth);
            canvas.save();
            float anchorPos;
            // Horizontal overlap is tested first. If the anchor's x span meets the inset card
            // span, the arrow goes on the top or bottom edge; only otherwise is vertical overlap
            // tested for a left or right arrow. For example, with a card at x 0 and 200 wide with
            // padding 16, the inset span is 24 to 176, so an anchor at 50 to 90 takes the
            // top/bottom branch.
            if ((anchorSideLeftX <= bubbleSideRightX && anchorSideLeftX >= bubbleSideLeftX) || //anchor left inside bubble
                    (anchorSideRightX >= bubbleSideLeftX && anchorSideRightX <= bubbleSideRightX) || //anchor right inside bubble
                    (anchorSideLeftX >= bubbleSideLeftX && anchorSideRightX <= bubbleSideRightX) || //anchor entirely inside bubble
                    (anchorSideLeftX <= bubbleSideLeftX && anchorSideRightX >= bubbleSideRightX)) //anchor bigger than bubble
            {
                // Anchor center in card-local x, clamped to [padding + half width, width -
                // (padding + half width)]. For example, with a card 200 wide, padding 16 and half
                // width 8, a local center of 10 becomes 24.
                anchorPos = anchorCenterX - bubbleLocation[0];
                if (anchorPos - padding - arrowHalfWidth < 0) {
                    anchorPos = padding + arrowHalfWidth;
                } else if (anchorPos + padding + arrowHalfWidth > getWidth()) {
                    anchorPos = getWidth() - (padding + arrowHalfWidth);
                }
                // A card still 0 wide can drive the upper clamp negative. For example, a center of
                // 100 becomes -24, and no arrow is drawn.
                if (anchorPos > 0) {
                    // An anchor center above the card's top gets an up arrow at y 0, and one below
                    // its bottom gets a down arrow at y = height. A center within the card's
                    // vertical span draws nothing.
                    if (anchorCenterY < bubbleLocation[1]) {
                        canvas.translate(anchorPos, 0);
                        canvas.drawPath(arrowUp, arrowPaint);
                    } else if (anchorCenterY > bubbleLocation[1] + getHeight()) {
                        canvas.translate(anchorPos, getHeight());
                        canvas.drawPath(arrowDown, arrowPaint);
                    }
                }
            } else if ((anchorSideTopY <= bubbleSideBottomY && anchorSideTopY >= bubbleSideTopY) || //anchor top inside bubble
                    (anchorSideBottomY >= bubbleSideTopY && anchorSideBottomY <= bubbleSideBottomY) || //anchor bottom inside bubble
                    (anchorSideTopY >= bubbleSideTopY && anchorSideBottomY <= bubbleSideBottomY) || //anchor inside bubble
                    (anchorSideTopY <= bubbleSideTopY && anchorSideBottomY >= bubbleSideBottomY)) //anchor bigger than bubble
            {
                // Same clamp along y, for a left or right arrow.
                anchorPos = anchorCenterY - bubbleLocation[1];
                if (anchorPos - padding - arrowHalfWidth < 0) {
                    anchorPos = padding + arrowHalfWidth;
                } else if (anchorPos + padding + arrowHalfWidth > getHeight()) {
                    anchorPos = getHeight() - (padding + arrowHalfWidth);
                }
                if (anchorPos > 0) {
                    if (anchorCenterX < bubbleLocation[0]) {
                        canvas.translate(0, anchorPos);
                        canvas.drawPath(arrowLeft, arrowPaint);
                    } else if (anchorCenterX > bubbleLocation[0] + getWidth()) {
                        canvas.translate(getWidth(), anchorPos);
                        canvas.drawPath(arrowRight, arrowPaint);
                    }
                }
            }
            // Undoes the translation so the card rectangle is drawn in this view's own
            // coordinates.
            canvas.restore();
        }
        this.backgroundPaint.setColor(Color.WHITE);
        // The fill covers the background child's bounds in this view's coordinates. The arrow,
        // drawn first, shows only where it lies outside them.
        canvas.drawRect(backgroundView.getLeft(), backgroundView.getTop(), backgroundView.getRight(), backgroundView.getBottom(), backgroundPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Both hooks invalidate so the arrow is recomputed after size or layout changes, since its
        // side and offset depend on the card's width and height.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        invalidate();
    }
}
