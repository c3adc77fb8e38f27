/*
 * Button that dims to half opacity while pressed and wraps any background drawable set on it in a
 * ButtonStateDrawable built with this button.
 */
package si.evlarix.filemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class StateBgButton extends Button {
	
	public StateBgButton(Context context) {
		super(context);
	}
	public StateBgButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public StateBgButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void setBackgroundDrawable(Drawable d){
		// Each background set through this method is wrapped before it reaches the superclass.
		super.setBackgroundDrawable(new ButtonStateDrawable(this, d));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

	    // Alpha drops to 0.5 on ACTION_DOWN and returns to 1 on ACTION_UP. Other actions leave it
	    // unchanged, and the event is still passed to the superclass so normal click handling
	    // runs.
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	this.setAlpha(0.5f);
	        break;

	    case MotionEvent.ACTION_UP:
	    	this.setAlpha(1f);
	        break;

	    default:
	        break;
	    }

	    return super.onTouchEvent(event);
	}
}
