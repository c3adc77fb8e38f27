/*
 * A focusable PopupWindow sized to its content in both dimensions, with an empty background
 * drawable so that touches outside it dismiss it.
 */
package si.evlarix.filemanager.popups;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class WrapContentPopup extends PopupWindow {
	
	public WrapContentPopup(View popupView) {
		super(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			setBackgroundDrawable(new BitmapDrawable(popupView.getContext().getResources()));
	}
}
