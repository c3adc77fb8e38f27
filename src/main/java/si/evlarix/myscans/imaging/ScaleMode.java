package si.evlarix.myscans.imaging;

/**
 * Selects how loadScaledBitmapWithMode picks the sample size and whether it crops.
 */
public enum ScaleMode {
	//Scales the bitmap to fit into the given bounds. The whole image is shown without cropping
	FIT_IN,
	//Scales and cuts the bitmap to fit the given bounds
	FULL_AREA
}
