/*
 * Shows a full-width popup with four action rows (mail, print, gallery and fax) and passes a
 * finished tap on a row to the matching ShareListener method. Each row has its own touch listener,
 * which dims the row while it is pressed and acts only when the finger is lifted inside the row's
 * bounds. Any action then closes the popup. show stores the listener and places the window, and
 * dismiss clears it again, so each showing needs its own listener.
 */
package si.evlarix.myscans.options;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StyleIds;
import si.evlarix.res.ViewIds;

public class SharePopup extends PopupWindow {
	ShareListener listener;
	 public SharePopup(Context context) {
			// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, which the next two lines set
			// again.
			super(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(LayoutIds.share_popup, null),-1,-2);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setupListeners();
	      }
	 @SuppressWarnings("deprecation")
	private void setupListeners() {
		 setAnimationStyle(StyleIds.PopupAnimation);
		 setBackgroundDrawable(new BitmapDrawable((Resources) null));
		 setOutsideTouchable(true);
		 setFocusable(true);
		 // The rows are final locals so the anonymous touch listeners can capture them.
		 final RelativeLayout mailLayout = (RelativeLayout) getContentView().findViewById(ViewIds.mailLayout);
		 final RelativeLayout printLayout = (RelativeLayout) getContentView().findViewById(ViewIds.printLayout);
		 final RelativeLayout galleryLayout = (RelativeLayout) getContentView().findViewById(ViewIds.galleryLayout);
		 final RelativeLayout faxLayout = (RelativeLayout) getContentView().findViewById(ViewIds.faxLayout);
		 mailLayout.setClickable(true);
		 // Returning true for every event means the row's own click handling never runs, so this
		 // touch listener alone triggers the action.
		 mailLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Half alpha marks the row as pressed until the finger lifts.
					mailLayout.setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_UP:
					mailLayout.setAlpha(1f);
					// The bounds are strict, so a release exactly at 0, or at or beyond the width
					// or height, does nothing. For example, on a row 300 pixels wide a lift at x =
					// 310 only restores the alpha.
					if (event.getX() > 0 && event.getX() < mailLayout.getWidth() && event.getY() > 0
							&& event.getY() < mailLayout.getHeight()) {
						if (listener != null) {
							listener.onMail();
						}
						dismiss();						
					}
				default:
					break;
				}
				return true;
			}
		});
		 printLayout.setClickable(true);
		 // Same press-and-release handling as the mail row, ending in onPrint.
		 printLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					printLayout.setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_UP:
					printLayout.setAlpha(1f);
					if (event.getX() > 0 && event.getX() < printLayout.getWidth() && event.getY() > 0
							&& event.getY() < printLayout.getHeight()) {
						if (listener != null) {
							listener.onPrint();
						}
						dismiss();						
					}
				default:
					break;
				}
				return true;
			}
		});
		 galleryLayout.setClickable(true);
		 // Same press-and-release handling, ending in onGallery.
		 galleryLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					galleryLayout.setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_UP:
					galleryLayout.setAlpha(1f);
					if (event.getX() > 0 && event.getX() < galleryLayout.getWidth() && event.getY() > 0
							&& event.getY() < galleryLayout.getHeight()) {
						if (listener != null) {
							listener.onGallery();
						}
						dismiss();						
					}
				default:
					break;
				}
				return true;
			}
		});
		 faxLayout.setClickable(true);
		 // Same press-and-release handling, ending in onFax.
		 faxLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					faxLayout.setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_UP:
					faxLayout.setAlpha(1f);
					if (event.getX() > 0 && event.getX() < faxLayout.getWidth() && event.getY() > 0
							&& event.getY() < faxLayout.getHeight()) {
						if (listener != null) {
							listener.onFax();
						}
						dismiss();						
					}
				default:
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Uses bottom gravity, so y is measured from the bottom edge, and x is passed negated.
	 */
	public void show(View anchor, int y,int x, ShareListener listener) {
		this.listener = listener;
		showAtLocation(anchor, Gravity.BOTTOM, -x, y);
	}

	@Override
	public void dismiss() {
		// The listener is dropped on every close, so a later show must supply one again.
		listener = null;
        if (AppFlags.debugFlag) System.out.println("Popup dismissed");
		super.dismiss();			
	}
}
