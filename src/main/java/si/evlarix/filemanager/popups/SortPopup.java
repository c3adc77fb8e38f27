/*
 * Builds a full-width sort menu with custom, name and date entries and keeps it in step with the
 * sort order held by the FileSystemManager singleton. A click calls a SortListener method and then
 * updateSortViews, which rereads that shared order, so the listener must update the order
 * synchronously for the new state to show. The name and date entries toggle direction: clicking
 * the active ascending key asks for descending, and any other state asks for ascending. The active
 * entry is drawn in the theme's highlight color with a direction arrow.
 */
package si.evlarix.filemanager.popups;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import si.evlarix.filemanager.AttrRes;
import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.sort.SortOrder;

public class SortPopup extends FullWidthPopup {
    private static final String TAG4 = SortPopup.class.getSimpleName();
    /**
     * Not null-checked in the click handlers, so setListener must be called before the user can
     * click; a click without a listener throws NullPointerException.
     */
    SortListener listener;
    private int defaultColor;
    private int highlightColor;
    private Context context;
    private View contentView;
    TextView customSortText;
    TextView nameSortText;
    TextView dateSortText;
    ImageView nameSortImage;
    ImageView dateSortImage;

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    public SortPopup(final Context context) {
        super(LayoutInflater.from(context).inflate(LayoutResources.popup_sort, null));
        this.context = context;
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{AttrRes.mainStyleColor});
        defaultColor = Color.WHITE;
        // Index 0 is the single requested attribute, mainStyleColor; if the theme does not define
        // it, the highlight falls back to 0, which is fully transparent.
        highlightColor = array.getColor(0, 0);
        // Recycled right after reading, as TypedArray requires; nothing else reads it.
        array.recycle();

        contentView = getContentView();
        View customSort = contentView.findViewById(ViewIdResources.menu_option_sort_custom);
        View nameSort = contentView.findViewById(ViewIdResources.menu_option_sort_name);
        View dateSort = contentView.findViewById(ViewIdResources.menu_option_sort_date);

        customSortText = (TextView) contentView.findViewById(ViewIdResources.custom_sort_text);
        nameSortText = (TextView) contentView.findViewById(ViewIdResources.name_sort_text);
        dateSortText = (TextView) contentView.findViewById(ViewIdResources.date_sort_text);

        nameSortImage = (ImageView) contentView.findViewById(ViewIdResources.name_sort_image);
        dateSortImage = (ImageView) contentView.findViewById(ViewIdResources.date_sort_image);

        customSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomSort();
                updateSortViews();
            }
        });

        // Called once after the views are looked up, so the popup opens showing the current order
        // before any click.
        updateSortViews();

        nameSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, from NAME_DESC, DATE_ASC or CUSTOM a click requests NAME_ASC; only
                // from NAME_ASC does it request NAME_DESC.
                if (FileSystemManager.getOrCreateInstance().getSortOrder() == SortOrder.NAME_ASC) {
                    listener.onSortByNameDesc();
                    updateSortViews();
                } else {
                    listener.onSortByNameAsc();
                    updateSortViews();
                }
            }
        });

        dateSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FileSystemManager.getOrCreateInstance().getSortOrder() == SortOrder.DATE_ASC) {
                    listener.onSortByDateDesc();
                    updateSortViews();
                } else {
                    listener.onSortByDateAsc();
                    updateSortViews();
                }
            }
        });
    }

    /**
     * Repaints from the shared order on each call: only the active entry's text gets
     * highlightColor, only its arrow is visible, and the arrow's rotation shows the direction.
     */
    public void updateSortViews() {
        // Set up the view group based on the current sort order
        switch (FileSystemManager.getOrCreateInstance().getSortOrder()) {
            // Custom order has no direction, so both arrows are hidden.
            case CUSTOM:
                customSortText.setTextColor(highlightColor);
                nameSortText.setTextColor(defaultColor);
                dateSortText.setTextColor(defaultColor);

                nameSortImage.setVisibility(View.GONE);
                dateSortImage.setVisibility(View.GONE);
                break;

            case NAME_ASC:
                customSortText.setTextColor(defaultColor);
                nameSortText.setTextColor(highlightColor);
                dateSortText.setTextColor(defaultColor);

                nameSortImage.setVisibility(View.VISIBLE);
                // Ascending turns the arrow to 180 degrees and descending turns it back to 0;
                // animate() starts from the current rotation, so toggling direction shows a half
                // turn.
                nameSortImage.animate().rotation(180).start();
                dateSortImage.setVisibility(View.GONE);
                break;

            case NAME_DESC:
                customSortText.setTextColor(defaultColor);
                nameSortText.setTextColor(highlightColor);
                dateSortText.setTextColor(defaultColor);

                nameSortImage.setVisibility(View.VISIBLE);
                dateSortImage.setVisibility(View.GONE);
                nameSortImage.animate().rotation(0).start();
                break;

            case DATE_ASC:
                customSortText.setTextColor(defaultColor);
                nameSortText.setTextColor(defaultColor);
                dateSortText.setTextColor(highlightColor);

                nameSortImage.setVisibility(View.GONE);
                dateSortImage.setVisibility(View.VISIBLE);
                dateSortImage.animate().rotation(180).start();
                break;

            case DATE_DESC:
                customSortText.setTextColor(defaultColor);
                nameSortText.setTextColor(defaultColor);
                dateSortText.setTextColor(highlightColor);

                nameSortImage.setVisibility(View.GONE);
                dateSortImage.setVisibility(View.VISIBLE);
                dateSortImage.animate().rotation(0).start();
                break;
        }
    }
}
