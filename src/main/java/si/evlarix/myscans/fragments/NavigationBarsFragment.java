/*
 * Drives a top bar and a bottom tool bar from three flags (annotation, edit and single-page mode)
 * and forwards bar events to a SignatureStore callback when one is set. Each mode setter stores
 * its flag and calls applyState, which pushes the flags into the bottom bar and picks one top-bar
 * state. The bars are looked up in onCreateView. So setSelection, setSinglePageMode,
 * setAnnotationMode, refreshBars, setBarsVisible, and setEditMode on a real change all need the
 * view created first, or they throw a NullPointerException. Visibility is a separate fade,
 * switched by toggleBars or setBarsVisible.
 */
package si.evlarix.myscans.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import si.evlarix.myscans.annotations.AnnotationTool;
import si.evlarix.myscans.annotations.StampManager;
import si.evlarix.myscans.pages.ScanPage;
import si.evlarix.myscans.views.BottomToolBar;
import si.evlarix.myscans.views.ToolBarActions;
import si.evlarix.myscans.views.ToolLifecycleListener;
import si.evlarix.myscans.views.ToolMode;
import si.evlarix.myscans.views.TopNavigationBar;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class NavigationBarsFragment extends Fragment {

    private TopNavigationBar topBar;
    private BottomToolBar bottomBar;
    SignatureStore callbacks;
    /**
     * Flipped by the bottom bar's pages action, which notifies callbacks, or by setExpanded, which
     * does not.
     */
    boolean expanded = false;
    boolean editMode = false;
    boolean singlePageMode = false;
    /**
     * Only its page index matters here: setSelection reads hasPageIndex to mark a new item in the
     * top bar.
     */
    private ScanPage selection;
    private boolean barsVisible = true;
    /**
     * Fade length in milliseconds for both bars in setBarsVisible.
     */
    private final  long animationDuration = 200;
    boolean annotationMode=false;
    /**
     * When false, the bottom bar's primary action is dropped instead of forwarded.
     */
    boolean addEnabled = true;

    public TopNavigationBar getTopBar() {
        return topBar;
    }

    public BottomToolBar getBottomBar() {
        return bottomBar;
    }

    public void setCallbacks(SignatureStore callbacks) {
        this.callbacks = callbacks;
    }

    public void setSelection(ScanPage selection) {
        this.selection = selection;
        // A non-null selection without a page index marks the top bar's new item as focused; a
        // null selection or an indexed page clears it.
        if (this.selection != null && !selection.hasPageIndex()) {
            topBar.setIsNewItemFocused(true);
        } else {
            topBar.setIsNewItemFocused(false);
        }
    }

    public void setSinglePageMode(boolean singlePageMode, boolean animated) {
        this.singlePageMode = singlePageMode;
        applyState();
        // The if/else below belongs to this unbraced if, so a non-animated call changes the mode
        // but leaves bar visibility as it was. An animated switch into single-page mode outside
        // edit mode hides the bars, and any other animated call shows them.
        if (animated)
            if (this.singlePageMode && !isEditMode()) {
                setBarsVisible(false);
            } else {
                setBarsVisible(true);
            }
    }

    public void setAnnotationMode(boolean annotationMode){
        this.annotationMode=annotationMode;
        applyState();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSinglePageMode() {
        return singlePageMode;
    }

    public boolean isAnnotationMode() {
        return annotationMode;
    }

    public void refreshBars() {
        bottomBar.updateAnnotationAlpha();
        updateTopBarState();
    }

    /**
     * In annotation mode the left item is hidden only while StampManager reports
     * AnnotationTool.NONE; outside annotation mode it is shown.
     */
    public void updateTopBarState(){
        if(annotationMode){
                if(StampManager.getInstance().getMode()==AnnotationTool.NONE){
                    topBar.setLeftHidden(true);
                }else{
                    topBar.setLeftHidden(false);
                }
        }else{
            topBar.setLeftHidden(false);
        }
    }

    public void setEditMode(boolean editMode) {
        // Only a real change applies state and notifies, so repeated calls with the same value
        // fire onEditModeChanged once per transition.
        if(this.editMode != editMode){
            this.editMode = editMode;
            applyState();
            if (callbacks != null) {
                callbacks.onEditModeChanged(this.editMode);
            }
        }
    }

    /**
     * With annotation on, the top bar is ANNOTATIONS whatever the other flags say. Otherwise
     * single-page gives SINGLE_PAGE, and only in page selection does editMode choose
     * PAGE_SELECTION_EDIT over PAGE_SELECTION. The bottom bar gets all three flags in every case.
     */
    private void applyState() {
        bottomBar.setAnnotationMode(annotationMode);
            bottomBar.setEditMode(editMode);
            bottomBar.setSinglePageMode(singlePageMode);
        if(annotationMode){
            topBar.setState(ToolMode.ANNOTATIONS);
            updateTopBarState();
        }else{
            if (!singlePageMode) {
                if (editMode) {
                    topBar.setState(ToolMode.PAGE_SELECTION_EDIT);
                } else {
                    topBar.setState(ToolMode.PAGE_SELECTION);
                }
            } else {
                topBar.setState(ToolMode.SINGLE_PAGE);
            }
            topBar.setLeftHidden(false);
            topBar.setLeftHidden(false);
            // refreshState runs only on the non-annotation path; the annotation path updates the
            // left item through updateTopBarState instead.
            topBar.refreshState();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleBars() {
        setBarsVisible(!barsVisible);
    }

    /**
     * Alpha animates over animationDuration, while clickability and bottom-bar visibility switch
     * at once, so hidden bars stop taking taps before the fade ends. The top bar stays laid out at
     * zero alpha, whereas the bottom bar leaves the layout with GONE.
     */
    public void setBarsVisible(boolean barsVisible) {
        this.barsVisible = barsVisible;
        if (this.barsVisible) {
            topBar.animate().alpha(1.0f).setDuration(animationDuration);
            bottomBar.animate().alpha(1.0f).setDuration(animationDuration);

            topBar.setClickable(true);
            bottomBar.setClickable(true);

            bottomBar.setVisibility(View.VISIBLE);

        } else {
            topBar.animate().alpha(0.0f).setDuration(animationDuration);
            bottomBar.animate().alpha(0.0f).setDuration(animationDuration);

            topBar.setClickable(false);
            bottomBar.setClickable(false);

            bottomBar.setVisibility(View.GONE);
        }
    }


    public void setAddEnabled(boolean addOn) {
        addEnabled = addOn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle
    savedInstanceState) {

        View view = inflater.inflate(LayoutIds.navigation_bars, parent, false);

        topBar = (TopNavigationBar) view.findViewById(ViewIds.topNavigationBar);
        bottomBar = (BottomToolBar) view.findViewById(ViewIds.bottomToolBar);

        // Tool lifecycle events are read by mode: annotation mode reports annotation start and
        // done, page selection enters edit mode on start, and single-page mode reports done on
        // end.
        topBar.setListener(new ToolLifecycleListener() {

            @Override
            public void onToolStart() {
                if(annotationMode) {
                    if (callbacks != null) {
                        callbacks.onAnnotationStart();
                    }
                }else {
                    // In single-page mode outside annotation, a tool start does nothing.
                    if (!singlePageMode) {
                        // setEditMode runs before onEditStart, so the callback has already
                        // received onEditModeChanged(true) and the bars show the new state.
                        setEditMode(true);
                        if (callbacks != null) {
                            callbacks.onEditStart();
                        }
                    }
                }
            }

            @Override
            public void onToolEnd() {
                if(annotationMode) {
                    if (callbacks != null) {
                        callbacks.onAnnotationDone();
                    }
                }else {
                    if (singlePageMode) {
                        if (callbacks != null) {
                            callbacks.onSinglePageDone();
                        }
                    } else {
                        // In page selection the end toggles edit mode, and setEditMode then
                        // applies state and reports onEditModeChanged.
                        setEditMode(!editMode);
                    }
                }
            }

            @Override
            public void onToolCancel() {
                // Cancel only notifies while in edit mode and leaves editMode unchanged; leaving
                // edit mode is up to the callback.
                if (isEditMode())
                    if (callbacks != null) {
                        callbacks.onEditCancel();
                    }


            }
        });

        bottomBar.setListener(new ToolBarActions() {
            @Override
            public void onAnnotationSelected(AnnotationTool annotationType) {
                if (callbacks != null) callbacks.onAnnotationSelected(annotationType);
            }

            @Override
            public void onPagesAction() {
                // The new value is reported, e.g. false becomes true and onExpandedChanged(true)
                // fires.
                expanded = !expanded;
                if (callbacks != null) callbacks.onExpandedChanged(expanded);
            }

            @Override
            public void onPrimaryAction() {
                // addEnabled gates only this action; onAddAction below is forwarded regardless.
                if (callbacks != null && addEnabled) {
                    callbacks.onPrimaryAction();
                }
            }

            @Override
            public void onEditAction() {
                if (callbacks != null) callbacks.onEditAction();
            }

            @Override
            public void onShareAction() {
                if (callbacks != null) callbacks.onShareAction();
            }

            @Override
            public void onCropAction() {
                if (callbacks != null) callbacks.onCropAction();
            }

            @Override
            public void onAddAction() {
                if (callbacks != null) callbacks.onAddAction();
            }

            @Override
            public void onUndoAction() {
                if (callbacks != null) callbacks.onUndoAction();
            }

            @Override
            public void onRedoAction() {
                if (callbacks != null) callbacks.onRedoAction();
            }

            @Override
            public void onSaveAction() {
                if (callbacks != null) callbacks.onSaveAction();
            }

            @Override
            public void onSearchAction() {
                if (callbacks != null) callbacks.onSearchAction();
            }


        });
        return view;
    }

}
