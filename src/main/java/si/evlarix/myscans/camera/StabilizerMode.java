/*
 * The two capture modes StabilizerPopup offers and reports through ModeListener.
 */
package si.evlarix.myscans.camera;

public enum StabilizerMode {
    NORMAL, STABILIZER
}
