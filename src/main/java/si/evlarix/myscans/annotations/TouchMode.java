/*
 * The control handle a stamp drag began on. StampSelection uses null for none.
 */
package si.evlarix.myscans.annotations;

enum TouchMode {
	CANCEL,
	ROTATE,
	RESIZE;
}
