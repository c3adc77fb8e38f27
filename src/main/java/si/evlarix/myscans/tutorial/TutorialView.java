/*
 * Overlay that dims its whole area, cuts a clear rectangle over a target view, and holds a
 * TutorialBubble aimed at that target. attachTo records the target and side, subscribes to the
 * target's layout changes and positions the bubble. The overlay's own layout pass and each target
 * change then run the positioning again. The bubble texts come from XML attributes at
 * construction. fadeIn and fadeOut animate alpha and share an animating flag that blocks
 * overlapping fades, and a tap while visible fades out and notifies the listener.
 */
package si.evlarix.myscans.tutorial;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import si.evlarix.res.AttributeIds;

public class TutorialView extends FrameLayout implements View.OnLayoutChangeListener {

    private TutorialBubble bubble;
    private View target;
    private Rect targetBounds;
    private int[] targetLocation;
    private int[] windowLocation;
    private Paint paint;
    /**
     * CLEAR erases destination pixels, which is how onDraw punches the target's hole out of the
     * dim fill.
     */
    private PorterDuffXfermode clearMode;
    private BubblePlacement placement;
    private String firstText;
    private String secondText;
    /**
     * True while a fade runs; fadeIn, fadeOut and the click handler ignore calls while it is set.
     */
    boolean animating;
    TutorialListener listener;

    public TutorialView(Context context) {
        super(context);
        // TOP is the side used until attachTo supplies one.
        this.placement = BubblePlacement.TOP;
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        this.animating = false;
        initView(context, null);
    }

    public TutorialView(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        this.placement = BubblePlacement.TOP;
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        this.animating = false;
        initView(context, attrs);
    }

    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.placement = BubblePlacement.TOP;
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        this.animating = false;
        initView(context, attrs);
    }

    public void setListener(TutorialListener listener){
        this.listener = listener;
    }

    private void initView(Context context, AttributeSet attrs) {
        if(attrs != null)
        {
            // Reads the two bubble texts. Either is null when its attribute is absent, which hides
            // that text view.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AttributeIds.TutorialView, 0, 0);
            try {
                firstText = a.getString(AttributeIds.TutorialView_tutorialText1);
                secondText = a.getString(AttributeIds.TutorialView_tutorialText2);
            } finally {
                // recycle in finally returns the TypedArray even if a read throws.
                a.recycle();
            }
        }
        this.bubble = new TutorialBubble(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 32 dp margins. In a FrameLayout they narrow the space the bubble is measured in, while
        // its final place comes from setX and setY.
        int m = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, getResources().getDisplayMetrics());
        params.setMargins(m,m,m,m);
        bubble.setLayoutParams(params);
        addView(bubble);
        this.targetBounds = new Rect();
        this.targetLocation = new int[2];
        this.windowLocation = new int[2];
        this.paint = new Paint();
        this.paint.setColor(Color.BLACK);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // A FrameLayout skips onDraw by default; without this the dim layer would never be drawn.
        setWillNotDraw(false);
        bubble.setMessages(firstText, secondText);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a fade or while not visible are ignored.
                if(!animating && getVisibility() == VISIBLE)
                {
                    fadeOut();
                    if(listener != null)
                    {
                        listener.onTutorialTap();
                    }
                }
            }
        });
    }

    /**
     * Until this is called, onDraw draws nothing and onLayout skips positioning. It adds this view
     * as a layout-change listener of v, so later moves of v reposition the bubble.
     */
    public void attachTo(View v, BubblePlacement placement)
    {
        this.target = v;
        this.placement = placement;
        this.target.addOnLayoutChangeListener(this);
        bubble.setAnchor(v);
        updateBubblePosition();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer saved next lets the CLEAR rectangle erase only the dim fill drawn
        // into it. Once the layer is restored, whatever lies beneath the overlay shows through the
        // hole.
        super.onDraw(canvas);
        // clip and alpha layer flags
        int save = canvas.saveLayer(0,0, getWidth(), getHeight(), null, 6);
        if(target != null)
        {
            this.paint.setXfermode(null);
            this.paint.setColor(0xaa000000);
            canvas.drawRect(0,0,getWidth(), getHeight(), this.paint);
            this.paint.setXfermode(clearMode);
            this.paint.setColor(Color.BLACK);
            target.getLocationInWindow(targetLocation);
            getLocationInWindow(windowLocation);
            // The target position relative to this view comes from the difference of the two
            // window positions, so the hole lines up even when the target sits in another parent.
            int targetLeft = targetLocation[0] - windowLocation[0];
            int targetTop = targetLocation[1] - windowLocation[1];
            canvas.drawRect(targetLeft,targetTop, targetLeft + target.getWidth(), targetTop + target.getHeight(), this.paint);
        }
        canvas.restoreToCount(save);
    }

    /**
     * Uses the current sizes, which are 0 before the first layout. onLayout runs it again once
     * real sizes exist.
     */
    private void updateBubblePosition()
    {
        getLocationInWindow(windowLocation);
        switch (placement)
        {
            case LEFT:
                this.bubble.positionLeft(this.target, windowLocation, getWidth(), getHeight());
                break;
            case TOP:
                this.bubble.positionTop(this.target, windowLocation, getWidth(), getHeight());
                break;
            case RIGHT:
                this.bubble.positionRight(this.target, windowLocation, getWidth(), getHeight());
                break;
            case BOTTOM:
                this.bubble.positionBottom(this.target, windowLocation, getWidth(), getHeight());
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(target != null)
        {
            updateBubblePosition();
        }
        // Invalidates even without a target, so the dim layer is redrawn at the new size.
        invalidate();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The target moved or resized, so the bubble follows and the hole is redrawn.
        updateBubblePosition();
        invalidate();
    }

    public void fadeIn() {
        // Starts only from not visible. bringToFront raises the overlay above its siblings, and
        // alpha is zeroed before the view becomes visible so it starts fully transparent.
        if(!animating && getVisibility() != VISIBLE)
        {
            this.animating = true;
            bringToFront();
            setAlpha(0.0f);
            setVisibility(View.VISIBLE);
            animate().alpha(1.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is detached because animate() returns the same animator each
                    // time, and the listener would otherwise fire on later fades too.
                    animate().setListener(null);
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animate().setListener(null);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }

    public void fadeOut() {
        // Starts only from visible. GONE is set only in onAnimationEnd, so a cancelled fade leaves
        // the view visible at whatever alpha it reached.
        if(!animating && getVisibility() == VISIBLE) {
            this.animating = true;
            animate().alpha(0.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.GONE);
                    animate().setListener(null);
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animate().setListener(null);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }
}
