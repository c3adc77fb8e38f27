/*
 * Animation listener base with empty start and repeat callbacks, so subclasses only implement
 * onAnimationEnd.
 */
package si.evlarix.filemanager;

import android.view.animation.Animation;

public abstract class AnimationEndAdapter implements Animation.AnimationListener{
	@Override
    public void onAnimationRepeat(Animation animation) { }
	
	@Override
	public void onAnimationStart(Animation animation) { }
}
