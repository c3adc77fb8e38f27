/*
 * Two pen types, PEN and PENCIL, with no attached values.
 */
package si.evlarix.myscans.annotations;

public enum PenType {
	PEN, PENCIL
}
