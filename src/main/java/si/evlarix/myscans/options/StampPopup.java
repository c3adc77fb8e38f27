/*
 * Shows a popup that lists the stamps StampManager reports, one StampItemView per stamp file,
 * together with an edit button. Picking a stamp makes it the only selected item, calls
 * onStampSelected and closes the popup, while the edit button calls onEditClicked and leaves the
 * popup open. The ready flag starts as true and is set to false 100 ms after each dismissal. No
 * code here sets it back to true, so isReady stays false for this instance after its first close.
 */
package si.evlarix.myscans.options;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

import si.evlarix.myscans.annotations.StampItemView;
import si.evlarix.myscans.annotations.StampManager;
import si.evlarix.res.DrawableIds;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class StampPopup extends PopupWindow {
	/**
	 * Used only for its intrinsic height, which sets the popup's height in showAt.
	 */
	private Drawable background;
	private LinearLayout stampsList;
	/**
	 * Kept in step with the children of stampsList: index i here is the view added as child i.
	 */
	ArrayList<StampItemView> stampViews = new ArrayList<StampItemView>();
	StampListener listener;
	boolean ready = true;

	public StampPopup(Context context) {
		super(LayoutInflater.from(context).inflate(LayoutIds.stamp_popup,
				null));
		background = context.getResources().getDrawable(
				DrawableIds.stamp_pop_bg);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		setBackgroundDrawable(new BitmapDrawable((Resources) null));
		setOutsideTouchable(true);
		ready = true;
		Button editButton = (Button) getContentView().findViewById(
				ViewIds.buttonStampPopupEdit);
		editButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEditClicked();
				}
			}
		});
		stampsList = (LinearLayout) getContentView().findViewById(
				ViewIds.linearLayoutStampsList);
		refreshStamps();
	}

	/**
	 * Rebuilds the list from scratch, so calling it again replaces the old views instead of adding
	 * to them. Each click handler captures its own copy of the index.
	 */
	public void refreshStamps() {
		stampsList.removeAllViews();
		stampViews.clear();
		ArrayList<String> stampFiles = StampManager.getInstance()
				.getStampFiles();
		for (int i = 0; i < stampFiles.size(); i++) {
			final int index = i;
			stampViews.add(new StampItemView(stampsList.getContext()));
			stampsList.addView(stampViews.get(i));
			stampViews.get(i).setStampImagePath(stampFiles.get(i));
			stampViews.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectStamp(index);
					// The chosen stamp becomes the selected one before the popup closes.
					stampViews.get(index).setAsSelectedStamp();
					if (listener != null) {
						listener.onStampSelected();
					}
					dismiss();
				}
			});
		}
	}

	public void setListener(StampListener listener) {
		this.listener = listener;
	}

	/**
	 * Selects the view at the given index and deselects every other view.
	 */
	private void selectStamp(int index) {
		for (int i = 0; i < stampViews.size(); i++) {
			stampViews.get(i).setSelected(i == index);
		}
	}

	/**
	 * The anchor's context must be an Activity. The window is first shown, then update sets its
	 * width to the screen width and its height to the background's intrinsic height.
	 */
	public void showAt(View anchor) {
		Activity activity = (Activity) anchor.getContext();
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point screenSize = new Point();
		display.getSize(screenSize);
		showAsDropDown(anchor, 0, 0);
		update(screenSize.x, background.getIntrinsicHeight());
	}

	/**
	 * Clears the ready flag shortly after the popup is dismissed.
	 */
	private Handler handler = new Handler();

	public boolean isReady() {
		return ready;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		handler.postDelayed(new Runnable() {
			public void run() {
				ready = false;
			}
		}, 100);
	}

}
