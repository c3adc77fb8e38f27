/*
 * Row view for a thumbnail adapter, holding the card, the image and the loading spinner. It
 * switches the card between thumbnail size and spacer size, using the dimensions stored on the
 * owning adapter.
 */
package si.evlarix.myscans.fax;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import si.evlarix.R;

public class ThumbnailHolder extends RecyclerView.ViewHolder {
    final ThumbnailAdapter owner;
    private View rootView;
    private CardView card;
    ImageView image;
    ProgressBar progress;
    public ThumbnailHolder(ThumbnailAdapter ThumbnailAdapter, View view) {
        super(view);
        owner = ThumbnailAdapter;
        card=(CardView) view.findViewById(R.id.holder);
        image = (ImageView)view.findViewById(R.id.img);
        progress = (ProgressBar)view.findViewById(R.id.loading);
        rootView = view;
    }
    public void applyThumbSize() {
        // The cast requires the card's parent layout to provide MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)card.getLayoutParams();
        params.width = owner.thumbWidth;
        params.height = owner.thumbHeight;
        // Both sizes make the card transparent with no elevation, so only the image is visible.
        card.setCardBackgroundColor(0);
        card.setCardElevation(0);
        card.setLayoutParams(params);
    }
    public void applyBlankSize() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)card.getLayoutParams();
        params.width = owner.blankWidth;
        params.height = owner.thumbHeight;
        card.setLayoutParams(params);
        card.setCardBackgroundColor(0);
        card.setCardElevation(0);
        // Spacers clear the image, so a reused holder does not show an old page.
        image.setImageBitmap(null);
    }

}
