/*
 * Wraps one drawable in a single-layer LayerDrawable and restyles it from the view state: a
 * lighting filter darkens it while enabled and pressed, a lower alpha fades it when disabled, and
 * full alpha restores it otherwise. Reporting itself as stateful lets the framework deliver states
 * to onStateChange, which passes them on to the layer afterwards.
 */
package si.evlarix.filemanager;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class ButtonStateDrawable extends LayerDrawable {
	protected ColorFilter pressedFilter = new LightingColorFilter(0xFFCCCCCC, 1);
	protected int disabledAlpha = 100;
	protected int enabledAlpha = 255;
	final StateBgButton button;

	public ButtonStateDrawable(StateBgButton parent, Drawable drawable) {
		super(new Drawable[] { drawable });
		button = parent;
	}

	@Override
	protected boolean onStateChange(int[] states) {
		boolean enabled = false;
		boolean pressed = false;

		for (int state : states) {
			if (state == android.R.attr.state_enabled)
				enabled = true;
			else if (state == android.R.attr.state_pressed)
				pressed = true;
		}

		mutate();
		// The pressed branch leaves alpha as it is, so it keeps the last value set.
		if (enabled && pressed) {
			setColorFilter(pressedFilter);
		} else if (!enabled) {
			setColorFilter(null);
			setAlpha(disabledAlpha);
		} else {
			setColorFilter(null);
			setAlpha(enabledAlpha);
		}

		invalidateSelf();

		return super.onStateChange(states);
	}

	@Override
	public boolean isStateful() {
		return true;
	}
}
