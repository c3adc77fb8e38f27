/*
 * Base class of empty toolbar handlers: a subclass overrides only the actions it reacts to, and
 * any action it leaves alone does nothing. The annotation handler also receives the chosen
 * AnnotationTool.
 */
package si.evlarix.myscans.views;

import si.evlarix.myscans.annotations.AnnotationTool;

public class ToolBarActions {
    public void onPrimaryAction() {
    }

    public void onCropAction() {
    }

    public void onAddAction() {
    }

    public void onFilterAction() {
    }

    public void onShareAction() {
    }

    public void onEditAction() {
    }

    public void onUndoAction() {
    }

    public void onRotateAction() {
    }

    public void onAnnotationSelected(AnnotationTool annotationType) {
    }

    public void onSecondaryAction() {
    }

    public void onRedoAction() {
    }

    public void onSaveAction() {
    }

    public void onDeleteAction() {
    }

    public void onPagesAction() {
    }

    public void onSearchAction() {
    }

    public void onSelectAllAction() {
    }

    public void onStampEraseAction() {
    }

    public void onAddPageAction() {
    }
}
