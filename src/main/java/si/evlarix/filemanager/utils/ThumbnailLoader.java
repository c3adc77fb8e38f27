package si.evlarix.filemanager.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import si.evlarix.filemanager.BaseFolderActivity;
import si.evlarix.filemanager.StringListener;
import si.evlarix.filemanager.model.BaseEntry;

/**
 * Shows an entry's thumbnail in an image view, rendering it through the activity's thumbnail
 * cache when it is not on disk yet.
 */
public class ThumbnailLoader {
    private final ImageView view;
    private final BaseEntry entry;

    public ThumbnailLoader(ImageView view, BaseEntry entry) {
        this.view = view;
        this.entry = entry;
    }

    public void load(Activity activity) {
        // A recycled row may be bound to another entry before the render ends.
        view.setTag(entry);
        // Clears the previous entry's image while the new one renders.
        view.setImageBitmap(null);
        ((BaseFolderActivity) activity).showItemMenu(view, entry, new StringListener() {
            @Override
            public void onString(String path) {
                // This is an identity check: a view rebound to another entry ignores this late
                // result.
                if (view.getTag() == entry) {
                    // decodeFile returns null for an unreadable file, which leaves the view empty.
                    view.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            }
        });
    }
}
