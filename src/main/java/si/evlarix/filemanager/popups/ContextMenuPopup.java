/*
 * Builds a content-sized overflow menu from a layout whose five entries each dismiss the popup and
 * then call one ContextMenuListener method. Two constructor flags shape the menu: one hides the
 * option-settings entry, and the other relabels the list-view entry. Callers show the popup
 * themselves and attach a listener through setListener.
 */
package si.evlarix.filemanager.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import si.evlarix.filemanager.DrawableRes;
import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.ViewIdResources;

public class ContextMenuPopup extends WrapContentPopup {
	/**
	 * Null until setListener runs; each click checks it, so a click before then only dismisses the
	 * menu.
	 */
	ContextMenuListener listener;
	private View menuView;
	
	public ContextMenuPopup(Context context, boolean listViewEnabled, boolean optionSettingsVisible)
	{
		super(LayoutInflater.from(context).inflate(LayoutResources.popup_menu, null));
		menuView = getContentView();
		
		// set up click listeners
		menuView.findViewById(ViewIdResources.menu_edit_settings).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first closes the menu before the callback runs, even if the callback
				// opens another popup.
				dismiss();
				if (listener != null) {
					listener.onEditSettings();
				}
			}
		});
		View optionSettingsView = menuView.findViewById(ViewIdResources.menu_option_settings);
		if (optionSettingsVisible) {
			optionSettingsView.setVisibility(View.VISIBLE);
		} else {
			optionSettingsView.setVisibility(View.GONE);
		}
		optionSettingsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onOptionSettings();
				}
			}
		});
		menuView.findViewById(ViewIdResources.menu_option_sort).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onSort();
				}
			}
		});
		View listViewButton = menuView.findViewById(ViewIdResources.menu_option_list_view);

		// When listViewEnabled is true the entry shows "Grid View" and the grid icon; when false
		// the text and image from the layout stay unchanged.
		if(listViewEnabled)
		{
			((TextView) listViewButton.findViewById(ViewIdResources.menu_option_list_view_text)).setText("Grid View");
			((ImageView) listViewButton.findViewById(ViewIdResources.menu_option_list_view_image)).setImageResource(DrawableRes.fm_grid_icon);
		}
		
		listViewButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (listener != null) {
							listener.onToggleListView();
						}
					}
				});
		menuView.findViewById(ViewIdResources.menu_option_help).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onHelp();
				}
			}
		});
	}

	public void setListener(ContextMenuListener listener) {
		this.listener = listener;
	}
	
}
