/*
 * Binds a file entry to a grid cell: shows the name, a relative modified date and a size read from
 * the file on disk. Taps on the title wrapper and the date go to the selection callback. select
 * and deselect dim the thumbnail and text and swap the checkbox image, with no selectable check,
 * unlike FMComplexFolderView. The thumbnail is reloaded after each layout that changes size or
 * position.
 */
package si.evlarix.filemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;

import si.evlarix.filemanager.R;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.CellType;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.utils.DateFormatUtils;

public class FMFileView extends FMGenericView {
	private static final String TAG = FMFileView.class.getSimpleName();

	@Override
	public FMGenericView bind(BaseEntry element, int position,
			int columnId) {
		// Delegates so callers needing the concrete FMFileView can call bindFileItem directly.
		return bindFileItem(element, position, columnId);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public FMFileView(Context context) {
		super(context);
		createHandler();
	}

	public FMFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createHandler();
	}

	public FMFileView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		createHandler();
	}

	@Override
	public void updateTitle() {
		((TextView) findViewById(R.id.file_title)).setText(element.getName());
		invalidate();
	}

	public FMFileView bindFileItem(final BaseEntry element, int position,
								   int id) {
		this.setAnimationCacheEnabled(false);
		this.element = element;
		this.position = position;
		// The tag embeds the entry's getSize() value, such as "file view 42".
		this.setTag("file view " + element.getSize());

		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onViewChecked(FMFileView.this, false);
				}
			}
		};
		((TextView) findViewById(R.id.file_title))
				.setText(this.element.getName());
		LinearLayout titleWrapper = ((LinearLayout) findViewById(R.id.file_title_wrapper));
		titleWrapper.setClickable(true);
		titleWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onViewChecked(FMFileView.this, false);
				}
			}
		});
		titleWrapper.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		TextView modif = (TextView) findViewById(R.id.date_modified);
		// Date and size are filled only for FileEntry; other entries leave those views showing
		// their previous text.
		if (this.element instanceof FileEntry) {
			modif.setText(DateFormatUtils.formatRelative(
					((FileEntry) this.element).getModified(),
					this.getContext()));
			TextView content = (TextView) findViewById(R.id.file_size);
			// The size view may be absent from the inflated layout, hence the null check.
			if (content != null) {
				File file = new File(((FileEntry) this.element).getFullPath());
				// Units are decimal. Sizes above 1000 MB (10^9 bytes) show in MB with up to two
				// decimals, and anything smaller shows in whole truncated KB. For example,
				// 1,234,567,890 bytes gives "1234.57 MB", 2,500,000 gives "2500 KB", and a missing
				// file has length 0 and gives "0 KB".
				if (file.length() / (1000000.0f) > 1000) {
					content.setText(new DecimalFormat("#.##").format(file
							.length() / (1000000.0f)) + " MB");
				} else {
					content.setText(file.length() / (1000L) + " KB");
				}

			}
		}
		// The date view shares the title's tap behavior, so tapping either reports the cell to the
		// callback.
		modif.setOnClickListener(click);
		this.post(new Runnable() {
			@Override
			public void run() {
				// Padding is fitted after the post, when the view has been measured.
				fitThumbnailPadding();
				FMFileView.this.invalidate();
			}
		});
		return this;
	}

	@Override
	public void setDimensions(int width, int height) {
		int marginh = (int) (width * 0.10);
		int marginv = (int) (height * 0.10);
	}


	@Override
	public CellType getType() {
		return CellType.FILE;
	}



	@Override
	public boolean select() {
		// Selection always succeeds here, so true is returned for every file cell.
		findViewById(R.id.file_thumbnail).setAlpha(0.5f);
		findViewById(R.id.text_wrapper_box).setAlpha(0.5f);
		((ImageView) findViewById(R.id.checkbox))
				.setImageResource(R.drawable.fm_folder_checkbox);
		this.selected = true;
		return true;
	}
	@Override
	public void deselect() {
		findViewById(R.id.file_thumbnail).setAlpha(1.0f);
		findViewById(R.id.text_wrapper_box).setAlpha(1.0f);
		((ImageView) findViewById(R.id.checkbox))
				.setImageResource(R.drawable.fm_folder_checkbox_empty);
		this.selected = false;
	}





	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {
		super.onLayout(changed, l, t, r, b);
		// Reloads only on changed bounds and skips the layout editor preview.
		if (changed && !isInEditMode()) {
			reloadThumbnail();
		}
	}
	
	
}
