package si.evlarix.filemanager.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import si.evlarix.filemanager.BaseFolderActivity;
import si.evlarix.filemanager.StringListener;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.CellType;

/**
 * One cell of a page: shows an entry, can be selected in edit mode and loads its thumbnail
 * through the activity's thumbnail cache.
 */
public abstract class FMGenericView extends RelativeLayout {

	protected FolderViewCallback callback;
	protected BaseEntry element;
	protected int position;
	protected boolean selectable = true;
	/** Set while the thumbnail shows something else (a locked folder), so none is loaded. */
	protected boolean thumbnailLoading;
	protected boolean selected;
	/**
	 * Stays null until createHandler() is called.
	 */
	protected Handler handler;

	public FMGenericView(Context context) {
		super(context);
	}

	public FMGenericView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FMGenericView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public abstract FMGenericView bind(BaseEntry element, int position, int columnId);

	public abstract CellType getType();

	/**
	 * Returns false when the view refuses to be selected.
	 */
	public abstract boolean select();

	public abstract void deselect();

	protected void createHandler() {
		handler = new Handler();
	}

	public BaseEntry getFMFilesystemElement() {
		return element;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setCallback(FolderViewCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setSelected(boolean selected) {
		// Framework selection goes through select() and deselect(), so their refusal rules apply.
		// isItemSelected reads the field, not View.isSelected().
		super.setSelected(selected);
		if (selected) {
			select();
		} else {
			deselect();
		}
	}

	public boolean isItemSelected() {
		return selected;
	}

	/**
	 * A locked entry (see BaseEntry.getState) cannot be selected.
	 */
	public void bindState(boolean locked) {
		// Overwrites any selectable value set by bind.
		selectable = !locked;
	}

	public void setDimensions(int width, int height) {
	}

	public void updateTitle() {
	}

	public View getTitleContainer() {
		View title = findViewById(ViewIdResources.file_title_wrapper);
		// Tries the file title wrapper first, then the folder one, and returns null if neither
		// exists.
		return title != null ? title : findViewById(ViewIdResources.folder_title_wrapper);
	}

	protected void fitThumbnailPadding() {
		View thumbnail = findViewById(ViewIdResources.file_thumbnail);
		if (thumbnail != null) {
			// Padding is 5% of the width: 200 px gives 10 px on each side. Before layout the width
			// is 0, so the padding is 0.
			int padding = thumbnail.getWidth() / 20;
			thumbnail.setPadding(padding, padding, padding, padding);
		}
	}

	public void reloadThumbnail() {
		loadThumbnail(false);
	}

	/**
	 * force drops the image shown so far, for an entry whose document changed.
	 */
	public void loadThumbnail(boolean force) {
		final ImageView thumbnail = (ImageView) findViewById(ViewIdResources.file_thumbnail);
		// A width of 0 means the view has not been laid out yet, so no render is requested.
		if (thumbnail == null || element == null || thumbnailLoading || thumbnail.getWidth() == 0) {
			return;
		}
		if (force) {
			thumbnail.setImageBitmap(null);
		}
		// The entry is captured so a result that arrives after the view is rebound is ignored.
		final BaseEntry shown = element;
		((BaseFolderActivity) getContext()).showItemMenu(thumbnail, element, new StringListener() {
			@Override
			public void onString(String path) {
				// thumbnailLoading is checked again because it may have been set while the render
				// ran.
				if (shown == element && !thumbnailLoading) {
					thumbnail.setImageBitmap(BitmapFactory.decodeFile(path));
				}
			}
		});
	}
}
