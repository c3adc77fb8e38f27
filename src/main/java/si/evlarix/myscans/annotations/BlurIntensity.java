/*
 * Three blur strengths, each pairing the value that blurAt passes to ScanProcessor.blurImage with
 * drawable ids for its normal and selected icons.
 */
package si.evlarix.myscans.annotations;

import si.evlarix.res.DrawableIds;

public enum BlurIntensity {
	INTENSITY_0(7,DrawableIds.annotate_blur_intensity_0,DrawableIds.annotate_blur_intensity_0_sel), INTENSITY_1(21,DrawableIds.annotate_blur_intensity_1,DrawableIds.annotate_blur_intensity_1_sel), INTENSITY_2(45,DrawableIds.annotate_blur_intensity_2,DrawableIds.annotate_blur_intensity_2_sel);
	
	public int intensity;
	public int labelRes;
	public int selectedRes;
	
	BlurIntensity(int intensity, int labelRes, int selectedRes) {
		this.intensity = intensity;
		this.labelRes = labelRes;
		this.selectedRes = selectedRes;
	}
}
