/*
 * Single callback that pairs a string type with an integer index.
 */
package si.evlarix.myscans.views;

public interface NamedIndexListener {
    void onNamedIndex(String type, int index);
}
