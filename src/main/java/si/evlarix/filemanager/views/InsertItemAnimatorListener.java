/*
 * Listener for the scale-up animation of one newly inserted view. When the animation ends it
 * detaches itself, runs the insertion's completion callback and, if the insertion asked for it,
 * clicks the view's folder title wrapper. A cancelled animation only detaches the listener.
 */
package si.evlarix.filemanager.views;

import android.animation.Animator;

import si.evlarix.filemanager.ViewIdResources;

class InsertItemAnimatorListener implements Animator.AnimatorListener {

    final InsertItemsRunnable parent;
    final FMGenericView view;

    InsertItemAnimatorListener(InsertItemsRunnable parent, FMGenericView view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the listener keeps this instance from firing again on later animations of the
        // same view.
        view.animate().setListener(null);
        // Every new view gets its own listener, so onDone runs once per inserted view, not once
        // per batch.
        if(parent.onDone != null) parent.onDone.run();
        if(parent.clickAfter) {
            view.findViewById(ViewIdResources.folder_title_wrapper).callOnClick();
            view.animate().setListener(null);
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
