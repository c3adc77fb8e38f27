/*
 * Four preset colours built with Color.rgb, which makes each one fully opaque.
 */
package si.evlarix.myscans.annotations;

import android.graphics.Color;

public enum ColorPreset {

	BLACK(Color.rgb(0, 0, 0)), BLUE(Color.rgb(14, 71, 169)), RED(Color.rgb(209, 16, 16)), WHITE(Color.rgb(204, 204, 204));

	int rgb;

	ColorPreset(int color) {
		rgb = color;
	}
}
