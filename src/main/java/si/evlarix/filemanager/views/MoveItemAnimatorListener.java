package si.evlarix.filemanager.views;

import android.animation.Animator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Ends a shift started by InsertItemsRunnable: a view pushed off the page is hidden.
 */
class MoveItemAnimatorListener implements Animator.AnimatorListener {

    final FMGenericView view;
    final boolean setInvisible;

    MoveItemAnimatorListener(InsertItemsRunnable parent, FMGenericView view, boolean setInvisible, FrameLayout layout, FMGenericView animated) {
        this.view = view;
        this.setInvisible = setInvisible;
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
