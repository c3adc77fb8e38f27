/*
 * Callback that receives the StabilizerMode a user taps in StabilizerPopup.
 */
package si.evlarix.myscans.camera;

public interface ModeListener {
	
	public void onModeSelected(StabilizerMode mode);
	
}
