/*
 * Supplies page thumbnails to a RecyclerView, with one blank spacer at each end. Adapter position
 * p shows item and page p-1, so there are items.size()+2 positions. Bitmaps are rendered lazily by
 * ThumbnailLoadTask and kept in an LRU cache keyed by page index. Only one task runs at a time.
 * When it finishes it clears loadingTask and rebinds all views, and the next bind of an uncached
 * position starts the next render, so thumbnails fill in one after another.
 */
package si.evlarix.myscans.fax;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.radaee.pdf.Document;

import java.util.ArrayList;

import si.evlarix.R;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    private ArrayList<imagesforRecycler> items;
    int thumbWidth;
    int thumbHeight;
    int blankWidth;
    private Context context;
    private LruCache<Integer, Bitmap> bitmapCache;
    Document document;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;
        bindHolder(thumbHolder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThumbnailHolder holder = createHolder(parent, viewType);
        return holder;
    }
    public ThumbnailAdapter(Context context, ArrayList<imagesforRecycler> thumbs, int thumbWidth, int thumbHeight, int blankWidth, Document document) {
        this.items = thumbs;
        this.context = context;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.blankWidth = blankWidth;
        this.document = document;

        // Sizes are in KiB: the cache gets a tenth of the heap limit. With a 256 MiB heap that is
        // 26214 KiB, roughly 450 RGB_565 thumbnails of 150x200 (about 58 KiB each).
        final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 10;

        bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                return sizeOfBitmap(key, bitmap);
            }
            protected int sizeOfBitmap(Integer key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }
    public void cacheBitmap(Integer key, Bitmap bitmap) {
        // Adds a bitmap only when the key is absent, so an existing entry is never replaced.
        // LruCache synchronizes its methods, which lets the background task call this.
        if (getCachedBitmap(key) == null)
            bitmapCache.put(key, bitmap);
    }
    public Bitmap getCachedBitmap(Integer key) {
        return bitmapCache.get(key);
    }
    public boolean isCached(Integer key) {
        // The lookup also counts as a use, so checking an entry keeps it longer in the LRU order.
        return bitmapCache.get(key) != null;
    }
    /**
     * Non-null while a render is in progress; this keeps renders to one at a time.
     */
    AsyncTask loadingTask;
    public ThumbnailHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fax_adapter_recycler, viewGroup, false);
        return new ThumbnailHolder(this, view);
    }
    public void bindHolder(ThumbnailHolder viewHolder, int position) {
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER);

        // The first and last positions are spacers sized to blankWidth.
        if (position == 0)
            viewHolder.applyBlankSize();
        else if (position == items.size() + 1)
            viewHolder.applyBlankSize();
        else {
            viewHolder.applyThumbSize();
            // Holders are reused, so the filter is set or cleared on every bind; unselected pages
            // get the R.color.bck tint.
            if(!items.get(position-1).isSelected())
                viewHolder.image.setColorFilter(context.getResources().getColor(R.color.bck));
            else
                viewHolder.image.setColorFilter(null);
            if (isCached(position - 1)) {
                if (viewHolder.progress.getVisibility() != View.GONE)
                    viewHolder.progress.setVisibility(View.GONE);
                viewHolder.image.setImageBitmap(bitmapCache.get(position - 1));
            } else {
                // Clears any bitmap left from an earlier binding of this reused holder while the
                // page loads.
                viewHolder.image.setImageBitmap(null);
                if (viewHolder.progress.getVisibility() != View.VISIBLE)
                    viewHolder.progress.setVisibility(View.VISIBLE);
                if (loadingTask == null) {
                    // A new task starts only when none is running, and onPostExecute clears the
                    // field again.
                    loadingTask = new ThumbnailLoadTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, position - 1);
                }
            }
        }
    }
    public void refresh() {
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // The two extra positions are the spacers.
        return items.size()+2;
    }

}
