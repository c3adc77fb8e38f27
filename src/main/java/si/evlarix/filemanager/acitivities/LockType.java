/*
 * Modes of the passcode screen, passed by constant name in the activityType extra.
 */
package si.evlarix.filemanager.acitivities;

public enum LockType {
    UNLOCK,
    LOCK_FOLDER,
    DISABLE_LOCK,
    UNLOCK_FILE,
}
