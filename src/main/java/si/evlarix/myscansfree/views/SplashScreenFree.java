/*
 * Free-edition splash screen: it inflates a logo layout into itself, shows a progress bar when the
 * splash starts and hides it on dismiss.
 */
package si.evlarix.myscansfree.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import si.evlarix.filemanager.views.AbstractSplashScreen;
import si.evlarix.myscansfree.R;

public class SplashScreenFree extends AbstractSplashScreen {

	public SplashScreenFree(Context context) {
		super(context);
	}
	

	@Override
	protected void init(Context context) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// contentLayout is assigned here, before super.init runs.
			contentLayout = (RelativeLayout) layoutInflater.inflate(R.layout.splash_screen_topapp_logo, this, true);

			super.init(context);
	}

	@Override
	public void onSplashStart() {
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
	}

	@Override
	public void dismiss() {
		// INVISIBLE keeps the bar's space in the layout, so the other views do not shift.
		findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
	}

}
