/*
 * A checked exception with no fields or constructors beyond the default.
 */
package si.evlarix.filemanager.errors;

public class FileManagerException extends Exception{
}
