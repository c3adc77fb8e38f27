/*
 * Label colours an entry can carry, with CLEAR as the no-colour choice.
 */
package si.evlarix.filemanager.model;

public enum LabelColor {
    CLEAR, RED, ORANGE, YELLOW, GREEN, BLUE, VIOLET, GRAY
}
