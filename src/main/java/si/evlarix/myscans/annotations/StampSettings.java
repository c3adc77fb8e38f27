/*
 * Default stamp size and blur intensity, held by the shared stamp manager.
 */
package si.evlarix.myscans.annotations;

public class StampSettings
{
	public StampSize size = StampSize.SIZE_3;
	public BlurIntensity intensity = BlurIntensity.INTENSITY_2;
}
