/*
 * Display states of one passcode dot: empty or filled.
 */
package si.evlarix.filemanager.acitivities;

public enum FieldState {
    EMPTY,
    LOCK,
}
