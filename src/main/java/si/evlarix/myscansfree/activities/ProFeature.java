/*
 * Pro features; the purchase screen builds one explanation page for each value it lists.
 */
package si.evlarix.myscansfree.activities;

public enum ProFeature {
    EXPORT,
    ANNOTATE,
    STAMP_SIGNATURE,
    FOLDER_LOCK,
    REMOVE_ADS,
    UNLIMITED_FILES,
    UNLOCK_PRO
}
