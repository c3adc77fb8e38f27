/*
 * Tile in a stamp picker. It inflates the stamp_item layout into itself and shows either a
 * thumbnail loaded through AnnotationManager for its image path or, when the path is null, a label
 * on the new-stamp background. deleteStamp, refreshThumbnail and loadInto pass the path set by
 * setStampImagePath to the manager, and isSamePath compares against it. onLayout reloads the
 * thumbnail when the layout changes.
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

import scanner.ui.R;

public class StampListItem extends RelativeLayout {

    private ImageView deleteButton;
    private ImageView thumbnail;
    private TextView label;
    private LinearLayout backgroundLayout;
    private View selectionView;
    private RelativeLayout mainLayout;

    /**
     * Null marks the new-stamp tile.
     */
    private String imagePath = null;


    public StampListItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setDrawingCacheEnabled(true);
        setClickable(true);

        // Inflation is skipped in the layout editor preview.
        if (!isInEditMode()) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.stamp_item, this, true);
        }

        setGravity(Gravity.CENTER_VERTICAL);

        backgroundLayout = (LinearLayout) findViewById(R.id.linearLayoutStampItemBg);

        thumbnail = (ImageView) findViewById(R.id.imageViewStampItem);
        label = (TextView) findViewById(R.id.textViewStampItem);
        deleteButton = (ImageView) findViewById(R.id.imageViewDelete);
        selectionView = findViewById(R.id.viewStampSelection);
        mainLayout = (RelativeLayout) findViewById(R.id.relativeLayoutStampMainLayout);

        // The tile starts unselected and in the new-stamp state.
        setSelected(false);
        setStampImagePath(null);
    }

    /**
     * A null listener hides the delete button and makes it unclickable; any other listener shows
     * it.
     */
    public void setDeleteListener(OnClickListener listener) {
        if (listener != null) {
            deleteButton.setVisibility(VISIBLE);
            deleteButton.setClickable(true);
        } else {
            deleteButton.setVisibility(GONE);
            deleteButton.setClickable(false);
        }
        deleteButton.setOnClickListener(listener);
    }

    public void deleteStamp() {
        AnnotationManager.getInstance().removeStamp(imagePath);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The thumbnail is reloaded at the laid-out size, since one loaded before layout may have
        // used zero width and height.
        if (changed && imagePath != null) {
            thumbnail.setImageBitmap(AnnotationManager.getInstance().getStampBitmap(getContext(), imagePath, getWidth(), getHeight()));
        }
    }

    /**
     * Converts dp to px by display density, truncating: 48 dp at density 2.75 gives 132 px. Layout
     * params are created if absent, and the width is forced to match the parent.
     */
    public void setHeightDp(int dp) {

        int pixels = (int) (dp * getResources().getDisplayMetrics().density);
        MarginLayoutParams params = (MarginLayoutParams) mainLayout.getLayoutParams();
        if (params == null) {
            params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels);
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = pixels;
        mainLayout.setLayoutParams(params);
        mainLayout.requestLayout();
    }

    public void setMarginsDpForBgLayout(int dp) {

        int pixels = (int) (dp * getResources().getDisplayMetrics().density);
        MarginLayoutParams params = (MarginLayoutParams) backgroundLayout.getLayoutParams();
        if (params == null) {
            params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The same margin is applied to all four sides of the background.
        params.setMargins(pixels, pixels, pixels, pixels);
        backgroundLayout.setLayoutParams(params);
        backgroundLayout.requestLayout();
    }

    /**
     * Only toggles the selection overlay and does not call View.setSelected; INVISIBLE keeps the
     * overlay's space, so the tile does not reflow.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            selectionView.setVisibility(VISIBLE);
        } else {
            selectionView.setVisibility(INVISIBLE);
        }
    }

    public void setStampImagePath(String path) {
        imagePath = path;
        if (imagePath != null) {
            backgroundLayout.setBackgroundResource(R.drawable.stamp_thumb_button_bg);
            // getWidth and getHeight are zero before the first layout; onLayout reloads the
            // thumbnail once the tile is laid out.
            thumbnail.setImageBitmap(AnnotationManager.getInstance().getStampBitmap(getContext(), imagePath, getWidth(), getHeight()));
            thumbnail.setVisibility(VISIBLE);
            label.setVisibility(GONE);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.stamp_new_button);
            thumbnail.setVisibility(GONE);
            label.setVisibility(VISIBLE);
        }
    }

    public void refreshThumbnail() {
        // Passes this tile's path, which may be null, to the manager's selectStamp.
        AnnotationManager.getInstance().selectStamp(getContext(), imagePath);
    }

    public void loadInto(ImageView imageView, int w, int h) {
        // The target is cleared first, so a null path leaves it empty.
        imageView.setImageBitmap(null);
        if (imagePath != null) {
            imageView.setImageBitmap(AnnotationManager.getInstance().getStampBitmap(getContext(), imagePath, w, h));
        } else {
            imageView.setImageBitmap(null);
        }
    }

    /**
     * Null-safe equality: two nulls match, a single null does not, and otherwise equals decides.
     */
    public boolean isSamePath(String path) {
        if (path == imagePath) {
            return true;
        }
        if (path == null || imagePath == null) {
            return false;
        }
        return path.equals(imagePath);
    }
}
