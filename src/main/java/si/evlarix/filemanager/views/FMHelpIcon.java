/*
 * A folder-bar cell that acts as the help button. Selecting it shows the open icon and deselecting
 * it shows the closed one, and select always accepts.
 */
package si.evlarix.filemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.CellType;

/**
 * The help button of the folder bar; selected while help is shown.
 */
public class FMHelpIcon extends FMGenericView {

	public FMHelpIcon(Context context) {
		super(context);
	}

	public FMHelpIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public FMGenericView bind(BaseEntry element, int position, int columnId) {
		// Only the position is stored; no entry is kept, so the element field keeps whatever it
		// held before, which is null for a new cell.
		this.position = position;
		return this;
	}

	@Override
	public boolean select() {
		showIcon(true);
		selected = true;
		return true;
	}

	@Override
	public void deselect() {
		showIcon(false);
		selected = false;
	}

	private void showIcon(boolean open) {
		View opened = findViewById(ViewIdResources.help_icon_open);
		View closed = findViewById(ViewIdResources.help_icon_closed);
		// Nothing changes unless the layout has both icon views.
		if (opened != null && closed != null) {
			opened.setVisibility(open ? VISIBLE : GONE);
			closed.setVisibility(open ? GONE : VISIBLE);
		}
	}

	@Override
	public CellType getType() {
		return CellType.HELP_BUTTON;
	}
}
