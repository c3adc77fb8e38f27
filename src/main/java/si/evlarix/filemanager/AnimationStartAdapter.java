/*
 * Animation listener base with empty end and repeat callbacks, so subclasses only need to
 * implement onAnimationStart.
 */
package si.evlarix.filemanager;

import android.view.animation.Animation;

public abstract class AnimationStartAdapter implements Animation.AnimationListener{
	@Override
    public void onAnimationEnd(Animation animation) { }
	
	@Override
    public void onAnimationRepeat(Animation animation) { }
}
