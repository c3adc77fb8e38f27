/*
 * Builds a full-width drop-down menu for adding content to the current folder and shows it at once
 * under the given view. The constructor wires three buttons and an optional introduction row. Each
 * one forwards a click to the AddMenuListener together with this popup, so the callback can
 * dismiss it, since none of these clicks dismisses the popup here. The photo and document buttons
 * depend on currentFolderId, while the folder button does not. Every button dims while held,
 * through a touch listener that returns false so the normal click still fires.
 */
package si.evlarix.filemanager.popups;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import si.evlarix.filemanager.AnimRes;
import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.StringResourceIds;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.acitivities.TutorialVideoActivity;
import si.evlarix.filemanager.utils.PhotoIntentHandler;
import si.evlarix.filemanager.utils.PreferenceFlags;

public class AddMenuPopup extends FullWidthPopup {
	/**
	 * Package-private and read on each click rather than captured, so it may be replaced after
	 * construction; a null listener turns every click into a no-op.
	 */
	AddMenuListener listener;

	public AddMenuPopup(final Activity activity, View parentView, final int currentFolderId, AddMenuListener listener) {
		super(activity.getLayoutInflater().inflate(LayoutResources.popup_add, null));

		PreferenceFlags.disableFlagTwo(activity);

		this.listener = listener;

		// Anchored directly below parentView with zero x and y offsets, before any button is
		// configured, so the setup below changes views already on screen.
		showAsDropDown(parentView, 0, 0);

		// setup animation
		setAnimationStyle(AnimRes.circular_reveal);

        View addLayout = getContentView().findViewById(ViewIdResources.popup_add_layout);

		// setup "take a photo" button
		final Button button = (Button) getContentView().findViewById(ViewIdResources.take_photo_button);
		// When PhotoIntentHandler.canTakePhoto() is false the button is GONE and takes no space,
		// though the listeners below are still attached.
		if (PhotoIntentHandler.canTakePhoto()) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
		button.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// dim the button while it is pressed
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					button.setAlpha(0.5F);
					break;
				case MotionEvent.ACTION_UP:
					button.setAlpha(1.0F);
					break;
				}
				// Returning false leaves the event unconsumed, so the button still handles it and
				// delivers the click set below.
				return false;
			}
		});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AddMenuPopup.this.listener != null) {
					AddMenuPopup.this.listener.onTakePhoto(AddMenuPopup.this);
				}
			}
		});
		// folder id -2 disables the button, else enable it
		if (currentFolderId == -2) {
			// A disabled view does not get OnTouchListener calls, so the 0.4 alpha stays while
			// pressed instead of jumping to 0.5 and back to 1.0.
			button.setEnabled(false);
			button.setAlpha(0.4F);
		} else {
			button.setEnabled(true);
			button.setAlpha(1.0F);
		}

		// setup "add document" button
		final Button addDocumentButton = (Button) getContentView().findViewById(ViewIdResources.add_document_button);
		addDocumentButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// dim the button while it is pressed
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					addDocumentButton.setAlpha(0.5F);
					break;
				case MotionEvent.ACTION_UP:
					addDocumentButton.setAlpha(1.0F);
					break;
				}
				return false;
			}
		});
		addDocumentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AddMenuPopup.this.listener != null) {
					AddMenuPopup.this.listener.onAddDocument(AddMenuPopup.this);
				}
			}
		});
		// folder id -2 disables the button, else enable it
		if (currentFolderId == -2) {
			addDocumentButton.setEnabled(false);
			addDocumentButton.setAlpha(0.4F);
		} else {
			addDocumentButton.setEnabled(true);
			addDocumentButton.setAlpha(1.0F);
		}

		// setup "add folder" button
		final Button addFolderButton = (Button) getContentView().findViewById(ViewIdResources.add_folder_button);
		// This button has no currentFolderId check, so it stays enabled even when the id is -2.
		addFolderButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// dim the button while it is pressed
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					addFolderButton.setAlpha(0.5F);
					break;
				case MotionEvent.ACTION_UP:
					addFolderButton.setAlpha(1.0F);
					break;
				}
				return false;
			}
		});
		addFolderButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AddMenuPopup.this.listener != null) {
					AddMenuPopup.this.listener.onAddFolder(AddMenuPopup.this);
				}
			}
		});

		LinearLayout linearLayoutIntroductionTo = (LinearLayout) getContentView().findViewById(ViewIdResources.linearLayoutIntroductionTo);
		TextView textViewIntroductionTo = (TextView) getContentView().findViewById(ViewIdResources.textViewIntroductionTo);
		// The introduction row needs both an intro video and flag one set; otherwise it is GONE
		// and gets no click listener.
		if (TutorialVideoActivity.hasIntroVideo(activity) && PreferenceFlags.isFlagOneEnabled(activity)) {
			String fmt = activity.getString(StringResourceIds.Introduction_to___);
			String appName = getAppLabel(activity);
			// The localized format string takes the app label as its argument.
			textViewIntroductionTo.setText(String.format(fmt, appName));
			linearLayoutIntroductionTo.setVisibility(View.VISIBLE);
			linearLayoutIntroductionTo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AddMenuPopup.this.listener != null) {
						AddMenuPopup.this.listener.onIntroductionClick(AddMenuPopup.this);
					}
				}
			});
		} else {
			linearLayoutIntroductionTo.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the application label: a labelRes of 0 means there is no string resource, so the
	 * non-localized label is used; otherwise the resource is resolved for the current locale.
	 */
	@SuppressWarnings("deprecation")
	private static String getAppLabel(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
	}
}
