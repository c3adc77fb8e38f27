/*
 * Binds a folder entry to a grid cell. It sets the title, wires title taps to the selection
 * callback, stores a folder thumbnail name when the entry has none, and posts work to fit padding,
 * refresh the folder state and frame the thumbnail. refreshFolderState treats a non-empty relative
 * path as locked: the cell then shows a fixed image, clears the item count and becomes
 * unselectable. Otherwise it shows the number of items FileSystemManager returns for the entry's
 * getSize() value. select and deselect dim the cell and swap the checkbox image, respecting the
 * selectable flag.
 */
package si.evlarix.filemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import si.evlarix.filemanager.R;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.CellType;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;

public class FMComplexFolderView extends FMFolderView {

	private static final String TAG5 = FMComplexFolderView.class
			.getSimpleName();


	public FMComplexFolderView(Context context) {
		super(context);
	}

	public FMComplexFolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FMComplexFolderView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public FMGenericView bind(BaseEntry element, int position,
			int columnId) {
		this.element = element;
		// A size of 0 skips all view setup and leaves the child views as they were; only the
		// stored element and position change.
		if (this.element.getSize() != 0) {
			title = ((TextView) findViewById(R.id.folder_title));
			title.setText(this.element.getName());
			title.setClickable(true);
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onViewChecked(FMComplexFolderView.this, false);
					}
				}
			});
			titleWrapper = ((LinearLayout) findViewById(R.id.folder_title_wrapper));
			titleWrapper.setClickable(true);
			titleWrapper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onViewChecked(FMComplexFolderView.this, false);
					}
				}
			});
			titleWrapper.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed by the title wrapper.
					return false;
				}
			});
			// The thumbnail name is kept in the entry's extension field, so it is fetched once and
			// reused on later binds of the same entry.
			if (this.element.getExtension() == null || "".equals(this.element.getExtension())) {
				String thumbnail = FileSystemManager.getOrCreateInstance().updateFolderThumbnail(this.element.getSize());
				this.element.setExtension(thumbnail);
			}
			thumbnail2 = (ImageView) findViewById(R.id.file_thumbnail);
			// Posting defers padding, state and background work until the message queue runs it,
			// after the current bind and layout pass.
			post(new Runnable() {
				@Override
				public void run() {
					fitThumbnailPadding();
					FMComplexFolderView.this.invalidate();
					refreshFolderState();
					// A second post sets the frame background only after refreshFolderState has
					// replaced the thumbnail image.
					thumbnail2.post(new Runnable() {
						@Override
						public void run() {
							FMComplexFolderView.this.thumbnail2
									.setBackgroundResource(R.drawable.fm_subfolder_frame);
						}
					});
				}
			});
		}
		this.position = position;
		return this;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
							int b) {
		super.onLayout(changed, l, t, r, b);
		// Reloads only when size or position changed, and never in the layout editor preview.
		if (changed && !isInEditMode()) {
			reloadThumbnail();
		}
	}

	private TextView title;
	private LinearLayout titleWrapper;
	ImageView thumbnail2;

	public boolean refreshFolderState() {
		boolean locked;
		if (((FolderEntry) this.element).getRelativePath() != null
				&& !"".equals(((FolderEntry) this.element).getRelativePath())) {
			thumbnailLoading = true;
			selectable = false;
			ImageView thumb = (ImageView) findViewById(R.id.file_thumbnail);
			thumb.setAlpha(0);
			thumb.setImageResource(R.drawable.fm_encrypted_document_2);
			thumb.setScaleType(ImageView.ScaleType.CENTER);
			thumb.animate().alpha(1).setDuration(400).start();
			((TextView) findViewById(R.id.folder_content_number)).setText("");
			locked = true;
			thumb.setAlpha(1);
		} else {
			thumbnailLoading = false;
			selectable = true;
			ImageView thumb = (ImageView) findViewById(R.id.file_thumbnail);
			thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			thumb.setImageResource(0);
			// When getItems returns null, the count text keeps whatever it showed before.
			if (FileSystemManager.getOrCreateInstance().getItems(
					this.element.getSize()) != null) {
				this.setFolderCount(FileSystemManager.getOrCreateInstance()
						.getItems(this.element.getSize()).size());
			}

			locked = false;
		}
		return locked;
	}

	@Override
	public boolean select() {
		// Returning false tells the caller that a locked folder was not selected.
		if (!selectable) {
			return false;
		}
		findViewById(R.id.file_thumbnail).setAlpha(0.5f);
		findViewById(R.id.text_wrapper_box).setAlpha(0.5f);

		((ImageView) findViewById(R.id.checkbox))
				.setImageResource(R.drawable.fm_folder_checkbox);
		this.selected = true;
		return true;
	}

	@Override
	public void deselect() {
		// Returns early only when the cell is both unselectable and unselected, so a selected cell
		// that has since become locked is still cleared.
		if (!selectable && !this.selected) {
			return;
		}
		findViewById(R.id.file_thumbnail).setAlpha(1.0f);
		findViewById(R.id.text_wrapper_box).setAlpha(1.0f);

		((ImageView) findViewById(R.id.checkbox))
				.setImageResource(R.drawable.fm_folder_checkbox_empty);
		this.selected = false;
	}

	@Override
	public void loadThumbnail(boolean force) {
		// The lock state and selectable flag are set before the superclass loads the thumbnail.
		refreshFolderState();
		super.loadThumbnail(force);
	}

	public void setFolderCount(int count) {
		((TextView) findViewById(R.id.folder_content_number))
				.setText(count + " items");
	}

	@Override
	public CellType getType() {
		// Reports CellType.FILE, the same value FMFileView returns.
		return CellType.FILE;
	}
}
