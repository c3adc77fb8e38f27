/*
 * Names the draggable parts of the crop quadrilateral: four corners, four sides, or none.
 */
package si.evlarix.myscans.cropper;

public enum CropHandle {
	NONE, POINT0, POINT1, POINT2, POINT3, SIDE0, SIDE1, SIDE2, SIDE3
}
