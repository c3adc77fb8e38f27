/*
 * Names five orderings: custom, plus name or date, each ascending or descending.
 */
package si.evlarix.filemanager.sort;

public enum SortOrder {
    CUSTOM, NAME_ASC, NAME_DESC, DATE_ASC, DATE_DESC
}
