/*
 * Shows one of three icon families (normal, rocket, gift) in a state chosen by setState: hidden,
 * still, blinking or badged. Blinking swaps a base and a glow drawable every blinkDelay ms through
 * a BlinkRunnable posted on the view's Handler, and that runnable reposts itself while mode is
 * non-negative. setFullIcons decides which drawable of each pair is the base and which is the
 * glow. It only fills fields, so it takes effect on the next setState call.
 */
package si.evlarix.appbook;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AppBookIcon extends ImageView {

	private boolean glowing = false;
	private int baseIcon;
	private int glowIcon;
	/**
	 * Time between toggles in ms, so one full base-glow-base cycle takes 1000 ms.
	 */
	long blinkDelay = 500;
	
	private int iconNormal, iconRocket, iconGift;
	private int iconNormalGlow, iconRocketGlow, iconGiftGlow;
	/**
	 * One instance per view, which BlinkRunnable reposts each time.
	 */
	Runnable blinkTask = new BlinkRunnable( this);
	/**
	 * Bound to the looper of the thread that constructs the view, so blink toggles run on that
	 * thread.
	 */
	Handler handler;
	
	/**
	 * -1 means not blinking: BlinkRunnable stops rescheduling and setGlowing does nothing.
	 * Otherwise it holds the appMode being blinked.
	 */
	int mode = -1;
	
	public AppBookIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public AppBookIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public AppBookIcon(Context context) {
		super(context);
		initialize();
	}
	
	/**
	 * The view starts hidden (state 0), using the non-full pairing.
	 */
	private void initialize(){
		handler = new Handler();
		setFullIcons( false);
		setState( 0, 0);
	}
	
	
	/**
	 * true swaps the roles, so the selected drawable becomes the base and the plain one the glow.
	 */
	public void setFullIcons( boolean full){
		
		if( full){
			iconNormal = Drawables.fm_appbook_normal_selected_icon ; 
			iconRocket = Drawables.fm_appbook_rocket_selected_icon ;
			iconGift = Drawables.fm_appbook_gift_selected_icon ;
			iconNormalGlow = Drawables.fm_appbook_normal_icon ;
			iconRocketGlow = Drawables.fm_appbook_rocket_icon ;
			iconGiftGlow = Drawables.fm_appbook_gift_icon;
		}else{
			iconNormal = Drawables.fm_appbook_normal_icon ; 
			iconRocket = Drawables.fm_appbook_rocket_icon ;
			iconGift = Drawables.fm_appbook_gift_icon ;
			iconNormalGlow = Drawables.fm_appbook_normal_selected_icon ;
			iconRocketGlow = Drawables.fm_appbook_rocket_selected_icon ;
			iconGiftGlow = Drawables.fm_appbook_gift_selected_icon;
		}
	}
	
	// appMode: 0 = normal, 1 = rocket, 2 = gift
	public boolean setState(int state, int appMode){
		
		// Resetting mode first ends any running blink at its next tick; states 2 and 3 set it
		// again in startBlinking. An appMode outside 0-2 leaves the previous image in states 1 and
		// 4.
		mode = -1;
		switch( state){
			case 0:
				setVisibility( View.GONE);
				break;
			case 1:
				this.setVisibility( View.VISIBLE);
				if( appMode == 0)
					setImageResource( iconNormal);
				else if( appMode == 1)
					setImageResource( iconRocket);
				else if( appMode == 2)
					setImageResource( iconGift);
				break;
			case 2:
			case 3:
				this.setVisibility( View.VISIBLE);
				startBlinking( appMode);
				break;
			case 4:
				this.setVisibility( View.VISIBLE);
				if( appMode == 0)
					setImageResource( Drawables.fm_appbook_normal_badge_icon);
				else if( appMode == 1)
					setImageResource( Drawables.fm_appbook_rocket_badge_icon);
				else if( appMode == 2)
					setImageResource( Drawables.fm_appbook_gift_badge_icon);
				break;
			default:
				setVisibility( View.GONE);
				break;
		}
		// only state 3 reports the blinking to the caller
		return state == 3;
	}
	
	
	/**
	 * The parameter shadows the field and is copied into it, which turns the blink loop back on.
	 * An unknown mode keeps the previous base/glow pair. Clearing the handler before posting stops
	 * repeated calls from stacking several self-reposting tasks.
	 */
	private void startBlinking( int mode){
				
		this.mode = mode;
		if( this.mode == 0){
			baseIcon = iconNormal;
			glowIcon = iconNormalGlow;
		}
	
		else if( this.mode == 1){
			baseIcon = iconRocket;
			glowIcon = iconRocketGlow;
		}

		else if( this.mode == 2){
			baseIcon = iconGift;
			glowIcon = iconGiftGlow;
		}
		setGlowing( false);
		
		handler.removeCallbacksAndMessages( null);
		handler.postDelayed( blinkTask, blinkDelay);
	}
	
	
	/**
	 * Called by BlinkRunnable on each tick.
	 */
	final void toggleGlow(){
		setGlowing( !glowing);
	}
	
	/**
	 * Does nothing while mode is -1, so a tick that arrives after blinking was switched off cannot
	 * change the image.
	 */
	private void setGlowing(boolean glow){
		if( mode >= 0){
			glowing = glow;
			if( glowing)
				setImageResource( glowIcon);
			else
				setImageResource( baseIcon);
		}
	}
}
