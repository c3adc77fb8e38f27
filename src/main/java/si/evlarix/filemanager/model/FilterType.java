/*
 * Package-private choice of listing all entries, only files or only folders.
 */
package si.evlarix.filemanager.model;

enum FilterType {
    ALL, FILE, FOLDER
}
