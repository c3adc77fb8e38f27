/*
 * Screens the app can show, from search and help to folder, file list and single-file views.
 */
package si.evlarix.filemanager.model;

public enum ScreenType {
    SEARCH, FILE_VIEW, HELP, FOLDERS, FILE_LIST
}
