/*
 * A header bar with a left control, a title and a right control whose look follows a ToolMode
 * state. Each side is either an icon-only ImageView or a Button with text and background, chosen
 * by refreshState from the state, while the other control on that side is hidden. Clicking a
 * control, or lifting a finger in the outer 30% of the bar, sends onToolStart for the left side or
 * onToolEnd for the right, but only while a control on that side is visible. Clicking the title
 * sends onToolCancel.
 */
package si.evlarix.myscans.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class TopNavigationBar extends RelativeLayout
{
    private Button leftButton, rightButton;
    private ImageView leftIcon, rightIcon;
    private TextView titleView;


    /**
     * Current mode; each refresh reads its icon, text and extra-icon resources.
     */
    private ToolMode state;

    private ToolLifecycleListener listener;

    private boolean newItemFocused;

    public TopNavigationBar(Context context, AttributeSet attr)
    {
        super(context, attr);
        state = ToolMode.PAGE_SELECTION;
        newItemFocused = false;
        initViews();
    }

    public TopNavigationBar(Context context, AttributeSet attr, int defStyleAttr)
    {
        super(context, attr, defStyleAttr);
        state = ToolMode.PAGE_SELECTION;
        newItemFocused = false;
        initViews();
    }

    public TopNavigationBar(Context context) {
        super(context);
        state = ToolMode.PAGE_SELECTION;
        newItemFocused = false;
        initViews();
    }

    /**
     * Fraction of the bar's height used when centering the buttons in onLayout.
     */
    private float heightRatio = 1.0f;

    private void initViews()
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
        // Inflates the children into this layout; the lookups below and every later method depend
        // on them.
        li.inflate(LayoutIds.top_bar, this, true);

        leftButton =  (Button)findViewById(ViewIds.myButtonLeft);
        rightButton = (Button)findViewById(ViewIds.myButtonRight);
        leftIcon = (ImageView)findViewById(ViewIds.myImageLeft);
        titleView = (TextView)findViewById(ViewIds.textViewTitle);
        rightIcon = (ImageView)findViewById(ViewIds.myImageRight);

        // Applies the starting state before listeners are attached, so the controls begin visible
        // or hidden to match it.
        setState(ToolMode.PAGE_SELECTION);

        leftButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {
                handleLeftClick();
            }});

        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handleRightClick();
            }
        });

        leftIcon.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {
                handleLeftClick();
            }});

        rightIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handleRightClick();
            }
        });

        titleView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                handleTitleClick();
            }
        });

        // Taps on the bar outside its children act on the side they land in: with width 1000,
        // lifting at x 250 counts as left, at x 800 as right, and between 300 and 700 nothing
        // happens. Returning true consumes every event this listener sees.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                switch(arg1.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        if(arg1.getX()<getWidth()*0.3f)
                        {
                            if(AppFlags.debugFlag)
                                System.out.println("Title left");
                            handleLeftClick();
                        }
                        else if(arg1.getX()>getWidth()*0.7f)
                        {
                            if(AppFlags.debugFlag)
                                System.out.println("Title right");
                            handleRightClick();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Prefers the icon; when the icon is not visible the button is returned even if it is hidden
     * too.
     */
    public View getRightElement()
    {
        return rightIcon.getVisibility()==VISIBLE?rightIcon:rightButton;
    }

    public View getLeftElement()
    {
        return leftIcon.getVisibility()==VISIBLE?leftIcon:leftButton;
    }



    final void handleLeftClick()
    {
        // A tap on a side with no visible control is ignored, which also applies to the edge taps
        // on the bar.
        if(listener!=null && (leftButton.getVisibility()==VISIBLE || leftIcon.getVisibility()==VISIBLE))
            listener.onToolStart();
    }

    final void handleRightClick()
    {
        if(listener!=null && (rightButton.getVisibility()==VISIBLE || rightIcon.getVisibility()==VISIBLE))
            listener.onToolEnd();
    }

    /**
     * The title has no visibility check, so cancel is sent whenever a listener is set.
     */
    final void handleTitleClick()
    {
        if(listener!=null)
            listener.onToolCancel();
    }

    /**
     * GONE frees the left side's layout space, while setLeftHidden uses INVISIBLE and keeps it;
     * passing false there restores the side from the current state.
     */
    public void hideLeftElements(){
        leftButton.setVisibility(View.GONE);
        leftIcon.setVisibility(View.GONE);
    }

    public void setLeftHidden(boolean hidden)
    {
        if(hidden)
        {
            leftButton.setVisibility(View.INVISIBLE);
            leftIcon.setVisibility(View.INVISIBLE);
        }
        else
            updateLeftElement();
    }

    public void setTitle(String title)
    {
        titleView.setText(title);
    }

    public void setState(ToolMode state)
    {
        this.state = state;
        refreshState();
    }

    /**
     * The refresh is posted, so it runs on the UI thread after the current work and not right
     * away.
     */
    public void setIsNewItemFocused(boolean focusOnNewItem)
    {
        this.newItemFocused = focusOnNewItem;
        post(new Runnable() {

            @Override
            public void run() {
                refreshState();
            }
        });
    }



    private void updateRightElement()
    {
        // Both right controls are hidden first, so a state without an action icon leaves the right
        // side empty.
        rightButton.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);
        if(state.hasActionIcon())
        {
            // An action-only state shows the icon image; otherwise the button shows the badge text
            // over the action icon as its background.
            if(state.isActionOnly())
            {
                rightIcon.setImageResource(state.actionIconRes);
                rightIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                rightButton.setText(state.badgeRes);
                rightButton.setBackgroundResource(state.actionIconRes);
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateLeftElement()
    {
        leftButton.setVisibility(View.INVISIBLE);
        leftIcon.setVisibility(View.INVISIBLE);
        if(state.hasIcon())
        {
            if(state.isIconOnly())
            {
                leftIcon.setImageResource(state.iconRes);
                leftIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                leftButton.setText(state.titleRes);
                leftButton.setBackgroundResource(state.iconRes);
                leftButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateTitleBackground()
    {
        if(state.hasExtraIcon())
        {
            // Resource 0 below clears the background when the state has no extra icon.
            titleView.setBackgroundResource(state.extraIconRes);
        }
        else
            titleView.setBackgroundResource(0);
    }


    public void refreshState()
    {

        updateLeftElement();
        updateRightElement();

        updateTitleBackground();

        if(state==ToolMode.PAGE_SELECTION_EDIT)
        {
        }

    }

    public void setListener(ToolLifecycleListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers each button vertically in the bar height times heightRatio. Example: bar 120
        // high, button 60 high, ratio 1 gives y = (120 - 60) / 2 = 30.
        leftButton.setY((getHeight()*heightRatio - leftButton.getHeight())/2);
        rightButton.setY((getHeight()*heightRatio - rightButton.getHeight())/2);
        // The title lines up with the left button when that is visible, otherwise with the right
        // one.
        if(leftButton.getVisibility()==View.VISIBLE)
        {
            titleView.setY(leftButton.getY());
        }
        else
            titleView.setY(rightButton.getY());

    }

}
