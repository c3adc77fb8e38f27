/*
 * Two stamp kinds, STAMP and SIGNATURE, with no attached values.
 */
package si.evlarix.myscans.annotations;

public enum StampKind {
	STAMP, SIGNATURE
}
