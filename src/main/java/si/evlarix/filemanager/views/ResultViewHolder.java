/*
 * Holds the child views of one search result row, so a recycled row skips findViewById lookups.
 */
package si.evlarix.filemanager.views;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ResultViewHolder {
    TextView title;
    TextView date;
    TextView folderTitle;
    LinearLayout folderContainer;
    ImageView thumb;
}
