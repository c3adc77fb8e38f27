/*
 * Hosts a PageViewer, wires it to the touch view from the same layout, and forwards page, zoom,
 * overlay and annotation calls to it under this fragment's own method names. Its fragment
 * transition is a platform fade chosen by the animateIn flag. When that fade ends, a
 * caller-supplied action runs and the viewer stops animating. setPendingAction therefore has to be
 * called before the fragment transaction that triggers the animation.
 */
package si.evlarix.myscans.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.views.IndexSelectionListener;
import si.evlarix.myscans.views.MyPdfImageView;
import si.evlarix.myscans.views.PageViewer;
import si.evlarix.myscans.views.ViewTouchHandler;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class PageViewerFragment extends Fragment {

    PageViewer viewer;
    /**
     * Run when a transition fade completes; a cancelled fade skips it.
     */
    Runnable pendingAction;
    private boolean animateIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.page_viewer, parent, false);
        viewer = (PageViewer) view.findViewById(ViewIds.pageViewer);
        viewer.setViewTouchHandler(((ViewTouchHandler) view.findViewById(ViewIds.touchView)));
        return view;
    }

    public PageViewer getViewer() {
        return viewer;
    }

    public void resetView() {
        viewer.initAdapter();
    }

    public MyPdfImageView getPageView(MyPdfImageView selectedImage) {
        return viewer.setCurrentImage(selectedImage);
    }

    public void zoomIn() {
        viewer.releaseViews();
    }

    public void zoomOut() {
        viewer.resetViewTransforms();
    }

    public void setPageViewerListener(IndexSelectionListener pageViewerListener) {
        viewer.setPageViewerListener(pageViewerListener);
    }

    public void setCurrentPage(int pos) {
        viewer.setCurrentItem(pos);
    }

    public void refreshPage() {
        viewer.refreshPages();
    }

    public void setAnnotationMode(boolean annotationMode){
        this.viewer.setAnnotationMode(annotationMode);
    }

    public void hideOverlay() {
        viewer.refreshCurrentView();
    }

    public void showOverlay() {
        viewer.unloadCurrentPage();
    }

    public boolean isZoomed(){
        return viewer.isCurrentPageActive();
    }

    public void scrollToTop() {
        viewer.updateScrollable();
    }

    public void setPendingAction(Runnable runOnTransitionCompleted, boolean animateIn) {
        this.animateIn = animateIn;
        pendingAction = runOnTransitionCompleted;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // transit, enter and nextAnim are ignored; only the flag stored by setPendingAction picks
        // fade-in or fade-out.
        int animId = animateIn ? android.R.animator.fade_in : android.R.animator.fade_out;
        Animator ret =
                AnimatorInflater.loadAnimator(getActivity(), animId);
        if (AppFlags.debugFlag)
            System.out.println("Animation entered " + enter);
        ret.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The action runs before stopAnimating, so it executes while the viewer is still
                // in its animating state.
                if (pendingAction != null) {
                    pendingAction.run();
                }
                viewer.stopAnimating();
            }

            // On cancel the viewer still stops animating, but pendingAction does not run.
            @Override
            public void onAnimationCancel(Animator animation) {
                viewer.stopAnimating();
            }
        });
        return ret;

    }

}
