package si.evlarix.myscanscommon.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One row of the settings lists: an icon and a title.
 */
public class SettingsItemView extends TextView {

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(String title, int iconId) {
        setText(title);
        // The icon goes on the start side, left or right with the layout direction; an iconId of 0
        // leaves the row without an icon.
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0);
    }

    /**
     * For a row inside a container that takes the clicks and shows the pressed state itself.
     */
    public void clearBackground() {
        setBackground(null);
    }
}
