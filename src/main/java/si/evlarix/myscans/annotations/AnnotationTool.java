/*
 * Tools StampManager reports, used to pick how AnnotationView draws and handles touches.
 */
package si.evlarix.myscans.annotations;

public enum AnnotationTool {
	BLUR, PEN, ERASER, STAMP, NONE
}
