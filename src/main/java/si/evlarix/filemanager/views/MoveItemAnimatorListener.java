package si.evlarix.filemanager.views;

import android.animation.Animator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Ends a shift started by InsertItemsRunnable: a view pushed off the page is hidden.
 */
class MoveItemAnimatorListener implements Animator.AnimatorListener {

    final InsertItemsRunnable parent;
    final FMGenericView view;
    final boolean setInvisible;
    final FrameLayout layout;

    MoveItemAnimatorListener(InsertItemsRunnable parent, FMGenericView view, boolean setInvisible, FrameLayout layout, FMGenericView animated) {
        this.parent = parent;
        this.view = view;
        this.setInvisible = setInvisible;
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animate().setListener(null);
        if (setInvisible) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.animate().setListener(null);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
