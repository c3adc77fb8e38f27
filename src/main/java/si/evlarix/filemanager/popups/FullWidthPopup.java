/*
 * A focusable PopupWindow as wide as its parent and as tall as its content, with an empty
 * background drawable so that touches outside it dismiss it.
 */
package si.evlarix.filemanager.popups;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class FullWidthPopup extends PopupWindow {
	private static final String TAG = FullWidthPopup.class.getSimpleName();
	public FullWidthPopup(View popupView) {
		super(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			setBackgroundDrawable(new BitmapDrawable(popupView.getContext().getResources()));
	}
}
