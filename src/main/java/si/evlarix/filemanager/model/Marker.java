/*
 * Declares no methods, so implementing it only tags a type.
 */
package si.evlarix.filemanager.model;

public interface Marker {
}
