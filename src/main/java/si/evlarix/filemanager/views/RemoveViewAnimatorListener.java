/*
 * Listener for a view's removal animation. Only when removeAfter is set does it detach the view
 * from its layout and drop it from the owner's view list once the animation ends. A cancelled
 * animation leaves the view in place.
 */
package si.evlarix.filemanager.views;

import android.animation.Animator;
import android.widget.FrameLayout;

class RemoveViewAnimatorListener implements Animator.AnimatorListener {

    final BaseFragment owner;
    final boolean removeAfter;
    final FrameLayout layout;
    final FMGenericView view;

    RemoveViewAnimatorListener(BaseFragment owner, boolean removeAfter, FrameLayout layout, FMGenericView view) {
        this.owner = owner;
        this.removeAfter = removeAfter;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(removeAfter) {
            // Both removals happen together so the layout and owner.views stay in step.
            layout.removeView(view);
            owner.views.remove(view);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
