/*
 * Shows the pages in the shared AppLimits page list as a horizontal strip of MyPdfImageView items,
 * plus one trailing import item while edit mode is on. The adapter builds each item from the
 * fields held here (fit type, listener, placeholder background, edit mode), and the setters that
 * matter to items already on screen also push the new value to existing item views. A focus
 * request made before the first layout is stored and applied instantly once onLayout first runs.
 * Switching edit mode after layout inserts or removes the import item in place instead of
 * rebuilding the list.
 */
package si.evlarix.myscans.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import si.evlarix.myscans.MyHorizontalListView;
import si.evlarix.myscans.imaging.ScaleMode;
import si.evlarix.myscans.pages.AppLimits;
import si.evlarix.res.DrawableIds;

public class DocumentHorizontalList extends MyHorizontalListView {

	/**
	 * Given to every item view when it is built, and pushed to existing item views by
	 * setPdfViewListener.
	 */
	PdfImageListener pdfImageListener;
	ScaleMode bitmapFitType = ScaleMode.FIT_IN;
	ActionListener importListener;
	boolean editMode = false;
	/**
	 * Stays false until the first onLayout; pendingFocusPosition uses -1 for no pending request.
	 */
	private boolean laidOut = false;
	private int pendingFocusPosition = -1;

	public DocumentHorizontalList(Context context) {
		super(context);
	}

	public DocumentHorizontalList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DocumentHorizontalList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Resource id of the placeholder shown for a page without a bitmap; 0 skips setting a
	 * placeholder in getView.
	 */
	int pdfImageBackground = DrawableIds.new_page_bg;

	@Override
	protected void init() {
		super.init();
		if (!isInEditMode()){
			
		}
		setGetItemFocusFromScroller(true);
		setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MyPdfImageView provView;
				if (convertView == null && convertView instanceof MyPdfImageView == false){
					provView = new MyPdfImageView(getContext());
				}else{
					provView = (MyPdfImageView) convertView;
				}
				// Every setting is reapplied here because a reused convertView may still carry the
				// state of another position.
				provView.setBitmapFitType(bitmapFitType);
				provView.setMyPdfImageViewListener(pdfImageListener);
				if (pdfImageBackground != 0) {
					provView.setEmptyBitmapThumb(getContext().getResources().getDrawable(pdfImageBackground));
				}
				provView.setItemToEditMode(editMode);
				// Positions past the end of the page list exist only as the edit-mode import slot.
				// With 4 pages in edit mode, the count is 5, and position 4 gets no page and
				// becomes the import item.
				if (isInEditMode() == false && position < AppLimits.getInstance().pages.size()) {
	            	provView.setPdfPage(AppLimits.getInstance().pages.get(position));
	            }
				if (editMode && position >= AppLimits.getInstance().pages.size()){
					provView.setAsImporItem(true);
					provView.setMyPdfImageViewImportListener(importListener);
				}else{
					// The import flag and listener are cleared explicitly, so a reused former
					// import view does not keep acting as one.
					provView.setAsImporItem(false);
					provView.setMyPdfImageViewImportListener(null);
				}
				return provView;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			@Override
			public int getCount() {
				// Returns 3 placeholders in the layout editor, otherwise one per page plus one
				// import slot in edit mode (4 pages give 4 or 5).
				return isInEditMode() ? 3 : (!editMode) ? AppLimits.getInstance().pages.size() : AppLimits.getInstance().pages.size()+1;
			}
		});
	}

	public void setPdfViewListener(PdfImageListener pdfImageListener){
		this.pdfImageListener = pdfImageListener;
		// getItemView can return null for a position with no view; such items receive the listener
		// from getView when they are built.
		for (int i = 0; i < getItemsCount(); i++) {
			MyPdfImageView isv = (MyPdfImageView) getItemView(i);
			if (isv != null) {
				isv.setMyPdfImageViewListener(this.pdfImageListener);
			}
		}
	}
	
	
	public void setPdfImageBackgroundDrawable(int resId){
		this.pdfImageBackground = resId;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only the first layout consumes the stored focus request.
		if (!laidOut) {
			laidOut = true;
			if (pendingFocusPosition >= 0) {
				setPositionToItemInstantly(pendingFocusPosition);
				pendingFocusPosition = -1;
			}
		}
	}

	@Override
	public void setFocusedItem(int index) {
		super.setFocusedItem(index);
		// The super call always runs. Before the first layout, the index is also kept so onLayout
		// can reapply it; a later call clears any older request.
		if (!laidOut) {
			pendingFocusPosition = index;
		} else {
			pendingFocusPosition = -1;
		}
	}

	@Override
	protected void recycleView(View v) {
		super.recycleView(v);
		// The cast relies on the adapter creating only MyPdfImageView items. Clearing the page,
		// import flag and bitmap keeps the pooled view from showing old content at its next
		// position.
		MyPdfImageView isv = (MyPdfImageView) v;
		isv.setPdfPage(null);
		isv.setAsImporItem(false);
		isv.setBitmap(null);
	}

	public void relayoutItem(int index) {
		((MyPdfImageView) getItemView(index)).reload();
	}


	public void setBitmapFitType(ScaleMode bitmapFitType) {
		this.bitmapFitType = bitmapFitType;
	}

	public void setEditModeWithListener(boolean editMode, ActionListener importListener) {
		// The fields are set before any view is touched, so views built by insertItemView or
		// getView see the new mode.
		this.editMode = editMode;
		this.importListener = importListener;
		// change edit mode on all visible views
		for (int i = 0; i < getItemsCount(); i++) {
			MyPdfImageView isv = (MyPdfImageView) getItemView(i);
			if (isv != null) {
				isv.setItemToEditMode(this.editMode);
			}
		}

		// Before the first layout only the fields change, and getCount includes the import slot
		// when views are first built. After layout, the slot is inserted or removed at index
		// pages.size(), just past the last page.
		if (laidOut){
			if (editMode){
				MyPdfImageView isv = (MyPdfImageView) insertItemView(AppLimits.getInstance().pages.size(), true, true);
				isv.setMyPdfImageViewImportListener(this.importListener);
				isv.setAsImporItem(true);
			}else{
				removeItemAt(AppLimits.getInstance().pages.size(), true);
			}
		}
	}
}
