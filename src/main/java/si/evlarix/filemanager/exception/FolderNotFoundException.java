/*
 * Checked exception that declares no fields or constructors of its own.
 */
package si.evlarix.filemanager.exception;

public class FolderNotFoundException extends Exception {
}
