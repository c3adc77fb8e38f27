/*
 * Draws a sliding indicator over a solid background: the drawable is centered on the horizontal
 * position xPos, elementSize wide and as tall as the view. animateTo glides xPos to a new value
 * over 200 ms with deceleration, moveTo jumps there, and both first cancel a running animation.
 * Every change goes through setXPos, which clamps and requests a redraw, and onDraw recomputes the
 * bounds.
 */
package si.evlarix.myscans.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import si.evlarix.res.ColorResourceIds;
import si.evlarix.res.DrawableIds;

public class ViewPointer extends View {

    private Drawable indicator;

    public ViewPointer(Context contex)
    {
        super(contex);
        init();
    }

    public ViewPointer(Context context, AttributeSet attr)
    {
        super(context, attr);
        init();
    }

    public ViewPointer(Context context, AttributeSet attr, int defStyleAttr)
    {
        super(context, attr, defStyleAttr);
        init();
    }

    private void init()
    {
        this.setBackgroundResource(ColorResourceIds.stampSelectionBgColor);
        // Starts at the drawable's own size until setElementSize or the first draw sets its real
        // bounds.
        indicator = getResources().getDrawable(DrawableIds.stamp_thumb_indicator);
        indicator.setBounds(0, 0, indicator.getIntrinsicWidth(), indicator.getIntrinsicHeight());
        onLayoutChanged();
    }

    /**
     * Width of the indicator in pixels, also used to center it on xPos.
     */
    private float elementSize;

    public void setElementSize(float elementSize)
    {
        this.elementSize = elementSize;
        indicator.setBounds(0, 0, (int)this.elementSize, indicator.getIntrinsicHeight());
    }

    /**
     * Horizontal center of the indicator, in view coordinates.
     */
    private float xPos;

    ObjectAnimator animator;

    public void animateTo(float xPos)
    {
        if(animator!=null)
            animator.cancel();

        // ObjectAnimator reaches the value through the "xPos" property by reflection, which
        // resolves to the public setXPos.
        animator = ObjectAnimator.ofFloat(this, "xPos", this.xPos, xPos);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

    }

    public void moveTo(float xPos)
    {
        if(animator!=null)
            animator.cancel();
        setXPos(xPos);
    }

    public void setXPos(float xPos)
    {
        this.xPos = xPos;

        // keep the indicator at most one indicator width beyond either edge
        if(this.xPos>getWidth()+indicator.getBounds().width())
            this.xPos = getWidth()+indicator.getBounds().width();
        else if(this.xPos<0-indicator.getBounds().width())
            this.xPos = 0-indicator.getBounds().width();
        // Worked clamp: in a view 500 wide with an indicator 80 wide, xPos stays within -80 and
        // 580; postInvalidate lets this run from the animator or any thread.
        postInvalidate();
    }

    private void setPointerPosition(float position)
    {
        // Example: xPos 200 with elementSize 80 gives bounds from 160 to 240, as tall as the view.
        indicator.setBounds((int)(position - elementSize/2), 0, (int)(elementSize/2 + position), getHeight());

        onLayoutChanged();
    }

    private void onLayoutChanged()
    {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        onLayoutChanged();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Bounds are recomputed on each draw, so a size or position change shows on the next
        // frame.
        setPointerPosition(xPos);
        indicator.draw(canvas);
    }

}
