/*
 * A cell of the folder bar that shows a folder's name and an open or closed icon, and dims itself
 * while selected. bind stores the entry, uses the entry's size value to decide whether the cell
 * may be selected, and resets the cell to closed. open and close swap the two icon views, and
 * notifyCallback passes a content change on to the page's refresh callback.
 */
package si.evlarix.filemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.CellType;

/**
 * A folder of the folder bar: open while it is the folder shown, closed otherwise. The root
 * (key 0) cannot be selected.
 */
public class FMFolderView extends FMGenericView {

	public FMFolderView(Context context) {
		super(context);
	}

	public FMFolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FMFolderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public FMGenericView bind(BaseEntry element, int position, int columnId) {
		this.element = element;
		this.position = position;
		// An entry whose getSize is 0 makes the cell unselectable, so select then returns false
		// without dimming the cell.
		selectable = element.getSize() != 0;
		updateTitle();
		// A recycled cell may have been left open, so each bind starts it closed.
		close();
		return this;
	}

	@Override
	public void updateTitle() {
		TextView title = (TextView) findViewById(ViewIdResources.folder_title);
		if (title != null) {
			title.setText(element.getName());
		}
	}

	public void open() {
		showIcon(true);
	}

	public void close() {
		showIcon(false);
	}

	private void showIcon(boolean open) {
		View opened = findViewById(ViewIdResources.folder_icon_open);
		View closed = findViewById(ViewIdResources.folder_icon_closed);
		// A layout that lacks either icon view is left as it is rather than half switched.
		if (opened != null && closed != null) {
			opened.setVisibility(open ? VISIBLE : GONE);
			closed.setVisibility(open ? GONE : VISIBLE);
		}
	}

	@Override
	public boolean select() {
		if (!selectable) {
			return false;
		}
		// Half alpha marks the selection, and deselect brings back full alpha.
		setAlpha(0.5f);
		selected = true;
		return true;
	}

	@Override
	public void deselect() {
		setAlpha(1.0f);
		selected = false;
	}

	/**
	 * Tells the page that the folder's content changed.
	 */
	public void notifyCallback() {
		if (callback != null) {
			callback.onRefresh();
		}
	}

	@Override
	public CellType getType() {
		return CellType.FOLDER;
	}
}
