/*
 * Holds the file path that CameraPhotoView loads its scaled bitmap from.
 */
package si.evlarix.myscans.camera;

public class PhotoData {
    public String path;
}
