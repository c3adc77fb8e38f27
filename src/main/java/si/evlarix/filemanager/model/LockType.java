/*
 * The two ways a folder lock can be entered: a passcode or a pattern.
 */
package si.evlarix.filemanager.model;

public enum LockType {
    PASSCODE, PATTERN
}
