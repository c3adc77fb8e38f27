/*
 * Coordinates the file manager screen across the file pager, the folder-bar pager and their
 * adapters, all of which are set through setters before touches are taken. A drag needs three
 * things: touchEnabled (set by attachTouchListener), startDrag and a movee. Once all hold, this
 * view intercepts moves, moves the movee with the finger and, on release, hands it to drop. drop
 * then transfers items to a folder, reorders them within the page, or reattaches the view. The
 * movee is also the item being edited between startRename and finishRename, and colour and lock
 * changes act on it as well.
 */
package si.evlarix.filemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.filemanager.BaseFolderActivity;
import si.evlarix.filemanager.TopBarFragment;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.model.LabelColor;
import si.evlarix.filemanager.model.LockType;
import utils.KeyboardUtils;

/**
 * The root of the file manager screen. It drags the item held after a long press (onto a folder
 * moves it there, onto a cell reorders), edits the item whose title was tapped (name, colour,
 * lock), and blocks touches while the activity is locked.
 */
public class FMMainView extends RelativeLayout {

	public interface ContactMenuCallback {
		void callShareMail();

		void callShareZip();

		void onFolderNameChanged(String folderName);

		void disableEditing();

		BaseEntry addEmptyFolder(boolean setMoveeAlpha);

		boolean isNameChangeable();

		void onTitleChanged(int key);

		int getActiveFolderKey();
	}

	/** Files per page, as columns by rows, and folders of the folder bar, by orientation. */
	public int filesHorizontalPortrait = 3;
	public int filesVerticalPortrait = 3;
	public int filesHorizontalLandscape = 5;
	public int filesVerticalLandscape = 2;
	public int foldersHorizontalPortrait = 4;
	public int foldersHorizontalLandscape = 6;

	private BaseFolderActivity activity;
	private ContactMenuCallback callback;
	private FMPager filePager;
	private FolderPagerAdapter filePagerAdapter;
	private FMFolderPager folderPager;
	private FolderPagerAdapter2 folderPageAdapter;
	/**
	 * The cell that is held or edited. Dragging and editing both read it, so startRename replacing
	 * it also changes what a later drop would move.
	 */
	private FMGenericView movee;
	private boolean renaming;
	private boolean lockActivity;
	private boolean startDrag;
	private boolean touchEnabled;
	/**
	 * Raw screen position of the first move of a drag, used as the origin of the translation.
	 */
	private float dragStartX, dragStartY;
	/**
	 * True from the first move of a drag until its release or cancel.
	 */
	private boolean dragging;

	public FMMainView(Context context) {
		super(context);
	}

	public FMMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(BaseFolderActivity activity) {
		this.activity = activity;
	}

	public void setCallback(ContactMenuCallback callback) {
		this.callback = callback;
	}

	public void setmFilePager(FMPager filePager) {
		this.filePager = filePager;
	}

	public void setmFilePagerAdapter(FolderPagerAdapter filePagerAdapter) {
		this.filePagerAdapter = filePagerAdapter;
	}

	public void setmFolderPager(FMFolderPager folderPager) {
		this.folderPager = folderPager;
	}

	public void setmFolderPageAdapter(FolderPagerAdapter2 folderPageAdapter) {
		this.folderPageAdapter = folderPageAdapter;
	}

	/**
	 * Starts taking the touches for dragging, and the keys of the name field.
	 */
	public void attachTouchListener() {
		touchEnabled = true;
		RenameEditText field = (RenameEditText) findViewById(ViewIdResources.rename_field);
		// The back key discards the typed name and the Done action saves it. Other editor actions
		// return false and fall through to the default handling.
		field.setOnBackKeyPressListener(new RenameEditText.BackKeyListener() {
			@Override
			public void onBackKeyPressed() {
				finishRename(false);
			}
		});
		field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					finishRename(true);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Leaving edit mode ends any drag.
	 */
	public void setIsEditModeOn(boolean editModeOn) {
		if (!editModeOn) {
			startDrag = false;
		}
	}

	public void setStartDrag(boolean startDrag) {
		this.startDrag = startDrag;
	}

	public FMGenericView getMovee() {
		return movee;
	}

	public void setMovee(FMGenericView movee) {
		this.movee = movee;
	}

	public void setLockActivity(boolean lockActivity) {
		this.lockActivity = lockActivity;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A locked activity takes every touch away from the children. Otherwise only a move during
		// an armed drag is taken, so taps and the long press itself still reach the cells.
		if (lockActivity || touchEnabled && startDrag && movee != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked, the event is consumed and nothing reacts to it.
		if (lockActivity) {
			return true;
		}
		if (!(touchEnabled && startDrag && movee != null)) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// The first move records the origin, brings the item to the front and dims it. The
				// item then follows the finger relative to where it was at that first move, not
				// where the long press began.
				if (!dragging) {
					dragging = true;
					dragStartX = event.getRawX();
					dragStartY = event.getRawY();
					movee.bringToFront();
					movee.setAlpha(0.7f);
				}
				// Example: a finger 40 px right of and 10 px above the origin sets a translation
				// of (40, -10).
				movee.setTranslationX(event.getRawX() - dragStartX);
				movee.setTranslationY(event.getRawY() - dragStartY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The view is captured, then put back in place at full alpha. Only an up counts as
				// a drop; a cancel just restores the view. startDrag is cleared here, but the
				// movee is kept.
				FMGenericView dropped = movee;
				startDrag = false;
				dragging = false;
				dropped.setTranslationX(0);
				dropped.setTranslationY(0);
				dropped.setAlpha(1f);
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					drop(dropped, event.getRawX(), event.getRawY());
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Onto another folder the item, with the selection it belongs to, moves into that folder;
	 * onto a cell of the page it moves to that place; anywhere else it goes back.
	 */
	private void drop(FMGenericView dropped, float x, float y) {
		BaseEntry entry = dropped.getFMFilesystemElement();
		FMGenericView target = findFolderAt(dropped, x, y);
		int activeKey = activity.getActiveFolderKey();
		// A folder under the finger counts as a move target only if its getSize differs from the
		// active folder key, so a drop onto the open folder falls through to reordering.
		if (target != null && target.getFMFilesystemElement().getSize() != activeKey) {
			List<BaseEntry> items = new ArrayList<BaseEntry>();
			// Dragging one of the selected items carries the whole selection along; an item that
			// is not selected moves alone.
			if (filePagerAdapter.getSelectedItems().contains(entry)) {
				items.addAll(filePagerAdapter.getSelectedItems());
			} else {
				items.add(entry);
			}
			// If the target folder is itself among the items moved, nothing is transferred and the
			// drop is handled as a reorder instead.
			if (!items.contains(target.getFMFilesystemElement())) {
				FileSystemManager.getOrCreateInstance().transferItems(activeKey, target.getFMFilesystemElement().getSize(), items);
				// After the transfer, the selection is cleared, the active folder's items are
				// reloaded, the dragged view is handed to the folder-bar adapter and the page
				// listener refreshes.
				filePagerAdapter.clearSelection();
				filePagerAdapter.setFolder(activeKey);
				folderPageAdapter.moveView(dropped, folderPager.getCurrentItem());
				filePagerAdapter.listener.onRefresh();
				return;
			}
		}
		BaseFragment page = filePagerAdapter.getPage(filePager.getCurrentItem());
		FrameLayout container = page == null ? null : page.getContentContainer();
		if (container != null && contains(container, x, y)) {
			int[] location = new int[2];
			container.getLocationOnScreen(location);
			// The drop point is mapped to a grid cell by scaling its offset within the container.
			// Example: with 3 columns in a 300 px wide container, a point 250 px from the left
			// edge gives column 2.
			int column = (int) ((x - location[0]) * page.getColumnsPerPage() / container.getWidth());
			int row = (int) ((y - location[1]) * page.getRowsPerPage() / container.getHeight());
			// The index counts row by row and is clamped to the last view, so a drop on empty
			// cells lands at the end. Example: row 1, column 2 with 3 columns gives index 5.
			int index = Math.min(row * page.getColumnsPerPage() + column, page.getViews().size() - 1);
			// A drop on the item's own cell is not a move, and an entry whose getSize is 0 is
			// never reordered.
			if (index != dropped.getPosition() && entry.getSize() != 0) {
				folderPageAdapter.listener.onViewUpdated(dropped, index);
				return;
			}
		}
		// Anywhere else, the page reattaches the view to its slot, but only if the view still
		// belongs to the current page.
		if (page != null && page.getListener() != null && page.getViews().contains(dropped)) {
			page.getListener().onViewAttached(dropped);
		}
	}

	private FMGenericView findFolderAt(FMGenericView dropped, float x, float y) {
		// The search covers all folder-bar pages and the current file page, whose folder cells can
		// also be targets. It skips the dragged view, and the first shown folder cell under the
		// point wins.
		List<BaseFragment> pages = new ArrayList<BaseFragment>(folderPageAdapter.getPages().values());
		BaseFragment filePage = filePagerAdapter.getPage(filePager.getCurrentItem());
		if (filePage != null) {
			pages.add(filePage);
		}
		for (BaseFragment page : pages) {
			for (FMGenericView view : page.getViews()) {
				if (view != dropped && view instanceof FMFolderView && view.getFMFilesystemElement() != null
						&& view.isShown() && contains(view, x, y)) {
					return view;
				}
			}
		}
		return null;
	}

	private static boolean contains(View view, float x, float y) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The left and top edges count as inside and the right and bottom edges do not, so two
		// views that touch never both contain a point.
		return x >= location[0] && x < location[0] + view.getWidth() && y >= location[1] && y < location[1] + view.getHeight();
	}

	public boolean isRenaming() {
		return renaming;
	}

	/**
	 * Opens the editing of an item: its name (folders always, files where the name can be
	 * changed here), its colour and, for a folder, its lock.
	 */
	public void startRename(FMGenericView view) {
		// Both edits share the movee and the name field, so any edit already open is saved before
		// another begins.
		if (renaming) {
			finishRename(true);
		}
		movee = view;
		renaming = true;
		BaseEntry entry = view.getFMFilesystemElement();
		TextView field = (TextView) findViewById(ViewIdResources.rename_field);
		field.setText(entry.getName());
		// A disabled field also makes finishRename skip saving, because finishRename checks
		// isEnabled.
		field.setEnabled(entry instanceof FolderEntry || callback == null || callback.isNameChangeable());
		findViewById(ViewIdResources.topbar_lock).setVisibility(entry instanceof FolderEntry ? VISIBLE : GONE);
		View renameViews = findViewById(ViewIdResources.rename_views);
		renameViews.setVisibility(VISIBLE);
		// bringToFront keeps the editing views above cells that were dragged or reordered.
		renameViews.bringToFront();
		getTopBar().setRenameMode(true, entry);
	}

	/**
	 * Closes the editing; save renames the item to the name typed.
	 */
	public void finishRename(boolean save) {
		// A second call, such as back after Done, does nothing.
		if (!renaming) {
			return;
		}
		renaming = false;
		TextView field = (TextView) findViewById(ViewIdResources.rename_field);
		BaseEntry entry = movee.getFMFilesystemElement();
		String name = field.getText().toString().trim();
		// The name is trimmed first. A blank name, an unchanged name or a disabled field saves
		// nothing, but the edit still closes.
		if (save && field.isEnabled() && name.length() > 0 && !name.equals(entry.getName())) {
			if (entry instanceof FolderEntry) {
				FileSystemManager.getOrCreateInstance().renameFolder((FolderEntry) entry, name);
			} else {
				FileSystemManager.getOrCreateInstance().renameFile((FileEntry) entry, name);
			}
			showName(entry);
			if (callback != null) {
				// The title change is reported with the key of the folder shown, not of the item
				// edited.
				callback.onTitleChanged(callback.getActiveFolderKey());
			}
		}
		findViewById(ViewIdResources.rename_views).setVisibility(GONE);
		getTopBar().setRenameMode(false, null);
		KeyboardUtils.hideKeyboard(field);
	}

	private void showName(BaseEntry entry) {
		movee.updateTitle();
		for (BaseFragment page : folderPageAdapter.getPages().values()) {
			for (FMGenericView view : page.getViews()) {
				// Besides the edited cell, every folder-bar cell with the same folder key takes
				// the new name, so a renamed folder also shows it in the bar. For a file, only the
				// edited cell is updated.
				if (view instanceof FMFolderView && view.getFMFilesystemElement() != null
						&& entry instanceof FolderEntry && view.getFMFilesystemElement().getSize() == entry.getSize()) {
					view.getFMFilesystemElement().setName(entry.getName());
					view.updateTitle();
				}
			}
		}
	}

	private TopBarFragment getTopBar() {
		return (TopBarFragment) activity.getFragmentManager().findFragmentById(ViewIdResources.topBar);
	}

	/**
	 * Ends editing, keeping the item edited, as before its lock is changed.
	 */
	public void disableEditing() {
		finishRename(true);
		if (callback != null) {
			callback.disableEditing();
		}
	}

	/**
	 * The colour buttons carry the name of their LabelColor as tag.
	 */
	public void changeColor(View view) {
		if (movee == null) {
			return;
		}
		// valueOf throws for a tag that is not the name of a LabelColor.
		LabelColor color = LabelColor.valueOf((String) view.getTag());
		BaseEntry entry = movee.getFMFilesystemElement();
		if (entry instanceof FolderEntry) {
			FileSystemManager.getOrCreateInstance().setFolderColor((FolderEntry) entry, color);
		} else {
			FileSystemManager.getOrCreateInstance().setFileColor((FileEntry) entry, color);
		}
		BaseFragment.showColor(movee);
	}

	/**
	 * Locks the folder edited with the password hash given.
	 */
	public void lock(String password, LockType type) {
		// Only a folder being edited gets locked, but the activity is unlocked in every case.
		if (movee != null && movee.getFMFilesystemElement() instanceof FolderEntry) {
			FolderEntry folder = (FolderEntry) movee.getFMFilesystemElement();
			FileSystemManager.getOrCreateInstance().setFolderPassword(folder, password, type);
			folder.setSelected(true);
			filePagerAdapter.reload();
		}
		lockActivity = false;
	}

	/**
	 * Sets the password of a folder, or clears it with null, and shows the folder anew.
	 */
	public void setPassword(String password, int folderKey, int folderPage) {
		FolderEntry folder = FileSystemManager.getOrCreateInstance().findFolder(folderKey);
		if (folder != null) {
			// A null password is stored as an empty string, with the PASSCODE type.
			FileSystemManager.getOrCreateInstance().setFolderPassword(folder, password == null ? "" : password, LockType.PASSCODE);
			filePagerAdapter.reload();
			folderPageAdapter.refreshFolderSelection(activity.getActiveFolderKey());
		}
		lockActivity = false;
	}

	/**
	 * Keeps the editing views above the soft keyboard.
	 */
	public void setKeyboardHeight(int keyboardHeight, int rootHeight) {
		View renameViews = findViewById(ViewIdResources.rename_views);
		if (renameViews != null) {
			// A keyboard taller than a quarter of the root counts as open, and the views are
			// lifted by its height. A smaller value, such as 200 px on a 1000 px root, leaves them
			// in place.
			renameViews.setTranslationY(keyboardHeight > rootHeight / 4 ? -keyboardHeight : 0);
		}
	}
}
