package si.evlarix.myscans.fragments;

import si.evlarix.myscans.annotations.AnnotationTool;

/**
 * The editor's callbacks from NavigationBarsFragment: what the top and bottom bars ask for.
 */
public interface SignatureStore {
    void onEditModeChanged(boolean editMode);

    void onEditStart();

    void onEditCancel();

    void onSinglePageDone();

    void onAnnotationStart();

    void onAnnotationDone();

    void onAnnotationSelected(AnnotationTool tool);

    void onExpandedChanged(boolean expanded);

    void onPrimaryAction();

    void onAddAction();

    void onEditAction();

    void onShareAction();

    void onUndoAction();

    void onRedoAction();

    void onSaveAction();

    void onSearchAction();

    void onCropAction();
}
