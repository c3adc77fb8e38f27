/*
 * A list item view that shows either one stamp image or, with no path set, a titled "new stamp"
 * tile. Images are decoded through the StampManager singleton to fit the view. When a path is set
 * before the first layout, the view's size is still zero, so onLayout decodes the image again once
 * the size changes. Selecting, deleting and path comparison all act on the single stored path,
 * which may be null. The size and margin setters take dp values and convert them with the screen
 * density.
 */
package si.evlarix.myscans.annotations;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import si.evlarix.res.DrawableIds;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class StampItemView extends RelativeLayout {
	private ImageView thumbnailView;
	private String stampImagePath;
	private ImageView deleteButton;
	private View selectionView;
	private RelativeLayout mainLayout;
	private LinearLayout backgroundLayout;
	private TextView titleView;

	public StampItemView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Inflates the item layout with this view as its root, then caches the child views. It ends in
	 * the unselected, no-path state, which shows the title and the "new" background.
	 */
	private void initViews() {
		setDrawingCacheEnabled(true);
		setClickable(true);
		if(!isInEditMode()) {
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(LayoutIds.stamp_item, this, true);
		}
		setGravity(Gravity.CENTER_VERTICAL);
		backgroundLayout = (LinearLayout)findViewById(ViewIds.linearLayoutStampItemBg);
		thumbnailView = (ImageView)findViewById(ViewIds.imageViewStampItem);
		titleView = (TextView)findViewById(ViewIds.textViewStampItem);
		deleteButton = (ImageView)findViewById(ViewIds.imageViewDelete);
		selectionView = findViewById(ViewIds.viewStampSelection);
		mainLayout = (RelativeLayout)findViewById(ViewIds.relativeLayoutStampMainLayout);
		// Both calls below need the child views found above.
		setSelected(false);
		setStampImagePath(null);

	}

	/**
	 * Only the overlay visibility changes here, and super is not called. INVISIBLE keeps the
	 * overlay's space in the layout, so selecting an item never shifts its contents.
	 */
	@Override
	public void setSelected(boolean selected) {
		if(selected) {
			selectionView.setVisibility(View.VISIBLE);
		} else {
			selectionView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A path set before layout was decoded at width and height 0. This decodes it again at the
	 * real size whenever the bounds change.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(changed && stampImagePath != null) {
			thumbnailView.setImageBitmap(StampManager.getInstance().decodeScaledStamp(getContext(), stampImagePath, getWidth(), getHeight()));
		}
	}

	/**
	 * A null listener hides the delete button with GONE, so it takes no space and is not
	 * clickable. Any other listener shows it.
	 */
	public void setDeleteClickListener(final OnClickListener listener) {
		if(listener != null) {
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setClickable(true);
		} else {
			deleteButton.setVisibility(View.GONE);
			deleteButton.setClickable(false);
		}
		deleteButton.setOnClickListener(listener);
	}

	/**
	 * With a null path the item switches to the "create new" look: the new-button background and
	 * the title, with no thumbnail. With a non-null path it decodes the image at the view's
	 * current size.
	 */
	public void setStampImagePath(String stampImagePath) {
		this.stampImagePath = stampImagePath;
		if(this.stampImagePath != null) {
			backgroundLayout.setBackgroundResource(DrawableIds.stamp_thumb_button_bg);
			thumbnailView.setImageBitmap(StampManager.getInstance().decodeScaledStamp(getContext(), this.stampImagePath, getWidth(), getHeight()));
			thumbnailView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
		} else {
			backgroundLayout.setBackgroundResource(DrawableIds.stamp_new_button);
			thumbnailView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes the current path to StampManager, even when the path is null.
	 */
	public void setAsSelectedStamp() {
		StampManager.getInstance().setSelectedFile(stampImagePath);
	}

	public void deleteStamp() {
		StampManager.getInstance().deleteStamp(getContext(), stampImagePath);
	}

	/**
	 * Decodes at the size the caller gives, not at this view's size. With no path the target stays
	 * empty.
	 */
	public void loadThumbnailInto(ImageView view, int width, int height) {
		view.setImageBitmap(null);
		if(stampImagePath != null) {
			view.setImageBitmap(StampManager.getInstance().decodeScaledStamp(getContext(), stampImagePath, width, height));
		} else {
			view.setImageBitmap(null);
		}
	}

	/**
	 * The reference check also covers the case where both values are null. For example,
	 * isSamePath(null) is true only while no path is set, and equals runs only when both strings
	 * are non-null.
	 */
	public boolean isSamePath(String path) {
		boolean result = path == stampImagePath;
		if(!result && path != null && stampImagePath != null) {
			result = path.equals(stampImagePath);
		}
		return result;
	}

	/**
	 * Converts dp to px with the screen density and truncates the result. For example, 48 dp at
	 * density 2.0 gives 96 px. If the main layout has no params yet, new MarginLayoutParams are
	 * made, and the width is always forced to MATCH_PARENT.
	 */
	public void setHeightDp(int heightDp) {
		int heightPx;
		ViewGroup.MarginLayoutParams params;
		float scale = getResources().getDisplayMetrics().density;
		heightPx = (int) (heightDp * scale);
		params = (ViewGroup.MarginLayoutParams) mainLayout.getLayoutParams();
		if(params == null) {
			params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
		}
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = heightPx;
		mainLayout.setLayoutParams(params);
		mainLayout.requestLayout();
	}

	/**
	 * Uses the same dp-to-px conversion and applies the same margin to all four sides of the
	 * background layout.
	 */
	public void setMarginsDpForBgLayout(int marginDp) {
		int marginPx;
		ViewGroup.MarginLayoutParams params;
		float scale = getResources().getDisplayMetrics().density;
		marginPx = (int) (marginDp*scale);
		params = (ViewGroup.MarginLayoutParams)backgroundLayout.getLayoutParams();
		if(params == null) {
			params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		params.setMargins(marginPx, marginPx, marginPx, marginPx);
		backgroundLayout.setLayoutParams(params);
		backgroundLayout.requestLayout();
	}
}
