/*
 * Holds the title and icon resource ids and the click listener that a ToolBarItemView applies,
 * plus the BottomToolBar owning the item.
 */
package si.evlarix.myscans.views;

import android.view.View;

class ToolBarItemData {
    final BottomToolBar toolBar;
    int titleRes;
    int iconRes;
    View.OnClickListener clickListener;

    public ToolBarItemData(BottomToolBar bottomToolBar, int title, int icon, View.OnClickListener clickListener) {
        this.toolBar = bottomToolBar;
        titleRes = title;
        iconRes = icon;
        this.clickListener = clickListener;
    }
}
