/*
 * Shows a small popup near the bottom of a parent view where the user picks the normal or the
 * stabilizer shutter mode. show stores the listener and highlights the current mode; a tap on
 * either icon reports that mode to the listener and dismisses the popup.
 */
package si.evlarix.myscans.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import si.evlarix.res.DrawableIds;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StyleIds;
import si.evlarix.res.ViewIds;

public class StabilizerPopup extends PopupWindow {

	private LinearLayout contentLayout;
	private ImageView normalView;
	private ImageView stabilizerView;
	ModeListener listener;

	/**
	 * True from show until 100 ms after dismiss.
	 */
	boolean shownRecently = false;

	private Handler handler;
	
	public StabilizerPopup(Context context) {
		super(((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				LayoutIds.camera_take_photo_popup, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        handler = new Handler();
		this.contentLayout = (LinearLayout) getContentView();
		this.setContentView(contentLayout);
		initViews();
	}

	private void initViews() {
		setAnimationStyle(StyleIds.PopupAnimation);
		// A background drawable together with outside-touchable and focusable lets touches outside
		// the window dismiss it.
		setBackgroundDrawable(new BitmapDrawable((Resources)null));
		setOutsideTouchable(true);
		setFocusable(true);
		normalView = (ImageView)contentLayout.findViewById(ViewIds.imageViewCameraNormal);
		stabilizerView = (ImageView)contentLayout.findViewById(ViewIds.imageViewCameraStabilizer);
		normalView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onModeSelected(StabilizerMode.NORMAL);
				}
				dismiss();
			}
		});
		stabilizerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onModeSelected(StabilizerMode.STABILIZER);
				}
				dismiss();
			}
		});
	}
	
	/**
	 * Both icons are reset to their unselected images first, then only the icon of the given mode
	 * gets its selected image.
	 */
	private void updateIcons(StabilizerMode mode) {
		normalView.setImageResource(DrawableIds.scan_stabilizer_icon_off);
		stabilizerView.setImageResource(DrawableIds.scan_stabilizer_icon_on);
		switch (mode) {
			case NORMAL:
				normalView.setImageResource(DrawableIds.scan_stabilizer_icon_off_sel);
				break;
			case STABILIZER:
				stabilizerView.setImageResource(DrawableIds.scan_stabilizer_icon_on_sel);
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces any earlier listener; with Gravity.BOTTOM, the parent's height is used as the y
	 * offset measured up from the bottom of the window.
	 */
	public void show(View parent, StabilizerMode mode, ModeListener listener) {
		this.listener = listener;
		updateIcons(mode);
		showAtLocation(parent, Gravity.BOTTOM, 0, parent.getHeight());
		shownRecently = true;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// shownRecently is cleared on the handler 100 ms later, so it still reads true right after
		// a dismiss.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				shownRecently = false;
			}
		}, 100);
	}
}
