/*
 * Declares no methods, so implementing it adds only the type.
 */
package si.evlarix.myscans.cropper;

public interface CropperMarker {
}
