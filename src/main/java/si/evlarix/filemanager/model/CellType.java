/*
 * Kinds of cell a grid can hold, from file and folder tiles to help and search buttons.
 */
package si.evlarix.filemanager.model;

public enum CellType {
    FILE, FOLDER, BIG_FOLDER, HELP_BUTTON, SEARCH
}
