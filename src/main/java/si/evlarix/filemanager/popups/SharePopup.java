/*
 * Builds a full-width share sheet with two panels in one layout. The main panel holds mail,
 * gallery, an optional third option and open-with buttons. A "share as" panel replaces it when
 * targets are supplied. Every final action dismisses the popup before calling the ShareListener,
 * which may be null until setListener runs. The open-with button starts hidden and is controlled
 * afterwards through setOpenWithVisible, gated by the constructor's openWithEnabled flag.
 */
package si.evlarix.filemanager.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import si.evlarix.filemanager.StateBgButton;
import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.ViewIdResources;

public class SharePopup extends FullWidthPopup {
	final int animationDelay = 500;

	/**
	 * Read at click time, so setListener may be called after construction.
	 */
	ShareListener listener;
	View shareViews, shareAsViews;
	private boolean openWithEnabled;
	private View contentView;
	private View openWithButton;
	private static final String TAG3 = SharePopup.class.getSimpleName();
	
	public SharePopup(Context context, final ShareTarget[] shareAsTargets, boolean openWithEnabled, ShareTarget option3Target) {
		super(LayoutInflater.from(context).inflate(LayoutResources.popup_share, null));
	
		this.openWithEnabled = openWithEnabled;
		contentView = getContentView();
		
		shareViews = contentView.findViewById(ViewIdResources.popup_shareViews);
		shareAsViews = contentView.findViewById(ViewIdResources.popup_shareAsViews);
		
		// set up click listeners
		contentView.findViewById(ViewIdResources.popup_mailBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With at least one share-as target, mail swaps the panels in place without
				// dismissing; with a null or empty array it dismisses and reports onShareAll.
				if (shareAsTargets != null && shareAsTargets.length > 0) 
				{
					shareAsViews.setVisibility(View.VISIBLE);
					shareViews.setVisibility(View.GONE);
				}
				else {
					dismiss();
					if (listener != null) {
						listener.onShareAll();
					}
				}
			}
		});
		contentView.findViewById(ViewIdResources.popup_GalleryBtn).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (listener != null) {
							listener.onGallery();
						}
					}
				});
		StateBgButton option3Btn = (StateBgButton) contentView.findViewById(ViewIdResources.popup_Option3Btn);
		// A null option3Target hides the button and leaves it without a click listener; otherwise
		// its label and top icon come from the target.
		if(option3Target == null){
			option3Btn.setVisibility(View.GONE);
		}else {
			option3Btn.setVisibility(View.VISIBLE);
			
			option3Btn.setText(option3Target.textResId);
			option3Btn.setCompoundDrawablesWithIntrinsicBounds(0, option3Target.iconResId, 0, 0);
			
			option3Btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
							if (listener != null) {
								listener.onOption3();
							}
						}
					});
		}
		
		// set up "share as" buttons
		if (shareAsTargets != null) 
		{
			// Only the first two targets get buttons and any further elements are ignored; a slot
			// with no target keeps the layout's defaults and no listener.
			if (shareAsTargets.length > 0) 
			{
				StateBgButton btn = (StateBgButton) contentView.findViewById(ViewIdResources.popup_shareAs0);
				btn.setText(shareAsTargets[0].textResId);
				btn.setCompoundDrawablesWithIntrinsicBounds(0, shareAsTargets[0].iconResId, 0, 0);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						dismiss();
						if (listener != null) {
							listener.onShareTarget0();
						}
					}
				});
			}
			if (shareAsTargets.length > 1) 
			{
				StateBgButton btn = (StateBgButton) contentView.findViewById(ViewIdResources.popup_shareAs1);
				btn.setText(shareAsTargets[1].textResId);
				btn.setCompoundDrawablesWithIntrinsicBounds(0, shareAsTargets[1].iconResId, 0, 0);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (listener != null) {
							listener.onShareTarget1();
						}
					}
				});
			}
		}
		
		openWithButton = contentView.findViewById(ViewIdResources.popup_OpenWithBtn);
		openWithButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onOpenWith();
				}
			}
		});
		
		// The open_in_image and open_in_text views report the same onOpenWith as the open-with
		// button.
		contentView.findViewById(ViewIdResources.open_in_image).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (listener != null) {
							listener.onOpenWith();
						}
					}
				});
		contentView.findViewById(ViewIdResources.open_in_text).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (listener != null) {
							listener.onOpenWith();
						}
					}
				});
		// Starts hidden whatever openWithEnabled is; callers reveal it later with
		// setOpenWithVisible(true).
		setOpenWithVisible(false);
	}

	public void setOpenWithVisible(boolean visible) {

		// Both conditions must hold: for example, openWithEnabled false keeps the button GONE even
		// when visible is true.
		if(visible && openWithEnabled)
		{
			openWithButton.setVisibility(View.VISIBLE);
		}
		else {
			openWithButton.setVisibility(View.GONE);
		}
		
	}

	public void setListener(ShareListener listener) {
		this.listener = listener;
	}
}
