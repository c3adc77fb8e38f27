/*
 * Renders one toolbar entry as a title and an icon. On construction it inflates the item layout
 * into itself and looks up the two child views. setToolBarItemData then fills the text, image and
 * click handler from the given data. Passing null makes the item INVISIBLE, so it keeps its space
 * in the layout.
 */
package si.evlarix.myscans.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ToolBarItemView extends FrameLayout {

    private TextView titleView;
    private ImageView iconView;

    private ToolBarItemData itemData;
    View inflatedView;
    public ToolBarItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setClickable(true);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own layout attributes are not applied.
        inflatedView = inflater.inflate(si.evlarix.R.layout.toolbar_item, null, false);
        addView(inflatedView);
        titleView = (TextView) findViewById(si.evlarix.R.id.textViewToolBarItem);
        iconView = (ImageView) findViewById(si.evlarix.R.id.imageViewToolBarItem);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stretches the inflated content to this view's full size after the normal FrameLayout
        // pass.
        inflatedView.layout(0, 0, getWidth(), getHeight());
    }

    public void setToolBarItemData(ToolBarItemData data) {
        itemData = data;
        updateViews();
    }

    private void updateViews() {
        if(itemData == null) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            // The int overload of setText treats titleRes as a string resource id, so it must be a
            // real id and never -1.
            titleView.setText(itemData.titleRes);
            iconView.setImageResource(itemData.iconRes);
            setOnClickListener(itemData.clickListener);
        }
    }
}
