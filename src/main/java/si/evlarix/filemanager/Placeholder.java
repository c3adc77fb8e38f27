/*
 * Declares an empty final class with no fields or methods.
 */
package si.evlarix.filemanager;

public final class Placeholder {
}
