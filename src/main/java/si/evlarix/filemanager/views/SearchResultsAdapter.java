/*
 * List adapter over search result entries that builds one row per entry, reusing recycled rows
 * through a ResultViewHolder kept as the row's tag. Each row shows the entry's name, a folder icon
 * or a loaded thumbnail, the name of its folder and, for files, a relative modified date, on
 * alternating backgrounds. Tapping the folder part of a row clears search focus and opens a folder
 * in the hosting activity, which must be a BaseFolderActivity.
 */
package si.evlarix.filemanager.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.List;

import si.evlarix.filemanager.BaseFolderActivity;
import si.evlarix.filemanager.DrawableRes;
import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.utils.DateFormatUtils;
import si.evlarix.filemanager.utils.ThumbnailLoader;

public class SearchResultsAdapter extends BaseAdapter {
    @SuppressWarnings ("unused")
    private static final String TAG = SearchResultsAdapter.class.getSimpleName();
    Activity activity;
    List<BaseEntry> items;
    /**
     * Static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater = null;

    @Override public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the list view to redraw.
     */
    public void setItems(List<BaseEntry> items) {
        this.items = items;
    }

    public SearchResultsAdapter(Activity a, List<BaseEntry> p) {
        activity = a;
        items = p;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null.
        return items.size();
    }

    public BaseEntry getItemAt(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ResultViewHolder holder;


        if (convertView != null) {
            // Recycled rows must come from this adapter, because their tag is read as a
            // ResultViewHolder.
            holder = (ResultViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the layout root's layout attributes are ignored.
            vi = inflater.inflate(LayoutResources.search_iten, null);
            holder = new ResultViewHolder();
            holder.title = ((TextView) vi.findViewById(ViewIdResources.search_title));
            holder.date = ((TextView) vi.findViewById(ViewIdResources.search_date));
            holder.folderTitle = ((TextView) vi.findViewById(ViewIdResources.search_folder_title));
            holder.folderContainer = ((LinearLayout) vi.findViewById(ViewIdResources.search_folder_container));
            holder.thumb = (ImageView) vi.findViewById(ViewIdResources.search_thumb);
            vi.setTag(holder);
        }

        holder.title.setText(items.get(position).getName());
        final BaseEntry entry = items.get(position);
        // Set on every bind, because a recycled row's holder would otherwise keep the listener of
        // the entry it showed before.
        holder.folderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchView search = (SearchView) activity.findViewById(ViewIdResources.searchView);
                search.clearFocus();
                // A file opens the folder at its storage index. A folder opens the folder at its
                // storage index when that is positive, else the one keyed by its getSize(). For
                // example, a folder with storage index 0 and getSize() 5 opens folder 5.
                if(entry instanceof FileEntry) {
                    ((BaseFolderActivity)activity).openFolder(entry.getStorageIndex());
                } else {
                    if(entry.getStorageIndex() > 0) {
                        ((BaseFolderActivity) activity).openFolder(entry.getStorageIndex());
                    } else {
                        ((BaseFolderActivity)activity).openFolder(entry.getSize());
                    }
                }
            }
        });

        if (items.get(position) instanceof FolderEntry) {
            holder.thumb.setImageResource(DrawableRes.fm_folder_icon_closed_2);
            holder.date.setText("");
            // A positive storage index names the folder shown in the row, and findFolder must find
            // a folder for it; 0 or less leaves the title blank.
            if(entry.getStorageIndex() > 0) {
                holder.folderTitle.setText(FileSystemManager.getOrCreateInstance()
                        .findFolder(entry.getStorageIndex()).getName());
            } else  {
                holder.folderTitle.setText("");
            }
        } else {
            // Any entry that isn't a FolderEntry must be a FileEntry, because its modified date is
            // read through that cast below.
            new ThumbnailLoader(holder.thumb, items.get(position)).load(activity);
            if(entry.getStorageIndex() > 0) {
                holder.folderTitle.setText(FileSystemManager.getOrCreateInstance()
                        .findFolder(entry.getStorageIndex()).getName());
            } else  {
                holder.folderTitle.setText("");
            }
            holder.date.setText(DateFormatUtils.formatRelative(((FileEntry) items.get(position)).getModified(),
                    activity.getBaseContext(), false));
        }
        // Even positions get the darker shade, odd ones the lighter.
        if (position % 2 == 0) {
            vi.setBackgroundColor(0xff303037);
        } else {
            vi.setBackgroundColor(0xff414147);
        }
        return vi;
    }

}
