/*
 * Drives a file manager screen of two pagers, a folder bar and a file pager whose page 0 is
 * search, kept in step through activeFolderKey and FileSystemManager. onCreate waits for storage
 * permission before initialize builds the adapters, listeners and a receiver; the first layout
 * pass stores view positions in GridLayout and broadcasts. Work that cannot run yet is queued in
 * pendingActions and retried on later layout passes and on that broadcast. Locked folders go
 * through FMLockActivity, whose result resumes a pending delete, duplicate or switch. Share jobs
 * post all view changes through handler.
 */
package si.evlarix.filemanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import si.evlarix.filemanager.acitivities.FMLockActivity;
import si.evlarix.filemanager.acitivities.TutorialVideoActivity;
import si.evlarix.filemanager.errors.FileManagerException;
import si.evlarix.filemanager.thumbnail.ThumbnailCache;
import si.evlarix.filemanager.model.AppFlags;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.CellType;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.model.GridCell;
import si.evlarix.filemanager.model.GridLayout;
import si.evlarix.filemanager.model.LabelColor;
import si.evlarix.filemanager.model.LoadListener;
import si.evlarix.filemanager.model.LockType;
import si.evlarix.filemanager.popups.AddMenuListener;
import si.evlarix.filemanager.popups.AddMenuPopup;
import si.evlarix.filemanager.popups.ContextMenuListener;
import si.evlarix.filemanager.popups.ContextMenuPopup;
import si.evlarix.filemanager.popups.ShareListener;
import si.evlarix.filemanager.popups.SharePopup;
import si.evlarix.filemanager.popups.ShareTarget;
import si.evlarix.filemanager.popups.SortListener;
import si.evlarix.filemanager.popups.SortPopup;
import si.evlarix.filemanager.sort.SortOrder;
import si.evlarix.filemanager.tutorial.ArrowSide;
import si.evlarix.filemanager.tutorial.FmTutorialView;
import si.evlarix.filemanager.utils.DialogCallback;
import si.evlarix.filemanager.utils.DialogUtils;
import si.evlarix.filemanager.utils.FileUtils;
import si.evlarix.filemanager.utils.PreferenceFlags;
import si.evlarix.filemanager.utils.ProgressCallback;
import si.evlarix.filemanager.utils.ProgressListener;
import si.evlarix.filemanager.utils.ShareUtils;
import si.evlarix.filemanager.utils.ZipCompressor;
import si.evlarix.filemanager.views.AutoHideLayout;
import si.evlarix.filemanager.views.BaseFragment;
import si.evlarix.filemanager.views.FMFolderPager;
import si.evlarix.filemanager.views.FMGenericView;
import si.evlarix.filemanager.views.FMMainView;
import si.evlarix.filemanager.views.FMPager;
import si.evlarix.filemanager.views.FMPagerDots;
import si.evlarix.filemanager.views.FilePageFragment;
import si.evlarix.filemanager.views.FolderPageFragment;
import si.evlarix.filemanager.views.FolderPagerAdapter;
import si.evlarix.filemanager.views.FolderPagerAdapter2;
import si.evlarix.filemanager.views.HelpFragment;
import si.evlarix.filemanager.views.HideListener;
import si.evlarix.filemanager.views.PagerCallback;
import si.evlarix.filemanager.views.SearchFragment;

/**
 * Subclasses supply thumbnails, logging, the root view, share targets and progress reporting
 * through the abstract methods. The empty methods are optional hooks that this class calls at
 * fixed points in its flows.
 */
public abstract class BaseFolderActivity extends PermissionActivity implements StateListener {

	/**
	 * Null until initialize has run, and initialize waits for the storage permission to be
	 * granted.
	 */
	public FolderPagerAdapter2 getFolderAdapter() {
		return folderAdapter;
	}

	public abstract Bitmap createThumbnail(int width, int height, FileEntry fileEntry);

	/**
	 * Every debug trace of this class goes through here, with a priority constant from
	 * android.util.Log and TAG2 as the tag.
	 */
	public abstract void logMessage(int priority, String tag, String message);

	/**
	 * The share button calls this with a copy of the selected files plus the child items of each
	 * selected folder other than the active one.
	 */
	public abstract ShareTarget createSelectionMenu(List<BaseEntry> files);

	public void openBasket() {
	}

	/**
	 * Called once in onCreate with the base context. The returned view is added into the main
	 * view, and the store load listener resets, keeps, shows and hides it.
	 */
	public abstract AutoHideLayout createRootView(Context context);

	/**
	 * Called from the store load listener's onProgress with its integer argument, before both
	 * adapters are told their data changed.
	 */
	public abstract void permissionNameForCode(int requestCode);

	/**
	 * Called on the main switch path after any search is cleared and before activeFolderKey takes
	 * the new value.
	 */
	public void onFolderSwitched() {
	}

	/**
	 * Checked by lock only for a folder without a lock yet; returning false makes lock return
	 * without opening the lock screen.
	 */
	public boolean canLockFolder() {
		return true;
	}

	/**
	 * Called after folders or files are deleted and after the file pager clears an item view.
	 */
	public void onItemsChanged() {
	}

	public void onRefreshRequested() {
	}

	public void onLayoutReady() {
	}

	public void onEditModeChanged(boolean enabled) {
	}

	/**
	 * Called first in clearSearch, before night mode is turned off and the search view is hidden.
	 */
	public void onSearchChanged() {
	}

	/**
	 * Called when the file pager reaches page 0, after the search view is shown.
	 */
	public void onSearchStarted() {
	}

	/**
	 * Called whenever the file pager selects any page other than 0.
	 */
	public void onFolderBarHidden() {
	}

	/**
	 * Called just before onFileSelected each time the file adapter reports an item change.
	 */
	public void onFolderListChanged() {
	}

	/**
	 * Called at the end of every folder switch that got past the lock check.
	 */
	public void onFolderShown() {
	}

	/**
	 * The overflow menu's help item.
	 */
	public void onFolderLoaded() {
	}

	/**
	 * Merges the selected files, after the user confirmed it.
	 */
	public void refreshAll() {
	}

	/**
	 * The add menu's photo item.
	 */
	public void onRefresh2() {
	}

	/**
	 * The add menu's new document item.
	 */
	public void onLoadFinished() {
	}

	/**
	 * Opens the progress display of a background job; resetSelection closes it.
	 */
	public void clearSelection() {
	}

	public void resetSelection() {
	}

	/**
	 * Called last in enterHelpMode with true and last in exitHelpMode with false.
	 */
	public void onHelpToggled(boolean open) {
	}

	/**
	 * Null turns three things off: openSettings starts nothing, the overflow menu is built with
	 * false for its last flag, and isNameChangeable returns true only while this stays null.
	 */
	public Class getSecondaryActivityClass() {
		return null;
	}

	/**
	 * Used as the progress report of share jobs. shareByEmail passes 100, the percent, 100, the
	 * item count and the items done; shareAsZip passes 100, the percent, the step progress, the
	 * step total and the next step.
	 */
	public abstract void layoutFolders(int height, int itemsPerPage, int folderWidth, int folderHeight, int gap);

	/**
	 * Called by restoreDeferredIntent, just before the activity intent is set to null.
	 */
	public abstract void loadData();

	static final String TAG2 = BaseFolderActivity.class.getSimpleName();
	/**
	 * Set by the first captureLayoutPositions call; while it is false, layout passes skip the
	 * pending action queue.
	 */
	private boolean locationsCaptured;
	/**
	 * Title held for the top bar: the folder name, empty for key -2, or the help string while help
	 * mode is on.
	 */
	String title;
	/**
	 * Saved in prefs under the isListView key and handed to fileAdapter.setGridMode; it defaults
	 * to false on a first start.
	 */
	boolean isListView;
	/**
	 * Set to true by enterEditMode and to false by exitEditMode; a saved state may also restore
	 * it.
	 */
	boolean isEditMode;
	protected SharedPreferences prefs;
	IntentBroadcastReceiver viewsReceiver;
	/**
	 * True only between a fresh initialize and the end of the next onResume.
	 */
	protected boolean firstLaunch;
	/**
	 * Set by lock results 0, 2 and 4; the next onResume reloads the active folder 300 ms later and
	 * clears it.
	 */
	protected boolean returnedFromLock;
	/**
	 * Recorded in onPause from the main view; the next onResume releases the rename lock if the
	 * lock flow did not already apply.
	 */
	protected boolean wasRenameMode;
	/**
	 * Created in onCreate, so it posts to the main thread; background jobs use it for every view
	 * change.
	 */
	public Handler handler;
	public FMPager filePager;
	public FolderPagerAdapter fileAdapter;
	public AutoHideLayout rootView;
	protected FMFolderPager folderPager;
	protected FolderPagerAdapter2 folderAdapter;
	protected boolean isSearching;
	protected TopBarFragment topBar;
	protected FMMainView mainView;
	protected FMPagerDots pagerDots;
	protected FmTutorialView tutorialView;
	/**
	 * Key of a locked folder waiting to be unlocked, 0 for none. A result of 3 switches to it when
	 * it is above 0.
	 */
	protected int switchToFolderKey;
	/**
	 * Key of the folder shown in the file pager. 0 is the top, where back leaves the activity; -2
	 * gets an empty title and its file pages are not made editable.
	 */
	protected int activeFolderKey;
	/**
	 * Follows the folder pager's selected page; initialize and setPassword read it.
	 */
	protected int folderPageNumber;
	/**
	 * getSize value of the folder last handed to the lock screen, passed back to the main view on
	 * result 4.
	 */
	protected int editFolderNum;
	/**
	 * True after an unlock succeeds (result 3) and false after one is abandoned (result 5). While
	 * true, switching to switchToFolderKey skips the lock check.
	 */
	private boolean pendingFolderSwitch;
	protected final long timeoutMillis = 2000;
	protected boolean restoredFromState = false;
	/**
	 * Both flags mark a delete or duplicate that waits for an unlock. onActivityResult clears them
	 * at its end, so they last one lock round trip.
	 */
	private boolean pendingDelete = false;
	private boolean pendingDuplicate = false;
	/**
	 * Mirrored into the AppFlags debug flag on restore, resume and every help toggle.
	 */
	boolean helpEnabled = false;
	/**
	 * Fragments the framework attaches before the adapters exist; weak references let collected
	 * ones drop out, and refreshFragmentRefs hands the rest over and empties the list.
	 */
	List<WeakReference<Fragment>> fragmentRefs = new ArrayList<WeakReference<Fragment>>();
	/**
	 * Actions retried by runPendingActions on layout passes and on the bootstrap broadcast; an
	 * action that throws NullPointerException stays queued.
	 */
	protected List<Runnable> pendingActions = new ArrayList<Runnable>();

	/**
	 * Receives the copy-and-send and the zip jobs of shareByEmail; those jobs post all their view
	 * work through handler, so they can run on any thread.
	 */
	protected abstract void postAction(Runnable action);

	/**
	 * Used by showItemMenu, which hands it the view, the entry and the listener.
	 */
	private ThumbnailCache actionHelper = new ThumbnailCache();

	public abstract void onFileSelected(BaseEntry baseEntry);

	public abstract void onError(Exception e);

	/**
	 * Gets the main view's folder name changes and, from the share popup's open-with option, the
	 * full path of the single selected file.
	 */
	public void onFolderNameChanged(String title) {
	}

	public void onFilesSelected(List<BaseEntry> files) {
	}

	/**
	 * Called on the handler with the item count before a share job starts copying or zipping.
	 */
	public abstract void onFolderChanged(int folderKey);

	public void onFilesDeselected(List<BaseEntry> entries) {
	}

	public abstract ShareTarget[] getMenuItems();

	public abstract boolean shareOptionsEnabled();

	public abstract String getShareSubject();

	public abstract String getShareText();

	/**
	 * The share popup passes 0 for its first target and 1 for its second.
	 */
	public void onFilesMoved(List<BaseEntry> selectedItems, int position) {
	}

	/**
	 * A selection of files only is copied to temp storage and sent in one message by a postAction
	 * job. A selection with a folder shows a dialog instead: OK zips everything through
	 * shareAsZip, Cancel leaves edit mode.
	 */
	public void shareByEmail(final List<BaseEntry> selectedItems) {

		// Any folder in the selection blocks email sharing and offers a zip instead.
		boolean hasFolder = false;
		// The loop checks every entry; once a folder is seen, hasFolder stays true.
		for (BaseEntry baseEntry : selectedItems) {
			hasFolder = baseEntry instanceof FolderEntry ? true : hasFolder;
		}

		logMessage(Log.DEBUG, TAG2, "User just clicked to share email.");

		if (!hasFolder) {

			// Job order matters: open the progress display, copy with progress updates, send the
			// copies, then leave edit mode.
			postAction(new Runnable() {

				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							onFolderChanged(selectedItems.size());
						}
					});
					// The returned paths of the temporary copies go straight to sendMultipleFiles.
					// With 4 items, the second copy reports 50 percent.
					String[] files = FileUtils.copyItemsToTemp(selectedItems, new ProgressListener() {
						@Override
						public void onProgress(final int done, float fraction) {
							// Integer cut after float division: 1 of 3 items gives 33, not 33.3.
							final int percent = (int) (100.0F * done / selectedItems.size());
							handler.post(new Runnable() {
								@Override
								public void run() {
									layoutFolders(100, percent, 100, selectedItems.size(), done);
								}
							});
						}
					});
					ShareUtils.sendMultipleFiles(BaseFolderActivity.this, getShareSubject(), getShareText(), files);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Edit mode is left on the handler because this job may run off the
							// main thread.
							setEditMode(false);
						}
					});
				}
			});
		} else {
			// The dialog is a view, so it is built and shown on the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_NEGATIVE:
								handler.post(new Runnable() {
									@Override
									public void run() {
										setEditMode(false);
									}
								});
								break;
							// OK runs the zip through postAction, the same way the plain share job
							// runs.
							case DialogInterface.BUTTON_POSITIVE:
								postAction(new Runnable() {
									@Override
									public void run() {
										shareAsZip(selectedItems);
									}
								});
								break;
							default:
								break;
							}
						}
					};
					// The message takes the resource id directly; the title and buttons are
					// resolved with getString.
					new AlertDialog.Builder(BaseFolderActivity.this).setMessage(StringResourceIds._ZIP_FILES_FOR_MAIL_DESC).setTitle(getString(StringResourceIds._ZIP_FILES_FOR_MAIL_TITLE)).setPositiveButton(getString(StringResourceIds.OK), listener).setNegativeButton(getString(StringResourceIds.Cancel), listener).show();
				}
			});
		}

	}

	public abstract boolean isLocked();

	public abstract void refreshLockState();

	public abstract void refreshContent();

	public abstract void refreshThumbnails();

	public abstract void onFolderOpened();

	public abstract void onFolderClosed();

	public abstract void onTutorialFinished();

	/**
	 * Builds one zip of the whole selection on the calling thread and sends it, so callers run
	 * this off the main thread: callShareZip uses runInBackground and the dialog uses postAction.
	 * Edit mode is left even when no zip is produced.
	 */
	public void shareAsZip(final List<BaseEntry> selectedItems) {

		logMessage(Log.DEBUG, TAG2, "User just started creating a zip file to share.");

		handler.post(new Runnable() {
			@Override
			public void run() {
				onFolderChanged(selectedItems.size());
			}

		});

		// The zip is built on the calling thread; each step's progress is posted to the progress
		// display.
		ZipCompressor zipCompressor = new ZipCompressor();
		File zip = zipCompressor.zipFiles(selectedItems, new ProgressCallback() {
			@Override
			public void onProgress(final int total, final int count, final float progress) {
				// Percent per step. Step 2 of 3 gives (2-1)*33.3+33.3 = 66.7, the share done once
				// that step ends; a total of 0 gives infinity.
				float step = 100.0F / total;
				final float percent = (count - 1) * step + step;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Float values are cut to ints; for example 66.7 becomes 66. The last
						// argument is the step after the current one.
						layoutFolders(100, (int) percent, (int) progress, total, count + 1);
					}
				});
			}
		});

		// Without a zip nothing is sent, but the progress and edit mode steps still run.
		if (zip != null) {
			ShareUtils.sendZipArchive(BaseFolderActivity.this, getShareSubject(), getShareText(), zip);
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				setEditMode(false);
			}

		});

	}

    /**
     * Inflates the layout, adds the subclass root view and fetches the top bar; everything else
     * waits in setupAfterLayout for storage permission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the activity theme into the application context's theme, so views built from that
        // context get the same styling.
        getApplicationContext().getTheme().setTo(getTheme());

        setContentView(LayoutResources.activity_main);

        rootView = createRootView(getBaseContext());

        ((FMMainView) findViewById(ViewIdResources.main)).addView(rootView);

        // On Lollipop and later the root view gets an elevation of 50 pixels so it draws above its
        // siblings in the main view.
        if (AndroidVersion.isAtLeastLollipop()) {
            rootView.setElevation(50);
        }

        handler = new Handler();

		// initialize fetches the top bar again after popping the fragment back stack.
		TopBarFragment fragment = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);
		topBar = fragment;

        setupAfterLayout(savedInstanceState);

    }

    private void setupAfterLayout(final Bundle savedInstanceState) {
        // If permission is refused, the second runnable offers to ask again or to exit, so
        // initialize runs only once permission is granted.
        requestPermissionsThen(new Runnable() {

            @Override
            public void run() {
                initialize(savedInstanceState);
            }

        }, new Runnable() {

            @Override
            public void run() {
                // Neutral is the exit button and finishes the activity; positive is retry.
                DialogUtils.showConfirmDialog(BaseFolderActivity.this, getString(StringResourceIds.Error), getString(StringResourceIds.storage_permission_denied_message), getString(StringResourceIds.retry), getString(StringResourceIds.exit), new DialogCallback() {
                    @Override
                    public void onNeutral() {
                        finish();
                    }

                    @Override
                    public void onPositive() {
                        // Retry calls this method again with the same bundle, so the permission
                        // request can repeat any number of times.
                        setupAfterLayout(savedInstanceState);
                    }
                });
            }

        });
    }

    /**
     * Fragments restored by the framework attach during super.onCreate, before initialize creates
     * the adapters, so here they are only recorded.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
		fragmentRefs.add(new WeakReference<Fragment>(fragment));
	}

	/**
	 * Saves nothing until initialize has set filePager. Each GridLayout getter's key is read back
	 * by the matching setter in initialize and onRestoreInstanceState, so both sides must be
	 * changed together.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (filePager != null) {
            outState.putInt("viewWidth", GridLayout.getInstance().getGridWidth());
            outState.putInt("fileContainerPositionY", GridLayout.getInstance().getHeaderHeight());
            outState.putInt("dotsHeight", findViewById(ViewIdResources.pager_dots).getHeight());
            outState.putInt("folderBarPositionY", GridLayout.getInstance().getFolderAreaBottom());
            outState.putInt("folderBarHeight", GridLayout.getInstance().getViewWidth());
            outState.putInt("folderBarInnerPositionY", GridLayout.getInstance().getFolderAreaTop());


            // getPage can return null for a page without a fragment; the page number is then not
            // saved and a restore reads 0.
            if (fileAdapter.getPage(filePager.getCurrentItem()) != null) {
                outState.putInt("mFilePagerPageNumber", fileAdapter.getPage(filePager.getCurrentItem()).getPageNumber());
            }
            if (folderAdapter.getPage(folderPager.getCurrentItem()) != null) {
                outState.putInt("mFolderPagerPageNumber", folderAdapter.getPage(folderPager.getCurrentItem()).getPageNumber());
            }

            // The same isRenaming value goes under two keys; the restore reads only
            // isRenameScreen.
            outState.putBoolean("isRenameMode", mainView.isRenaming());
            outState.putBoolean("isEditMode", isEditMode);
            outState.putBoolean("runDelete", pendingDelete);
            outState.putBoolean("runDuplicate", pendingDuplicate);

            // Both lists hold the selection as getSize values, whatever action it was for; the
            // restore rebuilds the selections from them.
            ArrayList<Integer> deleteFiles = new ArrayList<Integer>();
            ArrayList<Integer> deleteFolders = new ArrayList<Integer>();

            if (!folderAdapter.getSelectedItems().isEmpty()) {
                for (BaseEntry baseEntry : folderAdapter.getSelectedItems()) {
                    deleteFolders.add(baseEntry.getSize());
                }
            }

            if (!fileAdapter.getSelectedItems().isEmpty()) {
                for (BaseEntry baseEntry : fileAdapter.getSelectedItems()) {
                    deleteFiles.add(baseEntry.getSize());
                }
            }

            outState.putIntegerArrayList("deleteFolders", deleteFolders);
            outState.putIntegerArrayList("deleteFiles", deleteFiles);

            outState.putBoolean("isRenameScreen", mainView.isRenaming());
            outState.putInt("mSwitchToActiveFolderKey", switchToFolderKey);


            // Without an item under edit, no folder number is saved and a restore reads 0.
            if(mainView.getMovee()!=null) {
                outState.putInt("mEditFolderNum", mainView.getMovee().getFMFilesystemElement().getSize());
            }
            outState.putInt("mActiveFolderKey", activeFolderKey);
            outState.putBoolean("helpEnabled", helpEnabled);

        }
    }

    /**
     * Runs after onCreate. If initialize has not run yet, filePager is null and nothing is
     * restored here; initialize reads the same bundle on its own.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        logMessage(Log.DEBUG, TAG2, "User returned to the app.");

        if (filePager != null) {

            GridLayout.getInstance().setGridWidth(savedInstanceState.getInt("viewWidth"));
            GridLayout.getInstance().setHeaderHeight(savedInstanceState.getInt("fileContainerPositionY"));
            GridLayout.getInstance().setFooterHeight(savedInstanceState.getInt("dotsHeight"));
            // The folder area and view width setters take the per-page counts, so both adapters
            // must already exist.
            GridLayout.getInstance().setFolderAreaBottom(savedInstanceState.getInt("folderBarPositionY"), fileAdapter.getItemsPerPage(), fileAdapter.getPreloadCount());
            GridLayout.getInstance().setViewWidth(savedInstanceState.getInt("folderBarHeight"), folderAdapter.getItemsPerPage(), folderAdapter.getPreloadCount());
            GridLayout.getInstance().setFolderAreaTop(savedInstanceState.getInt("folderBarInnerPositionY"));


            // A missing key gives 0, and initialize only moves the folder pager when the number is
            // above 0.
            folderPageNumber = savedInstanceState.getInt("mFolderPagerPageNumber");
            editFolderNum = savedInstanceState.getInt("mEditFolderNum");
            pendingDelete = savedInstanceState.getBoolean("runDelete");
            pendingDuplicate = savedInstanceState.getBoolean("runDuplicate");
            wasRenameMode = savedInstanceState.getBoolean("isRenameScreen");
            isEditMode = savedInstanceState.getBoolean("isEditMode");

            ArrayList<Integer> deleteFiles = savedInstanceState.getIntegerArrayList("deleteFiles");
            ArrayList<Integer> deleteFolders = savedInstanceState.getIntegerArrayList("deleteFolders");

            // Each child of the active folder is matched against every saved value, so a child is
            // added once per saved value equal to its getSize.
            if(deleteFiles!=null && fileAdapter!=null) {
                List<BaseEntry> deleteList = new ArrayList<BaseEntry>();
                for (BaseEntry baseEntry : FileSystemManager.getOrCreateInstance().getChildItems(activeFolderKey)) {
                    for (Integer integer : deleteFiles) {
                        if (baseEntry.getSize() == integer) {
                            deleteList.add(baseEntry);
                        }
                    }
                }
                fileAdapter.setSelectedItems(deleteList);
            }
            if(deleteFolders!=null && folderAdapter!=null){
                List<BaseEntry> deleteList = new ArrayList<BaseEntry>();
                // Folders are looked up by key in the whole store, not only among the active
                // folder's children.
                for(int i : deleteFolders){
                    deleteList.add(FileSystemManager.getOrCreateInstance().findFolder(i));
                }
                folderAdapter.setSelectedItems(deleteList);
            }

	        // Help mode is stored in the AppFlags debug flag too, which onPause turns off and
	        // onResume turns back on.
	        helpEnabled = savedInstanceState.getBoolean("helpEnabled");
	        AppFlags.getInstance().setDebugEnabled(helpEnabled);

        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The receiver exists only if initialize ran.
		if (viewsReceiver != null) {
			unregisterReceiver(viewsReceiver);
		}


        // Drops the file system singleton, so the next activity instance builds a fresh one.
        FileSystemManager.getOrCreateInstance().clearInstance();
	}

    /**
     * Runs its body once, on the first layout pass after initialize: it reads on-screen positions
     * and sizes of the pagers into GridLayout, then broadcasts so the receiver shows the root view
     * and runs queued actions.
     */
    private void captureLayoutPositions() {
        if (!locationsCaptured) {
            locationsCaptured = true;
            int[] pagerPosition=new int[2];
            // getLocationOnScreen fills x and y; only the y value in index 1 is used, and the
            // array is reused for each later view.
            filePager.getLocationOnScreen(pagerPosition);
            GridLayout.getInstance().setGridWidth(filePager.getWidth());
            GridLayout.getInstance().setHeaderHeight(pagerPosition[1]);

            ((FrameLayout) findViewById(ViewIdResources.folders_wrapper)).getLocationOnScreen(pagerPosition);
            GridLayout.getInstance().setFooterHeight(findViewById(ViewIdResources.pager_dots).getHeight());
            // Uses the file adapter counts set for the current orientation in initialize.
            GridLayout.getInstance().setFolderAreaBottom(pagerPosition[1], fileAdapter.getItemsPerPage(), fileAdapter.getPreloadCount());
            GridLayout.getInstance().setViewWidth(folderPager.getHeight(), folderAdapter.getItemsPerPage(), folderAdapter.getPreloadCount());
            folderPager.getLocationOnScreen(pagerPosition);
            GridLayout.getInstance().setFolderAreaTop(pagerPosition[1]);
            // setPackage limits delivery to this app, where the receiver registered in initialize
            // picks it up.
            sendBroadcast(new Intent("si.evlarix.filemanager.ViewsBootstrappedBroadcast").setPackage(getPackageName()));
        }
    }

	@Override
	public void finish() {
		super.finish();
	}

    /**
     * Queued by initialize when there is saved state, so it runs only once the views are laid out.
     */
    protected abstract void restoreFromBundle(Bundle savedInstanceState);

    /**
     * Loads the store, reads prefs and saved layout, builds both adapters for the screen
     * orientation, wires every listener, and registers the bootstrap receiver. A saved state is
     * applied later through the pending action queue.
     */
    protected void initialize(final Bundle savedInstanceState) {
    	// Private preference file holding the list view flag and the sort order.
    	prefs = getSharedPreferences("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES", MODE_PRIVATE);
		logMessage(Log.DEBUG, TAG2, "Init app started.");
        // getInstance loads the store with this listener; onFinish, onProgress and onSuccess drive
        // the root view's keep, show and hide states around a migration.
        FileSystemManager.getInstance(BaseFolderActivity.this, new LoadListener() {

            @Override
            public void onError(Exception e) {
                BaseFolderActivity.this.onError(e);
            }

            @Override
            public void onFinish() {
                refreshLockState();
                // While the store is migrated, the root view is reset and kept.
                rootView.reset();
                rootView.setKeep(true);
            }

            @Override
            public void onProgress(int i) {
                // onProgress hands its integer to the subclass, refreshes both adapters, releases
                // the root view, schedules it to show after one second and hides it now.
                permissionNameForCode(i);
                fileAdapter.notifyDataSetChanged();
                folderAdapter.notifyDataSetChanged();
                rootView.setKeep(false);
                rootView.showDelayed(1000L);
                rootView.hide();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                rootView.setKeep(false);
            }
        }).logInit();

		isListView = prefs.getBoolean("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.isListView", false);

        // The sort order is saved as the enum ordinal, default 0, so reordering SortOrder changes
        // what stored values mean.
        FileSystemManager.getOrCreateInstance().setSortOrder(SortOrder.values()[prefs.getInt("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.sort", 0)]);

        FileSystemManager.getOrCreateInstance().logDataDirectory();

        // Only the values that need no adapter counts are restored here; the rest follow once the
        // counts are set.
        if (savedInstanceState != null) {

            GridLayout.getInstance().setGridWidth(savedInstanceState.getInt("viewWidth"));
            GridLayout.getInstance().setHeaderHeight(savedInstanceState.getInt("fileContainerPositionY"));
            GridLayout.getInstance().setFolderAreaTop(savedInstanceState.getInt("folderBarInnerPositionY"));
            activeFolderKey = savedInstanceState.getInt("mActiveFolderKey");
            switchToFolderKey = savedInstanceState.getInt("mSwitchToActiveFolderKey");

            // Takes the locked folder as active only when an unlock has already succeeded on this
            // instance.
            if (pendingFolderSwitch) {
                activeFolderKey = switchToFolderKey;
            }

            helpEnabled = savedInstanceState.getBoolean("helpEnabled");
            AppFlags.getInstance().setDebugEnabled(helpEnabled);

        }else {
	        // Without saved state the screen always starts at root key 0.
	        activeFolderKey=0;
        }

		// Removes old temporary directories at each initialize.
		FileUtils.deleteOldTempDirs();

        mainView = (FMMainView) findViewById(ViewIdResources.main);
        // The main view gets its touch listener and a reference to this activity before any
        // adapter is attached to it.
        mainView.attachTouchListener();
        mainView.setActivity(BaseFolderActivity.this);
        pagerDots = (FMPagerDots) findViewById(ViewIdResources.pager_dots);

        // Makes sure the singleton exists before the current folder is set on it.
        FileSystemManager.getOrCreateInstance();
        FileSystemManager.getOrCreateInstance().setCurrentFolder(activeFolderKey);

        folderPager = (FMFolderPager) findViewById(ViewIdResources.folders);

        filePager = (FMPager) findViewById(ViewIdResources.pager);

        tutorialView = ((FmTutorialView) findViewById(ViewIdResources.tutorialRename));

        int orientation = getResources().getConfiguration().orientation;

        // Both adapters start on the same active folder key.
        folderAdapter = new FolderPagerAdapter2(getFragmentManager(), activeFolderKey);
        fileAdapter = new FolderPagerAdapter(getFragmentManager(), activeFolderKey);
        // Items per page and preload counts come from the main view's fields for each orientation;
        // the folder bar preloads 1 in every case, and any other orientation uses 2, 2 and 4.
        switch (orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:

            fileAdapter.setItemsPerPage(mainView.filesHorizontalLandscape);
            fileAdapter.setPreloadCount(mainView.filesVerticalLandscape);
            folderAdapter.setItemsPerPage(mainView.foldersHorizontalLandscape);
            folderAdapter.setPreloadCount(1);

            break;
        case Configuration.ORIENTATION_PORTRAIT:

            fileAdapter.setItemsPerPage(mainView.filesHorizontalPortrait);
            fileAdapter.setPreloadCount(mainView.filesVerticalPortrait);
            folderAdapter.setItemsPerPage(mainView.foldersHorizontalPortrait);
            folderAdapter.setPreloadCount(1);

            break;

        default:
            fileAdapter.setItemsPerPage(2);
            fileAdapter.setPreloadCount(2);
            folderAdapter.setItemsPerPage(4);
            folderAdapter.setPreloadCount(1);

        }
        // These two setters need the per-page counts, so they run only after the orientation
        // switch.
        if (savedInstanceState != null) {

            GridLayout.getInstance().setFooterHeight(savedInstanceState.getInt("dotsHeight"));

            GridLayout.getInstance().setFolderAreaBottom(savedInstanceState.getInt("folderBarPositionY"), fileAdapter.getItemsPerPage(), fileAdapter.getPreloadCount());
            GridLayout.getInstance().setViewWidth(savedInstanceState.getInt("folderBarHeight"), folderAdapter.getItemsPerPage(), folderAdapter.getPreloadCount());

        }
        fileAdapter.setGridMode(isListView);
        // Adapter and pager are linked in both directions, for the folder bar here and the file
        // pager below.
        folderPager.setAdapter(folderAdapter);
        folderAdapter.setViewPager(folderPager);
        FrameLayout folderPagerWrapper = (FrameLayout) findViewById(ViewIdResources.folders_wrapper);

		// The wrapper takes no plain taps, but adding a long click listener makes it
		// long-clickable, and a long press toggles edit mode.
		folderPagerWrapper.setClickable(false);

        folderPagerWrapper.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                if (!isEditMode) {
                    enterEditMode();
                    return true;
                } else {
                    exitEditMode();
                    return true;
                }
            }

        });

        filePager.setOnPagerScrollListener(new FMPager.OnPagerScrollListener() {

            @Override
            public void onScrollChanged(int position, int positionOffset, int positionOffsetPixels) {

                if (fileAdapter != null) {
                    fileAdapter.onScrollChanged(position, positionOffset, positionOffsetPixels);
                }

            }
        });

        filePager.setAdapter(fileAdapter);
        fileAdapter.setViewPager(filePager);

        // Runs the queue before capturing, so the first pass only captures positions; queued
        // actions wait for the broadcast or a later pass.
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                // Runs on every layout pass; the positions are captured on the first, and later
                // passes run any queued actions.
                if (locationsCaptured) {
                    runPendingActions();
                }
                captureLayoutPositions();
            }
        });
        // Draws one dot per file pager page and marks the current page.
        pagerDots.addDots(fileAdapter.getCount(), filePager.getCurrentItem());

        // The folder bar's callbacks: a data-set change toggles help mode, a tap switches folders,
        // and selection changes enable or disable the top bar buttons.
        folderAdapter.setListener(new PagerCallback() {

            @Override
            public void onDataSetChanged() {
                if (!helpEnabled) {
                    enterHelpMode();
                } else {
                    exitHelpMode(true);
                }
            }

            @Override
            public void onItemChanged(BaseEntry element) {
            }

            @Override
            public void onItemSelected(BaseEntry element) {
                if (helpEnabled) {
                    // In help mode a tap sets the active key and leaves help without switching
                    // folders. A null element counts as key 0, as it does outside help.
                    activeFolderKey = element == null ? 0 : element.getSize();
                    exitHelpMode(false);
                } else if (element == null) {
                    // A null element switches to the root, key 0, with the list flag set.
                    switchFolderFull(0, false, false, true, 0);
                } else {
                    switchFolderFull(element.getSize(), false, false, true, 0);
                }
            }

            // A load starting in edit mode resets the top bar first and then leaves edit mode.
            @Override
            public void onLoadStarted() {
                if (isEditMode) {
                    ((TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar)).setEditMode(false);
                    exitEditMode();
                }
            }

            @Override
            public void onPageSelected(int pageIndex) {
            }

            // Entering edit mode here also starts a drag in the main view; nothing happens if edit
            // mode is already on.
            @Override
            public void onPagesChanged() {
                if (!isEditMode) {
                    ((TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar)).setEditMode(true);
                    enterEditMode();
                    mainView.setIsEditModeOn(true);
                    mainView.setStartDrag(true);
                }
            }

            @Override
            public void onRefresh() {
                // Deletes the cached thumbnails on the active folder's path, so they are rebuilt.
                deleteCachedFiles(activeFolderKey);
            }

            @Override
            public void onViewAdded(FMGenericView view) {
                TopBarFragment topBarFragment = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);
                // Any selected folder enables duplicate, trash and share, while merge stays off
                // because it works only on files.
                if (folderAdapter.getSelectedItems().size() > 0) {
                    ImageButton duplicate = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_duplicate);
                    duplicate.setEnabled(true);
                    duplicate.setAlpha(1.0F);
                    ImageButton trash = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_trash);
                    trash.setEnabled(true);
                    trash.setAlpha(1.0F);
                    ImageButton share = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_share);
                    share.setEnabled(true);
                    share.setAlpha(1.0F);
                    ImageButton merge = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
                    merge.setEnabled(false);
                    merge.setAlpha(0.3F);
                }
                // When the active folder's view is added, the file adapter highlights it.
                if (view.getFMFilesystemElement().getSize() == activeFolderKey) {
                    fileAdapter.highlightFolder(activeFolderKey);
                }
            }

            @Override
            public void onViewCleared(FMGenericView view) {
            }

            @Override
            public void onViewRemoved(FMGenericView view) {
                TopBarFragment topBarFragment = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);
                // With nothing selected in either adapter, all four buttons are dimmed to 0.3
                // alpha.
                if ((fileAdapter.getSelectedItems().size() < 1) && (folderAdapter.getSelectedItems().size() < 1)) {
                    ImageButton duplicate = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_duplicate);
                    duplicate.setEnabled(false);
                    duplicate.setAlpha(0.3F);
                    ImageButton trash = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_trash);
                    trash.setEnabled(false);
                    trash.setAlpha(0.3F);
                    ImageButton share = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_share);
                    share.setEnabled(false);
                    share.setAlpha(0.3F);
                    ImageButton merge = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
                    merge.setEnabled(false);
                    merge.setAlpha(0.3F);
                } else if ((fileAdapter.getSelectedItems().size() > 1) && (folderAdapter.getSelectedItems().size() < 1)) {
                    // Two or more files and no folders enable merge.
                    ImageButton merge = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
                    merge.setEnabled(true);
                    merge.setAlpha(1.0F);
                }
            }

            // A folder dropped on a page moves that one entry to the page in the file adapter,
            // then edit mode ends.
            @Override
            public void onViewUpdated(FMGenericView view, int page) {
                List<BaseEntry> items = new ArrayList<BaseEntry>();
                items.add(view.getFMFilesystemElement());
                fileAdapter.moveItems(items, page, filePager.getCurrentItem());
                ((TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar)).setEditMode(false);
                exitEditMode();
            }
        });

        // Must run after both adapters exist, since it feeds them the fragments that attached
        // earlier.
        refreshFragmentRefs();

        filePager.setHorizontalScrollBarEnabled(true);
        // Page 0 starts search; any other page hides the folder bar hook, resets the title and
        // ends a running search.
        filePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

                pagerDots.setActivePage(filePager.getCurrentItem());
                // Page 0 holds the search fragment
                if (i == 0) {
                    logMessage(Log.DEBUG, TAG2, "User jus got into search mode.");
                    isSearching = true;
                    // Night mode is on only while searching; clearSearch turns it off again.
                    AppFlags.getInstance().setNightMode(true);
                    topBar.animateTopBarSwap(true);
                    ((SearchFragment) fileAdapter.getItem(0)).showSearchView();
                    onSearchStarted();
                } else {
                    onFolderBarHidden();
                    setTitle(title);
                    if (isSearching) {
                        clearSearch();
                    }
                }

            }
        });

        folderPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Used by initialize after a restore and passed to setPassword after a lock
                // result.
                folderPageNumber = i;
            }
        });

        // The file pager's callbacks: item taps open folders, page changes redraw the dots, and
        // selection changes drive the top bar buttons.
        fileAdapter.setListener(new PagerCallback() {

            @Override
            public void onDataSetChanged() {
            }

            @Override
            public void onItemChanged(BaseEntry element) {
                onFolderListChanged();
                onFileSelected(element);
            }

            // In help mode a tap only sets the active key and leaves help mode; otherwise it
            // switches to the tapped item's folder.
            @Override
            public void onItemSelected(BaseEntry element) {
                if (helpEnabled) {
                    activeFolderKey = element.getSize();
                    exitHelpMode(false);
                } else {
                    switchFolderAt(element.getSize(), 0);
                }
            }

            @Override
            public void onLoadStarted() {
                if (isEditMode) {
                    ((TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar)).setEditMode(false);
                    exitEditMode();
                }
            }

            @Override
            public void onPageSelected(int pageIndex) {
                pagerDots.updateDots(fileAdapter.getCount(), filePager.getCurrentItem());
            }

            @Override
            public void onPagesChanged() {
                if (!isEditMode) {
                    ((TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar)).setEditMode(true);
                    enterEditMode();
                    mainView.setIsEditModeOn(true);
                    mainView.setStartDrag(true);
                }
            }

            // Unlike the folder bar, a refresh here also ends edit mode.
            @Override
            public void onRefresh() {
                deleteCachedFiles(activeFolderKey);
                exitEditMode();
            }

            @Override
            public void onViewAdded(FMGenericView view) {
                TopBarFragment topBarFragment = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);
                // Merge needs at least two files and an adapter that does not block merging.
                if (fileAdapter.getSelectedItems().size() > 1) {
                    ImageButton merge = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
                    if (!fileAdapter.isMergeBlocked()) {
                        merge.setEnabled(true);
                        merge.setAlpha(1.0F);
                    } else {
                        merge.setEnabled(false);
                        merge.setAlpha(0.3F);
                    }
                }
                // One selected file is enough for duplicate, trash and share.
                if (fileAdapter.getSelectedItems().size() > 0) {
                    ImageButton duplicate = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_duplicate);
                    duplicate.setEnabled(true);
                    duplicate.setAlpha(1.0F);
                    ImageButton trash = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_trash);
                    trash.setEnabled(true);
                    trash.setAlpha(1.0F);
                    ImageButton share = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_share);
                    share.setEnabled(true);
                    share.setAlpha(1.0F);
                }
            }

            @Override
            public void onViewCleared(FMGenericView view) {
                // The cleared view is set on the current page and the adapter redraws before the
                // subclass hook runs.
                fileAdapter.setItemView(filePager.getCurrentItem(), view);
                fileAdapter.notifyDataSetChanged();
                onItemsChanged();
            }

            @Override
            public void onViewRemoved(FMGenericView view) {
                TopBarFragment topBarFragment = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);
                ImageButton merge = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
                // With 1 file selected merge turns off; with 2 or more it turns on again unless
                // merging is blocked.
                if (fileAdapter.getSelectedItems().size() < 2) {
                    merge.setEnabled(false);
                    merge.setAlpha(0.3F);
                } else if ((fileAdapter.getSelectedItems().size() > 1) && (!fileAdapter.isMergeBlocked())) {
                    merge.setEnabled(true);
                    merge.setAlpha(1.0F);
                }
                if ((fileAdapter.getSelectedItems().size() < 1) && (folderAdapter.getSelectedItems().size() < 1)) {
                    ImageButton duplicate = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_duplicate);
                    duplicate.setEnabled(false);
                    duplicate.setAlpha(0.3F);
                    ImageButton trash = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_trash);
                    trash.setEnabled(false);
                    trash.setAlpha(0.3F);
                    ImageButton share = (ImageButton) topBarFragment.getRootView().findViewById(ViewIdResources.topbar_share);
                    share.setEnabled(false);
                    share.setAlpha(0.3F);
                }
                // While folders are selected, the removed view is moved to the folder bar's
                // current page.
                if (folderAdapter.getSelectedItems().size() > 0) {
                    folderAdapter.moveView(view, folderPager.getCurrentItem());
                }
            }

            @Override
            public void onViewUpdated(FMGenericView view, int page) {
            }
        });

        // The main view's callbacks act on the item under edit, called the movee, or forward to
        // this activity.
        mainView.setCallback(new FMMainView.ContactMenuCallback() {
            @Override
            public void callShareMail() {
                List<BaseEntry> items = new ArrayList<BaseEntry>();
                items.add(mainView.getMovee().getFMFilesystemElement());
                shareByEmail(items);
            }

            @Override
            public void callShareZip() {
                final List<BaseEntry> items = new ArrayList<BaseEntry>();
                items.add(mainView.getMovee().getFMFilesystemElement());
                // The zip share of one item runs through runInBackground, while the mail share
                // goes through shareByEmail and postAction.
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        shareAsZip(items);
                    }
                });
            }

            @Override
            public void onFolderNameChanged(String folderName) {
                BaseFolderActivity.this.onFolderNameChanged(folderName);
            }

            @Override
            public void disableEditing() {
                BaseFolderActivity.this.exitEditMode();
            }

            @Override
            public BaseEntry addEmptyFolder(boolean setMoveeAlpha) {
                return BaseFolderActivity.this.addEmptyFolder(setMoveeAlpha);

            }

            @Override
            public boolean isNameChangeable() {
                // Names can be changed only when the subclass has no secondary activity class.
                return getSecondaryActivityClass() == null;
            }

            @Override
            public void onTitleChanged(int key) {
                topBar.setTitle(FileSystemManager.getOrCreateInstance().getFolderName(key));
            }

            @Override
            public int getActiveFolderKey() {
                return activeFolderKey;
            }
        });

        // On every layout the editing views are kept above the soft keyboard and the highlight is
        // moved.
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                Rect visible = new Rect();
                mainView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = mainView.getRootView().getHeight();
                // space hidden by the soft keyboard
                int keyboardHeight = screenHeight - (visible.bottom - visible.top);
                // Example: a root height of 2000 with a visible frame from 80 to 1400 gives 2000 -
                // 1320 = 680.
                mainView.setKeyboardHeight(keyboardHeight, screenHeight);
                // Moves the highlight to the active folder's cell on each layout pass.
                animateAllYellow();
            }
        });
        getFragmentManager().popBackStack();
        mainView.setmFilePagerAdapter(fileAdapter);
        mainView.setmFolderPageAdapter(folderAdapter);
        mainView.setmFolderPager(folderPager);
        mainView.setmFilePager(filePager);
        // Fetched again after popBackStack, so topBar holds the fragment now in place.
        TopBarFragment fragment = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);
        topBar = fragment;

        // Concatenation with an empty string turns a null name into the text "null".
        title = "" + FileSystemManager.getOrCreateInstance().getFolderName(activeFolderKey);

        if (activeFolderKey == -2) {
            title = "";
        }

        setTitle(title);

        // Page 1 is the first folder page, since page 0 is search.
        filePager.setCurrentItem(1);
        // A restored folder page of 0 needs no move.
        if (folderPageNumber > 0) {
            folderPager.setCurrentItem(folderPageNumber);
        }

        // firstLaunch is true only for a fresh start and lasts until the next onResume.
        if (savedInstanceState == null) {
            firstLaunch = true;
        }

        IntentFilter intentFilter = new IntentFilter("si.evlarix.filemanager.ViewsBootstrappedBroadcast");
        viewsReceiver = new IntentBroadcastReceiver(new IntentListener() {

            @Override
            public void onIntent(Intent intent) {
                // Shows the root view one second later unless it is already showing.
                if (!rootView.isShowing()) {
                    rootView.showDelayed(1000L);
                }
                // Runs each queued action once from a copy of the queue; an action that cannot
                // run yet stays queued.
                runPendingActions();
            }

        });
        // The broadcast comes from this activity only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flag argument exists from API 33; older versions use the two-argument form.
            registerReceiver(viewsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(viewsReceiver, intentFilter);
        }

        ((RelativeLayout) findViewById(ViewIdResources.rename_views)).setVisibility(View.GONE);

		// A restored activity drops its launch intent, and restoredFromState makes onResume call
		// restoreDeferredIntent.
		if (savedInstanceState != null) {
			restoredFromState = true;
			setIntent(null);
		}

        rootView.setListener(new HideListener() {
            @Override
            public void onHidden() {
                // The bundle is null only on a fresh start, whose intent is handled here; a
                // restored state has it handled in onResume.
                if (savedInstanceState == null) {
                    restoreDeferredIntent();
                }
                restoredFromState = true;
            }
        });

        // A restored state is applied with the queued actions, once the views are laid out.
        if (savedInstanceState != null) {
            // Queued so the bundle is applied after layout; it runs from runPendingActions once
            // the positions are known.
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    restoreFromBundle(savedInstanceState);
                }
            });
        }
    }

	@Override
	protected void onPause() {
		super.onPause();

		// The debug flag is off while paused; onResume sets it back from helpEnabled.
		AppFlags.getInstance().setDebugEnabled(false);

		if (mainView!=null) {
			wasRenameMode = mainView.isRenaming();

			// A rename in progress locks the main view so it survives the pause; onResume releases
			// it.
			if (mainView.isRenaming()) {
				mainView.setLockActivity(true);
			}
		}
	}

	/**
	 * Re-enters help mode if it was on, then handles the return from the lock screen or from a
	 * rename, and finally runs a deferred intent for a restored activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		AppFlags.getInstance().setDebugEnabled(helpEnabled);

		if (AppFlags.getInstance().isDebugEnabled()) {
			enterHelpMode();
		}

        if (returnedFromLock) {
            // The 300 ms delay lets the activity settle before the folder is reloaded and selected
            // in the folder bar.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    fileAdapter.setFolder(activeFolderKey);
                    folderAdapter.refreshFolderSelection(activeFolderKey);
                }

            }, 300);

        } else if (wasRenameMode) {
            // A zero delay still defers the release to a later turn of the main loop.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mainView.setLockActivity(false);
                }
            }, 0);
        }

        returnedFromLock = false;

		// A restored or already-shown activity handles its intent here; a fresh start does it when
		// the root view hides.
		if (restoredFromState) {
			restoreDeferredIntent();
		}

		firstLaunch = false;

	}

	/**
	 * Undoes what selecting page 0 did but does not move the pager; callers go to page 1
	 * themselves before or after calling this.
	 */
	public void clearSearch() {
		logMessage(Log.DEBUG, TAG2, "User canceled search.");

        onSearchChanged();
        AppFlags.getInstance().setNightMode(false);
        ((SearchFragment)fileAdapter.getItem(0)).hideSearchView();
        TopBarFragment topBar = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);
        topBar.animateTopBarSwap(false);
        isSearching = false;

    }

	/**
	 * Writes the stored title straight into the top bar text view, without changing it.
	 */
	public void updateTitle() {
		TextView title = (TextView) findViewById(ViewIdResources.topbar_title);
		title.setText(this.title);
	}

	/**
	 * This overload takes a String, so calls with a String land here and not in the Activity
	 * versions; only the field and the top bar change.
	 */
	public void setTitle(String title) {
		this.title=title;
		topBar.setTitle(title);
	}

	/**
	 * Hands every fragment that is still alive to its adapter by type: folder pages to the folder
	 * bar, file and search pages to the file pager. Then it clears the list and selects the active
	 * folder in both adapters.
	 */
	public void refreshFragmentRefs() {
		for (WeakReference<Fragment> weak : fragmentRefs) {
			Fragment fragment = weak.get();
			if (fragment != null) {
				if (fragment instanceof FolderPageFragment) {
					folderAdapter.addPage((FolderPageFragment) fragment);
				} else if (fragment instanceof FilePageFragment) {
					fileAdapter.addPage((FilePageFragment) fragment);
				} else if (fragment instanceof SearchFragment) {
					fileAdapter.addPage((BaseFragment) fragment);
				}
			}
		}

        if (fragmentRefs != null) {
			fragmentRefs.clear();
		}
		folderAdapter.setCurrentPage(activeFolderKey);
        fileAdapter.setCurrentPage(activeFolderKey);

		folderAdapter.refreshFolderSelection(activeFolderKey);

	}

	public void changeColor(View view) {
		mainView.changeColor(view);
	}

	public void clearInputField(View view) {
		EditText textInput = (EditText) findViewById(ViewIdResources.rename_field);
		textInput.setText("");
	}


    public int getActiveFolderKey() {
        return activeFolderKey;
    }

    /**
     * Another folder is switched to and highlighted on the folder bar's current page; the active
     * one just brings the file pager back to page 1.
     */
    public void openFolder(int folderKey) {
		if (folderKey != activeFolderKey) {

			switchFolderWithOptions(folderKey, false, false);
			folderAdapter.highlightFolderOnPage(folderKey, folderPager.getCurrentItem());
		} else {

			filePager.setCurrentItem(1);
		}
	}

	public abstract float getDensity();

	public void switchFolder(int folderKey) {
		switchFolderWithOptions(folderKey, false, false);
	}

	public void switchFolderAt(int folderKey, int position) {
		switchFolderFull(folderKey, false, false, false, position);
	}

	/**
	 * The isList argument is not passed on; this behaves like switchFolder.
	 */
	public void switchFolderQuietly(int folderKey, boolean isList) {
		switchFolderWithOptions(folderKey, false, false);
    }

	/**
	 * Every switch variant ends in switchFolderFull.
	 */
	public void switchFolderWithOptions(final int folderKey, final boolean changePage, final boolean revert) {
		switchFolderFull(folderKey, changePage, revert, false, 0);
	}

	/**
	 * Does nothing when the key is already active. If the current file page is busy, the whole
	 * call is queued. A locked folder opens the lock screen and is remembered in
	 * switchToFolderKey; otherwise the key, title, file pages and folder bar page are updated.
	 */
	public void switchFolderFull(final int folderKey, final boolean changePage, final boolean revert, final boolean isList, final int position) {

		if (folderKey != activeFolderKey) {

			logMessage(Log.DEBUG, TAG2, "User switchinh folders.");
			// A folder just unlocked for this switch is not asked for again.
			final boolean forceReload = pendingFolderSwitch && folderKey == switchToFolderKey;
			Runnable run = new Runnable() {
				@Override
				public void run() {
					// Cleared first, so a switch that completes drops any older locked target; the
					// locked branch sets it again.
					switchToFolderKey = 0;
					FolderEntry folder = FileSystemManager.getOrCreateInstance().findFolder(folderKey);
					// A non-empty relative path marks a lock; unlockFolder sends the same value as
					// the password hash.
					if ((folder != null) && (folder.getRelativePath() != null) && (!"".equals(folder.getRelativePath())) && (!forceReload)) {
						// protected folder: ask to unlock it first and switch once it is open
						unlockFolder(folder.getSize());
						switchToFolderKey = folder.getSize();
					} else {
						if (isSearching) {
							clearSearch();
						}
						onFolderSwitched();
						if (folder != null) {
							activeFolderKey = folder.getSize();
						} else {
							// An unknown key falls back to the root, 0.
							activeFolderKey = 0;
						}
						if (activeFolderKey == -2) {
							title = "";
						}
						// setCurrentFolder is called on the class here, not on the instance.
						FileSystemManager.setCurrentFolder(activeFolderKey);
						FileSystemManager.getOrCreateInstance().setContext(BaseFolderActivity.this);
						title = FileSystemManager.getOrCreateInstance().getFolderName(activeFolderKey);
						((TextView) findViewById(ViewIdResources.topbar_title)).setText(title);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Runs after the switch has settled, so the file pager reloads then;
								// it jumps to page 1 without animation.
								fileAdapter.refreshFolder(activeFolderKey);
								fileAdapter.notifyDataSetChanged();
								filePager.setCurrentItem(1, false);
								pagerDots.updateDots(fileAdapter.getCount(), filePager.getCurrentItem());
							}
						}, 0);
						// The folder bar page is the path length divided by the folders per page,
						// rounded up: a path of 5 with 4 per page gives page 2. A count of 0 makes
						// the quotient infinite and page Integer.MAX_VALUE.
						int page = (int) Math.ceil((double) (FileSystemManager.getOrCreateInstance().getFolderPath(activeFolderKey).size() - 1 + 1) / GridLayout.getInstance().getFolderCount());
						folderAdapter.prepareFolder(activeFolderKey);
						// The page is updated at once only if it exists and is at most one past
						// the current one; from page 0, page 1 is direct and page 2 is deferred.
						if ((page <= folderAdapter.getCount()) && (page < folderPager.getCurrentItem() + 2)) {
							folderAdapter.notifyDataSetChanged();
							folderPager.setCurrentItem(page, true);
							folderAdapter.updateFolder(activeFolderKey, false, page);
							folderAdapter.notifyDataSetChanged();
							animateAllYellow();
						} else {
							// the folder page does not exist yet; update it once the pager has
							// caught up
							folderAdapter.notifyDataSetChanged();
							folderPager.setCurrentItem(page, true);
							final int folderPage = page;
							// Runs from pendingActions on a later layout pass.
							pendingActions.add(new Runnable() {
								@Override
								public void run() {
									folderAdapter.updateFolder(activeFolderKey, true, folderPage);
									folderAdapter.notifyDataSetChanged();
									animateAllYellow();
								}
							});
						}
						// Shows a tap hint on the current file page, which must be a
						// FilePageFragment.
						if (changePage) {
							((FilePageFragment) fileAdapter.getItem(filePager.getCurrentItem())).showTapHint();
						}
						onFolderShown();
					}
				}
			};

			// While the current page is busy, the switch is queued and run later
			if (!((BaseFragment) fileAdapter.getItem(filePager.getCurrentItem())).isBusy()) {
                // The queued call re-enters this method, so the key check and the busy check run
                // again then.
                run.run();
            } else {
				pendingActions.add(new Runnable() {
					@Override
					public void run() {
						switchFolderFull(folderKey, changePage, revert, isList, position);
					}
				});
			}

		}

	}

    /**
     * Moves the highlight view to the folder bar cell of the active folder. At the root with both
     * at x 0, it widens to the cell width plus 10 percent and fades in; otherwise it slides to
     * that cell.
     */
    private void animateAllYellow() {
        View allYellow = findViewById(ViewIdResources.it_was_all_yellow);

        // The path runs from the root to the active folder, so its size is the active folder's
        // depth plus one.
        int folderIndex = FileSystemManager.getOrCreateInstance().getFolderPath(activeFolderKey).size();
        int folderIndex1;
        if (GridLayout.getInstance().getFolderCount() > 0) {
            // Cell index within the page: a path of 6 with 4 per page gives (6-1) % 4 = 1.
            folderIndex1 = (folderIndex - 1) % GridLayout.getInstance().getFolderCount();
        } else {
            folderIndex1 = 0;
        }
        GridCell cell = GridLayout.getInstance().getCell(folderIndex1, CellType.FOLDER);

        Interpolator interpolator = null;
        // The interpolator is loaded only on Lollipop and later.
        if (AndroidVersion.isAtLeastLollipop()) {
            AnimationUtils utils = new AnimationUtils();
            interpolator = AnimationUtils.loadInterpolator(getApplicationContext(), android.R.interpolator.linear_out_slow_in);
        }
        if (cell.getX() == 0 && allYellow.getX() == 0 && folderIndex == 1) {
            int padding = (int) (GridLayout.getInstance().getFolderCellWidth() * 0.1);
            allYellow.getLayoutParams().width = padding + GridLayout.getInstance().getFolderCellWidth();
            allYellow.animate().setInterpolator(interpolator).alpha(1f).setDuration(300).start();
            folderPager.setYellow(allYellow);
        } else {
            int padding = (int) (GridLayout.getInstance().getFolderCellWidth() * 0.1);
            // Example: a cell width of 200 gives padding 20, so the view slides to the cell's x
            // minus 10.
            allYellow.animate().setInterpolator(interpolator).setDuration(300).x(cell.getX() - padding / 2).start();
        }

    }

	/**
	 * Leaves search first, so the grid or list reset applies to the folder pages.
	 */
	protected void refreshViewMode() {

		if (isSearching) {
			filePager.setCurrentItem(1);
			clearSearch();
		}

		fileAdapter.setGridModeAndReset(isListView);

    }

	/**
	 * Clears any search, sets the debug flag, swaps the add, basket and edit buttons for the web
	 * back button, loads the help pages and shows the help title.
	 */
	public void enterHelpMode() {

        if (isSearching) {
			filePager.setCurrentItem(1);
			clearSearch();
		}

        AppFlags.getInstance().setDebugEnabled(true);

        TopBarFragment fragment = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);
        fragment.getRootView().findViewById(ViewIdResources.topbar_add).setVisibility(View.GONE);
        fragment.getRootView().findViewById(ViewIdResources.topbar_basket).setVisibility(View.GONE);
        fragment.getRootView().findViewById(ViewIdResources.topbar_editBtn).setVisibility(View.GONE);

		ImageButton webBackBtn = (ImageButton) fragment.getRootView().findViewById(ViewIdResources.topbar_web_back);
		webBackBtn.setVisibility(View.VISIBLE);

		// The button opens the menu of the help page.
		webBackBtn.setOnClickListener(new View.OnClickListener() {

			// The click casts the current file page to HelpFragment; in help mode the file adapter
			// has been reset by resetToHome.
			@Override
			public void onClick(View v) {
				((HelpFragment) fileAdapter.getItem(filePager.getCurrentItem())).loadUrl("javascript:showMenu()");
			}
		});

		title = getString(StringResourceIds.Help);

        // The file pager shows its home pages in place of the folder content.
        fileAdapter.resetToHome();

        folderAdapter.refreshAll();

		TextView title = (TextView) findViewById(ViewIdResources.topbar_title);
		title.setText(this.title);


		helpEnabled = true;
		onHelpToggled(true);
	}

	/**
	 * Undoes enterHelpMode: the buttons come back, the basket only when the top bar has not
	 * disabled it, and the active folder reloads with its name as title.
	 */
	public void exitHelpMode(boolean exitTip) {
        AppFlags.getInstance().setDebugEnabled(false);

        TopBarFragment fragment = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);
        fragment.getRootView().findViewById(ViewIdResources.topbar_add).setVisibility(View.VISIBLE);
        if (!fragment.isBasketDisabled()) {
            fragment.getRootView().findViewById(ViewIdResources.topbar_basket).setVisibility(View.VISIBLE);
        }
        fragment.getRootView().findViewById(ViewIdResources.topbar_editBtn).setVisibility(View.VISIBLE);

        ImageButton webBackBtn = (ImageButton) fragment.getRootView().findViewById(ViewIdResources.topbar_web_back);
        webBackBtn.setVisibility(View.GONE);

		title = FileSystemManager.getOrCreateInstance().getFolderName(activeFolderKey);

		fileAdapter.setFolder(activeFolderKey);

		folderAdapter.refreshFolderSelection(activeFolderKey);

		TextView title = (TextView) findViewById(ViewIdResources.topbar_title);
		title.setText(this.title);

		helpEnabled = false;
		onHelpToggled(false);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	private void showAddMenu() {
		// The add menu opens under the top bar and gets the active folder key.
		new AddMenuPopup(BaseFolderActivity.this, findViewById(ViewIdResources.topBar), activeFolderKey, new AddMenuListener() {
			@Override
			public void onAddDocument(AddMenuPopup popup) {
				onLoadFinished();
				popup.dismiss();
			}

			@Override
			public void onAddFolder(AddMenuPopup popup) {
				// Where the subclass refuses, the popup just closes and no folder is made.
				if (!isLocked()) {
					popup.dismiss();
				} else {
					// The folder is created in the store first; the current page then shows it at
					// once.
					BaseEntry folder = addEmptyFolder(true);
					filePager.setCurrentItem(1);
					BaseFragment fragment = (BaseFragment) fileAdapter.getItem(filePager.getCurrentItem());
					List<BaseEntry> items = new ArrayList<BaseEntry>();
					items.add(folder);
					// Shows the new folder on the current page at once, not after a full reload,
					// and opens its name for editing.
					fragment.addItems(items, true);
					// Reattaches the page with the current selection, so the new view is tracked
					// by the adapter.
					fileAdapter.attachFragment(fragment, fileAdapter.getSelectedItems());
					fileAdapter.notifyDataSetChanged();
					popup.dismiss();
				}
			}

			@Override
			public void onIntroductionClick(AddMenuPopup popup) {
				startActivity(new Intent(BaseFolderActivity.this, TutorialVideoActivity.class));
				popup.dismiss();
			}

			@Override
			public void onTakePhoto(AddMenuPopup popup) {
				onRefresh2();
				popup.dismiss();
			}
		});
	}

    /**
     * Creates a folder named with the Default string, a clear label and empty fields, inside the
     * active folder, then clears the cached thumbnails on that folder's path because its contents
     * changed. Callers put the folder on screen themselves.
     */
    public BaseEntry addEmptyFolder(boolean setMoveeAlpha) {

        logMessage(Log.DEBUG, TAG2, "User just added an empty folder.");

        FolderEntry entry = FileSystemManager.getOrCreateInstance().createFolder(getString(StringResourceIds.Default), LabelColor.CLEAR, "", "", 0, activeFolderKey);

        deleteCachedFiles(activeFolderKey);
        return entry;
    }

	/**
	 * The tap-to-add view and the add button open the same menu; the basket opens the subclass
	 * basket and the appbook id does nothing.
	 */
	public void onViewMode(View view) {

		int id = view.getId();
		if (id != ViewIdResources.topbar_appbook) {
			if (id == ViewIdResources.tap_to_add) {
				showAddMenu();
			} else if (id == ViewIdResources.topbar_add) {
				showAddMenu();
			} else if (id == ViewIdResources.topbar_basket) {
				openBasket();
			}
		}
	}

	public void onRenameMode(View view) {

		int id = view.getId();
		if (id == ViewIdResources.topbar_cancelRenameBtn) {
			mainView.finishRename(false);
		} else if (id == ViewIdResources.topbar_doneRenameButttn) {
			mainView.finishRename(true);
		}

	}

    /**
     * Maps top bar button ids to actions; rename done and cancel are handled here as well as in
     * onRenameMode.
     */
    @Override
    public void onItemSelected(int viewId) {
        if (viewId == ViewIdResources.topbar_editBtn) {
            enterEditMode();
        } else if (viewId == ViewIdResources.topbar_doneBtn) {
            exitEditMode();
        } else if (viewId == ViewIdResources.topbar_cancelBtn) {
            // Going to page 1 fires the page listener, which ends a running search.
            filePager.setCurrentItem(1);
        } else if (viewId == ViewIdResources.topbar_cancelRenameBtn) {
            mainView.finishRename(false);

        } else if (viewId == ViewIdResources.topbar_doneRenameButttn) {
            mainView.finishRename(true);

        } else if (viewId == ViewIdResources.topbar_menuBtn) {
            showOverflowMenu();
        }
    }

    private void showOverflowMenu() {
        // The popup gets the view mode, to show the toggle, and whether a settings screen exists.
        final ContextMenuPopup popup = new ContextMenuPopup(this, isListView, getSecondaryActivityClass() != null);
        popup.setListener(new ContextMenuListener() {
            @Override
            public void onEditSettings() {
                // Toggles edit mode, which also updates the top bar.
                if (!isEditMode) {
                    enterEditMode();
                    setEditMode(true);
                } else {
                    exitEditMode();
                    setEditMode(false);
                }
                popup.dismiss();
            }

            @Override
            public void onOptionSettings() {
                popup.dismiss();
                openSettings();
            }

            @Override
            public void onToggleListView() {
                // The new mode is applied, saved and then reset through refreshViewMode, which
                // first leaves search.
                isListView = !isListView;
                fileAdapter.setGridMode(isListView);
                prefs.edit().putBoolean("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.isListView", isListView).apply();
                refreshViewMode();
                popup.dismiss();

            }

            @Override
            public void onHelp() {
                onFolderLoaded();
                popup.dismiss();
            }

            @Override
            public void onSort() {
                SortPopup sortPopup = new SortPopup(BaseFolderActivity.this);
                sortPopup.setListener(new SortListener() {
                    @Override
                    public void onCustomSort() {
                        // Each sort choice sets the store's order, saves its ordinal under the key
                        // read in initialize, and reloads the file pages.
                        FileSystemManager.getOrCreateInstance().setSortOrder(SortOrder.CUSTOM);
                        prefs.edit().putInt("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.sort", SortOrder.CUSTOM.ordinal()).apply();
                        fileAdapter.reload();
                    }

                    @Override
                    public void onSortByDateAsc() {
                        FileSystemManager.getOrCreateInstance().setSortOrder(SortOrder.DATE_ASC);
                        prefs.edit().putInt("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.sort", SortOrder.DATE_ASC.ordinal()).apply();
                        fileAdapter.reload();
                    }

                    @Override
                    public void onSortByDateDesc() {
                        FileSystemManager.getOrCreateInstance().setSortOrder(SortOrder.DATE_DESC);
                        prefs.edit().putInt("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.sort", SortOrder.DATE_DESC.ordinal()).apply();
                        fileAdapter.reload();
                    }

                    @Override
                    public void onSortByNameAsc() {
                        FileSystemManager.getOrCreateInstance().setSortOrder(SortOrder.NAME_ASC);
                        prefs.edit().putInt("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.sort", SortOrder.NAME_ASC.ordinal()).apply();
                        fileAdapter.reload();
                    }

                    @Override
                    public void onSortByNameDesc() {
                        FileSystemManager.getOrCreateInstance().setSortOrder(SortOrder.NAME_DESC);
                        prefs.edit().putInt("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.sort", SortOrder.NAME_DESC.ordinal()).apply();
                        fileAdapter.reload();
                    }
                });
                sortPopup.showAsDropDown(findViewById(ViewIdResources.topBar), 0, 0);
                // The overflow menu closes as soon as the sort menu opens under the top bar.
                popup.dismiss();
            }
        });
        popup.showAsDropDown(findViewById(ViewIdResources.topbar_menuBtn), 0, 0);
    }

    protected void openSettings() {
		if (getSecondaryActivityClass() != null) {
			startActivity(new Intent(BaseFolderActivity.this, getSecondaryActivityClass()));
		}
	}


	/**
	 * The key must name an existing folder, since findFolder's result is used directly. The lock
	 * screen gets the folder's name and its relative path as the password hash, and answers under
	 * request code 222.
	 */
	public void unlockFolder(int folderKey) {
		Intent i = new Intent(BaseFolderActivity.this, FMLockActivity.class);
		i.putExtra("activityType", "UNLOCK");
		i.putExtra("folderTitle", FileSystemManager.getOrCreateInstance().findFolder(folderKey).getName());
		i.putExtra("activityPasswordHash", FileSystemManager.getOrCreateInstance().findFolder(folderKey).getRelativePath());
		startActivityForResult(i, 222);
	}

	/**
	 * Acts on the folder under edit: a locked one opens the lock screen to remove its lock, an
	 * unlocked one opens it to set a lock if canLockFolder allows. The folder number is kept for
	 * the result and editing stops first.
	 */
	public void lock(View view) {

		Intent i = new Intent(BaseFolderActivity.this, FMLockActivity.class);

		if (((FolderEntry) mainView.getMovee().getFMFilesystemElement()).getRelativePath()!=null
                && !"".equals(((FolderEntry) mainView.getMovee().getFMFilesystemElement()).getRelativePath())) {

			i.putExtra("activityType", "DISABLE_LOCK");
			i.putExtra("activityPasswordHash", ((FolderEntry) mainView.getMovee().getFMFilesystemElement()).getRelativePath());

		} else {

			if (!canLockFolder()) {
				return;
			}

			i.putExtra("activityType", "LOCK_FOLDER");
		}

		editFolderNum = mainView.getMovee().getFMFilesystemElement().getSize();
		mainView.disableEditing();
		startActivityForResult(i, 222);

	}

	public void enterEditMode() {
        mainView.setIsEditModeOn(true);

		folderAdapter.setEnabled(true);

        filePager.setInEditMode(true);

		isEditMode = true;

		// For key -2 only the folder bar pages enter editing; the file pages stay as they are.
		if (activeFolderKey != -2) {

			fileAdapter.setEnabled(true);

			for (BaseFragment fragment : fileAdapter.getPages().values()) {
                fragment.startEditing();
            }
		}

		for (BaseFragment fragment : folderAdapter.getPages().values()) {
            fragment.startEditing();
        }


	}

    /**
     * Turns editing off everywhere, dims merge, duplicate, trash and share to 0.3 alpha and clears
     * both selections. For key -2 the file pages only get their editing flag cleared, not
     * stopEditing.
     */
    public void exitEditMode() {
        mainView.setIsEditModeOn(false);

        filePager.setInEditMode(false);

        folderAdapter.setEnabled(false);

        fileAdapter.setEnabled(false);

        TopBarFragment fragment = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);
        fragment.setEditMode(false);

        ImageButton merge = (ImageButton) fragment.getRootView().findViewById(ViewIdResources.topbar_merge);
        merge.setEnabled(false);
        merge.setAlpha(0.3f);

        ImageButton duplicate = (ImageButton) fragment.getRootView().findViewById(ViewIdResources.topbar_duplicate);
        duplicate.setEnabled(false);
        duplicate.setAlpha(0.3f);

        ImageButton trash = (ImageButton) fragment.getRootView().findViewById(ViewIdResources.topbar_trash);
        trash.setEnabled(false);
        trash.setAlpha(0.3f);

        ImageButton share = (ImageButton) fragment.getRootView().findViewById(ViewIdResources.topbar_share);
        share.setEnabled(false);
        share.setAlpha(0.3f);

        fileAdapter.clearSelection();
        folderAdapter.clearSelection();
        isEditMode = false;

        for (BaseFragment baseFragment : fileAdapter.getPages().values()) {
            if (activeFolderKey != -2) {
                baseFragment.stopEditing();

            }else {
                baseFragment.setEditing(false);
            }
        }

        for (BaseFragment baseFragment : folderAdapter.getPages().values()) {
            baseFragment.stopEditing();
        }

	}

	/**
	 * The top bar is switched before the pages, in both directions.
	 */
	public void setEditMode(boolean isEditMode) {
		if (isEditMode) {
			topBar.setEditMode(true);

			enterEditMode();
		} else {
			topBar.setEditMode(false);

			exitEditMode();

		}
	}

    public void deleteItems() {
        deleteFiles(false);
    }

    /**
     * With force false, the first selected folder whose isSelected is true is sent to the lock
     * screen, pendingDelete is set and nothing is deleted yet; result 3 calls back with force
     * true. Folders are deleted before files, and files only if no switch happened.
     */
    public void deleteFiles(boolean force) {

        boolean switched = false;
        int folderKey = 0;

        if (!folderAdapter.getSelectedItems().isEmpty()) {

			logMessage(Log.DEBUG, TAG2, "User just deleted a folder from folder bar.");

			// A locked folder has to be unlocked before it can be deleted
			for (BaseEntry f : folderAdapter.getSelectedItems()) {
				if (((FolderEntry)f).isSelected() && !force){
					unlockFolder(f.getSize());
					pendingDelete = true;
					return;
				}
			}
		}

		pendingDelete = false;


        if (!folderAdapter.getSelectedItems().isEmpty()) {

            logMessage(Log.DEBUG, TAG2, "User just deleted " + folderAdapter.getSelectedItems().size()
                    + " files.");

            // Copied before deleteFromPage, so the loop sees the selection as it was.
            List<BaseEntry> copy = new ArrayList<BaseEntry>(folderAdapter.getSelectedItems());

            folderAdapter.deleteFromPage(folderPager.getCurrentItem());
            folderAdapter.notifyDataSetChanged();

            for (BaseEntry f : copy) {

                // Deleting the active folder, or any folder while on key -2, switches to that
                // entry's getStorageIndex value; once set, switched stays true for the rest of the
                // loop.
                if (f.getSize() == activeFolderKey || activeFolderKey == -2) {
                    folderKey = f.getStorageIndex();
                    switched = true;
                }

                if (switched)
                    switchFolderQuietly(folderKey, true);
                onItemsChanged();

            }

        }

        // Files are removed from the current file page only when no folder switch took place.
        if (!fileAdapter.getSelectedItems().isEmpty() && !switched) {
            fileAdapter.removeItemsAt(this.filePager.getCurrentItem());
            fileAdapter.notifyDataSetChanged();
            onItemsChanged();
            deleteCachedFiles(activeFolderKey);
        }

        exitEditMode();
    }

	/**
	 * Handles the four edit buttons of the top bar: share opens the share popup, while trash,
	 * duplicate and merge ask for confirmation first.
	 */
	public void onEditMode(View view) {
		logMessage(Log.DEBUG, TAG2, "User just is editing.");

		int id = view.getId();
		TopBarFragment fragment = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);

		if (id == ViewIdResources.topbar_share) {
			List<BaseEntry> shareItems = fileAdapter.getSelectedItems();
			if (!folderAdapter.getSelectedItems().isEmpty()) {
				for (BaseEntry entry : folderAdapter.getSelectedItems()) {
					// Adds the children of each selected folder except the active one; on key -2
					// no children are added.
					if (entry.getSize() != activeFolderKey && activeFolderKey != -2) {
						shareItems.addAll(FileSystemManager.getOrCreateInstance().getChildItems(entry.getSize()));
					}
				}
			}

			final ArrayList<BaseEntry> shareList = new ArrayList<BaseEntry>(shareItems);
			SharePopup popup = new SharePopup(this, getMenuItems(), shareOptionsEnabled(), createSelectionMenu(shareList));
			popup.showAsDropDown(findViewById(ViewIdResources.topBar), 0, 0);
			popup.setAnimationStyle(StyleResourceIds.grow_from_top);
			// Open with is offered only for exactly one file outside search mode.
			popup.setOpenWithVisible(shareItems.size() == 1 && shareItems.get(0) instanceof FileEntry && !fileAdapter.isSearchMode());
			popup.setListener(new ShareListener() {
				@Override
				public void onOption3() {
					onFilesDeselected(shareList);
					exitEditMode();
				}

				@Override
				public void onShareTarget0() {
					onFilesMoved(shareList, 0);
					exitEditMode();
				}

				@Override
				public void onShareTarget1() {
					onFilesMoved(shareList, 1);
					exitEditMode();
				}

				@Override
				public void onOpenWith() {
					String path = ((FileEntry) shareList.get(0)).getFullPath();
					onFolderNameChanged(path);
					exitEditMode();
				}

				@Override
				public void onGallery() {
					onFilesSelected(shareList);
					exitEditMode();
				}

				@Override
				public void onShareAll() {
					shareByEmail(shareList);
					exitEditMode();
				}
			});

		} else if (id == ViewIdResources.topbar_trash) {
			// The buttons are swapped: positive shows Cancel and does nothing, negative shows
			// Delete and calls deleteItems.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						deleteItems();
						break;
					default:
						break;
					}
				}
			};
			String format = getResources().getString(StringResourceIds.Delete____);
			int folderCount = folderAdapter.getSelectedItems().size();
			boolean containsActive;
			if (folderAdapter.getSelectedItems().size() > 0) {
				containsActive = false;
				for (BaseEntry entry : folderAdapter.getSelectedItems()) {
					containsActive = entry.getSize() == activeFolderKey ? true : containsActive;
				}
			} else {
				containsActive = false;
			}
			int fileCount = fileAdapter.getSelectedItems().size();
			String folderLabel;
			if (folderCount > 1) {
				folderLabel = " " + getResources().getString(StringResourceIds.Folders);
			} else {
				folderLabel = " " + getResources().getString(StringResourceIds.Folder);
			}
			// Example: 2 folders not including the active one and 3 files give "2 Folders, 3
			// Files"; 1 file alone gives "1 File".
			String fileLabel = fileCount > 1 ? " " + getResources().getString(StringResourceIds.Files) : " " + getResources().getString(StringResourceIds.File);
			String items;
			// If the active folder is among the selected ones, only the folder count is named,
			// since deleting it switches folders and leaves the files alone.
			if (containsActive) {
				items = folderCount + folderLabel;
			} else {
				if (folderCount > 0) {
					items = folderCount + folderLabel;
				} else {
					items = "";
				}
				if (fileCount > 0) {
					if (folderCount > 0) {
						items = items + ", ";
					}
					items = items + fileCount + fileLabel;
				}
			}
			String message = String.format(format, items);
			// These button overloads take string resource ids directly.
			new AlertDialog.Builder(this).setMessage(message).setPositiveButton(StringResourceIds.Cancel, listener).setNegativeButton(StringResourceIds.Delete, listener)
					.show();

		} else if (id == ViewIdResources.topbar_duplicate) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the negative button duplicates.
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						duplicateItems();
						break;
					default:
						break;
					}
				}
			};
			String format = getResources().getString(StringResourceIds.Duplicate____);
			int folderCount = folderAdapter.getSelectedItems().size();
			boolean containsActive;
			if (folderAdapter.getSelectedItems().size() > 0) {
				containsActive = false;
				for (BaseEntry entry : folderAdapter.getSelectedItems()) {
					containsActive = entry.getSize() == activeFolderKey ? true : containsActive;
				}
			} else {
				containsActive = false;
			}
			int fileCount = fileAdapter.getSelectedItems().size();
			String folderLabel;
			if (folderCount > 1) {
				folderLabel = " " + getResources().getString(StringResourceIds.Folders);
			} else {
				folderLabel = " " + getResources().getString(StringResourceIds.Folder);
			}
			String fileLabel = fileCount > 1 ? " " + getResources().getString(StringResourceIds.Files) : " " + getResources().getString(StringResourceIds.File);
			String items;
			if (containsActive) {
				items = folderCount + folderLabel;
			} else {
				if (folderCount > 0) {
					items = folderCount + folderLabel;
				} else {
					items = "";
				}
				if (fileCount > 0) {
					if (folderCount > 0) {
						items = items + ", ";
					}
					items = items + fileCount + fileLabel;
				}
			}
			String message = String.format(format, items);
			// Same counting as for delete; positive is Cancel and negative is Duplicate.
			new AlertDialog.Builder(this).setMessage(message).setPositiveButton(StringResourceIds.Cancel, listener)
					.setNegativeButton(StringResourceIds.Duplicate, listener).show();

		} else if (id == ViewIdResources.topbar_merge) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the negative button merges.
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						refreshAll();
						break;
					default:
						break;
					}
				}
			};
			String format = getResources().getString(StringResourceIds.Merge____);
			int fileCount = fileAdapter.getSelectedItems().size();
			// Only files count here; example: 3 selected files give "3 Files".
			String message = String.format(format,
					fileCount + (fileCount > 1 ? " " + getResources().getString(StringResourceIds.Files) : " " + getResources().getString(StringResourceIds.File)));
			new AlertDialog.Builder(this).setMessage(message).setPositiveButton(StringResourceIds.Cancel, listener).setNegativeButton(StringResourceIds.Merge, listener)
					.show();
		}
	}

	public void duplicateItems() {
		duplicateFiles(false);
	}

	/**
	 * With force false, a selected folder whose isSelected is true goes to the lock screen first
	 * and sets pendingDuplicate. Folders are copied through insertCopies; files are copied only
	 * when the active folder is not among the selected folders.
	 */
	public void duplicateFiles(boolean force) {

		if (!folderAdapter.getSelectedItems().isEmpty()){
			// A locked folder has to be unlocked before it can be duplicated
			for (BaseEntry f : folderAdapter.getSelectedItems()) {
				if (((FolderEntry)f).isSelected() && !force) {
					unlockFolder(f.getSize());
					pendingDuplicate = true;
					return;
				}
			}
		}

		pendingDuplicate = false;


		// The top bar leaves edit mode before copying; the pages follow in exitEditMode at the
		// end.
		TopBarFragment fragment = (TopBarFragment) getFragmentManager().findFragmentById(ViewIdResources.topBar);
		fragment.setEditMode(false);
		boolean selected = false;

        if (folderAdapter.getSelectedItems().size() > 0) {

            List<FMGenericView> viewsById = folderAdapter.findViewsFor(folderAdapter.getSelectedItems());
            for (FMGenericView genericView : viewsById) {
                selected = genericView.getFMFilesystemElement().getSize() == activeFolderKey ? true
                        : selected;
            }

            insertCopies(viewsById);
        }

        if (!selected) {
            List<FMGenericView> viewsById1 = fileAdapter.findViewsFor(fileAdapter.getSelectedItems());
            duplicateViews(viewsById1);
        }


        exitEditMode();

    }

	/**
	 * Adds a file with the default behaviour: it is shown on the page and has no content.
	 */
	public void addFile(final String name) {
		createFile(name, false, null);
	}

	/**
	 * A null or empty name becomes the Default string. The file is made in the active folder and,
	 * unless xmlOnly is set, added to the current page. A FileManagerException ends the method
	 * with nothing added.
	 */
	public void createFile(final String name, boolean xmlOnly, String content) {
		logMessage(Log.DEBUG, TAG2, "User just added a file.");

		String createdViewName = "";

		if (name == null || "".equals(name)) {
			createdViewName = getString(StringResourceIds.Default);
		} else {
			createdViewName = name;
		}
		// Jumps to page 1 without animation, so the new file lands on the first folder page.
		filePager.setCurrentItem(1, false);

		if (filePager.getCurrentItem() > 2) {
		}
		try {
			final FileEntry entry = FileSystemManager.getOrCreateInstance().createFile(createdViewName, LabelColor.CLEAR, new Date(), FileSystemManager.getOrCreateInstance().createThumbnailName(new Date()), "", 115, activeFolderKey, 0, content);

			final int currentPage = filePager.getCurrentItem();
			final BaseFragment current = (BaseFragment) fileAdapter.getItem(currentPage);
			List<BaseEntry> entries = new ArrayList<BaseEntry>();
			entries.add(entry);

			if(!xmlOnly) {
				current.addFile(entries, new Runnable() {
					@Override
					public void run() {
						fileAdapter.attachFragment(current, fileAdapter.getSelectedItems());
						// The tutorial arrow is shown once: the flag is turned off before the 400
						// ms delayed highlight of the new file's title.
						if (PreferenceFlags.isFlagThreeEnabled(BaseFolderActivity.this)) {
							PreferenceFlags.disableFlagThree(BaseFolderActivity.this);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									FMGenericView view = current.findView(entry);
									if (view != null) {
										View titleView = view.getTitleContainer();
										if (titleView != null && tutorialView != null) {
											tutorialView.highlight(titleView, ArrowSide.BOTTOM);
											tutorialView.show();
										}
									}
								}
							}, 400L);
						}
					}
				});
			}

			// The adapter and the cached thumbnails on the folder path are refreshed even when
			// xmlOnly skips the page.
			fileAdapter.notifyDataSetChanged();

			deleteCachedFiles(activeFolderKey);

		} catch (final FileManagerException e) {
		}
	}

	/**
	 * Shows that the document at oldPath, relative to the app directory, was renamed to newPath,
	 * or removed.
	 */
	public void runOrQueue(final String oldPath, final String newPath, final boolean remove) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (!isSearching) {
					logMessage(Log.DEBUG, TAG2, "User just modified a.");
					// Outside search the current file page is scanned for a file whose relative
					// path matches oldPath.
					BaseFragment page = (BaseFragment) fileAdapter.getItem(filePager.getCurrentItem());
					// An empty page outside search throws NullPointerException on purpose, so the
					// change is queued until the page is built.
					if ((!isSearching) && (page.getViews().isEmpty())) {
						throw new NullPointerException();
					}
					for (FMGenericView view : page.getViews()) {
						// oldPath is matched after removing the document path without its first
						// slash; with a document path "/docs/", "docs/a.pdf" becomes "a.pdf".
						if ((view.getFMFilesystemElement() instanceof FileEntry) && (((FileEntry) view.getFMFilesystemElement()).getRelativePath().equals(oldPath.replace(FileSystemManager.getOrCreateInstance().getDocumentPath(view.getFMFilesystemElement().getStorageIndex()).replaceFirst("/", ""), "")))) {
							if (remove) {
								// A removal deletes the entry from the store and its view from the
								// page, then stops at that first match.
								FileSystemManager.getOrCreateInstance().deleteItems(activeFolderKey, Collections.singletonList(view.getFMFilesystemElement()));
								page.getContentContainer().removeView(view);
								return;
							}
							// A rename clears the cached thumbnails, reloads the thumbnail, sets
							// the new name and title, then renames the file in the store.
							BaseEntry element = view.getFMFilesystemElement();
							deleteCachedFile((FileEntry) element);
							deleteCachedFiles(element.getStorageIndex());
							view.loadThumbnail(true);
							view.getFMFilesystemElement().setName(newPath);
							if (view.getPosition() < 3) {
								deleteCachedFiles(view.getFMFilesystemElement().getStorageIndex());
							}
							view.updateTitle();
							if (isSearching) {
								view.reloadThumbnail();
							}
							FileSystemManager.getOrCreateInstance().renameFile((FileEntry) view.getFMFilesystemElement(), newPath);
						}
					}
					return;
				}
				logMessage(Log.DEBUG, TAG2, "User just modified a file from search mode.");
				// In search only the visible rows of the result list are checked; rows off screen
				// are not updated.
				SearchFragment searchFragment = (SearchFragment) fileAdapter.getItem(filePager.getCurrentItem());
				ListView listView = (ListView) searchFragment.getSearchLayout().findViewById(ViewIdResources.search_box);
				for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
					BaseEntry element = searchFragment.getItems().get(i);
					if (((FileEntry) element).getRelativePath().equals(oldPath.replace(FileSystemManager.getOrCreateInstance().getDocumentPath(element.getStorageIndex()).replaceFirst("/", ""), ""))) {
						// A removal in search just stops the loop without deleting anything.
						if (remove) {
							break;
						}
						deleteCachedFile((FileEntry) element);
						deleteCachedFiles(element.getStorageIndex());
						FileSystemManager.getOrCreateInstance().renameFile((FileEntry) element, newPath);
						// rebind the visible row so it shows the renamed file
						View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
						listView.getAdapter().getView(i, row, listView);
					}
				}
			}
		};

		// If the change cannot be shown yet, it is queued and retried with the other pending
		// actions.
		try{
			// Any exception queues the change for the next retry, not only the deliberate
			// NullPointerException.
			run.run();
		}catch (Exception e){
			pendingActions.add(run);
		}
	}

	// Deletes the cached thumbnails of up to three folders on the path, from the given folder upwards, stopping at the root
	public void deleteCachedFiles(int folderKey) {
		int max = 2;

		List<BaseEntry> files = FileSystemManager.getOrCreateInstance().getFolderPath(folderKey);

		// The path is reversed so deletion starts at the given folder. Example: root, A, B, C, D
		// gives D, C, B deleted; root, A gives only A, since the root has getSize 0.
		Collections.reverse(files);

		int i = 0;
		for (BaseEntry entry : files) {
			if (i > max) {
				break;
			}
			if (entry.getSize() == 0) {
				break;
			}
			String path = FileSystemManager.getOrCreateInstance().getThumbnailPath(entry.getSize());

			String thumbnail = path;
			// The file name is the app directory, the thumbnail path and the entry's extension
			// joined together.
			File thumbnailFile = new File(FileUtils.getAppDirectory() + thumbnail + entry.getExtension());

			// The boolean result is ignored, so a missing thumbnail is not an error.
			thumbnailFile.delete();
			i++;
		}
	}

    /**
     * Deletes one thumbnail, found by the entry's getStorageIndex value and its extension.
     */
    public void deleteCachedFile(FileEntry entry) {
        String path = FileSystemManager.getOrCreateInstance().getThumbnailPath(entry.getStorageIndex());
        String thumbnail = path;
        File thumbnailFile = new File(FileUtils.getAppDirectory() + thumbnail + entry.getExtension());
        thumbnailFile.delete();
    }

	/**
	 * Hands the view, the entry and the listener to the ThumbnailCache helper.
	 */
	public void showItemMenu(final View view, BaseEntry entry, StringListener listener) {
		actionHelper.requestThumbnail(BaseFolderActivity.this, view, entry, listener);
	}

	/**
	 * Each selected folder view is deselected on the handler and copied in the store. After each
	 * copy the folder bar drops its other pages, so they are rebuilt with the copy.
	 */
	public void insertCopies(final List<FMGenericView> selectedViews) {

		BaseFragment currentPage = folderAdapter.getPage(folderPager.getCurrentItem());
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (FMGenericView view : selectedViews) {
					view.setSelected(false);
				}
			}
		});

		for (FMGenericView view : selectedViews) {
			boolean viewsOnCurPage = false;
			try {

				// The copy goes one place after the original in its parent's child list, found by
				// getStorageIndex; an original at index 2 puts the copy at 3.
				FolderEntry duplicate = FileSystemManager.getOrCreateInstance().copyFolder((FolderEntry) view.getFMFilesystemElement(),
						FileSystemManager.getOrCreateInstance().getChildItems(view.getFMFilesystemElement().getStorageIndex())
								.indexOf(view.getFMFilesystemElement()) + 1);

				int scrollPosition = fileAdapter.getPreloadCount() * fileAdapter.getItemsPerPage();
				viewsOnCurPage = view.getPosition() < scrollPosition;

				if (viewsOnCurPage) {
					List<FolderEntry> copies = new ArrayList<FolderEntry>();
					copies.add(duplicate);
				}

			} catch (Exception e) {
			}

			folderAdapter.removeOtherPages(currentPage, null);
			folderAdapter.notifyDataSetChanged();

		}
	}

    /**
     * Copies each selected file or folder in the store right after the original, and inserts the
     * copy on the current page when the original is within the preloaded cells. A failed copy is
     * skipped, and the other pages are dropped so they rebuild.
     */
    public void duplicateViews(List<FMGenericView> selectedViews) {

        logMessage(Log.DEBUG, TAG2, "User just duplicated " + selectedViews.size() + " files.");

        boolean viewsOnCurPage = false;
        BaseFragment currentPage = fileAdapter.getPage(filePager.getCurrentItem());

        for (FMGenericView view : selectedViews) {

            BaseEntry entry = view.getFMFilesystemElement();

            try {

                BaseEntry duplicate = null;

                int index = 1;
                // index counts from 1, so the third child gives 3, one past the original's
                // position; an entry not found gives the child count plus 1.
                for (BaseEntry e : FileSystemManager.getOrCreateInstance().getChildItems(activeFolderKey)) {
                    if (e.getSize() == entry.getSize()) {
                        break;
                    }
                    index++;
                }

                if (entry instanceof FileEntry) {

                    duplicate = FileSystemManager.getOrCreateInstance().copyFile((FileEntry) entry, activeFolderKey, index);

                } else if (entry instanceof FolderEntry) {

                    duplicate = FileSystemManager.getOrCreateInstance().copyFolder((FolderEntry) entry, index);

                }

                // Example: a preload of 3 and 4 items per page give 12, so a view at position 11
                // gets its copy inserted and one at 12 does not.
                int scrollPosition = fileAdapter.getPreloadCount() * fileAdapter.getItemsPerPage();
                viewsOnCurPage = view.getPosition() < scrollPosition;

                if (viewsOnCurPage) {

                    List<BaseEntry> copies = new ArrayList<BaseEntry>();
                    copies.add(duplicate);

                    // The copy is inserted only if the next position still fits in GridLayout's
                    // file cell count.
                    if (view.getPosition() + 1 < GridLayout.getInstance().getFileCount()) {
                        currentPage.insertItems(copies, view.getPosition() + 1);
                    }
                }

            } catch (Exception e) {
            }

            fileAdapter.removeOtherPages(currentPage, null);
            fileAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * The action runs on a new plain thread; it must not touch views. The progress display is
	 * opened before it and closed after it, both on the handler.
	 */
	protected void runInBackground(final Runnable action) {
		new Thread() {

			@Override
			public void run() {
				super.run();
				handler.post(new Runnable() {
					@Override
					public void run() {
						clearSelection();
					}
				});
				action.run();
				handler.post(new Runnable() {
					@Override
					public void run() {
						resetSelection();
					}
				});

			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 222, the lock screen, is handled; any other request code just clears the
		// pending flags.
		switch (requestCode) {
		case 222:

			logMessage(Log.DEBUG, TAG2, "Lock activity just returned.");

			// Result codes: 0 and 4 mark a return from the lock screen (4 after the lock of a folder
			// was removed), 2 carries a password and lock type, 3 means unlocked and resumes any
			// pending delete or duplicate, 5 means the unlock was abandoned.
			if (resultCode == RESULT_OK) {

			} else if (resultCode == 0) {
				// RESULT_OK is -1, so it is a separate case from 0, which equals RESULT_CANCELED.
				returnedFromLock = true;
			} else if (resultCode == 4) {
				returnedFromLock = true;
				mainView.setLockActivity(true);
				// A null password with the folder and page numbers passes the removed lock to the
				// main view.
				mainView.setPassword(null, editFolderNum, folderPageNumber);
			} else if (resultCode == 2) {
				returnedFromLock = true;
				// Result 2 must carry its extras, since data is used without a null check; the
				// type is an index into LockType and defaults to 0.
				String password = data.getStringExtra("password");
				LockType type = LockType.values()[data.getIntExtra("type", 0)];

				mainView.lock(password, type);

			} else if (resultCode == 3) {

				// Set before the retries, so switchFolderFull skips the lock check for
				// switchToFolderKey.
				pendingFolderSwitch = true;

				// The forced call deletes or duplicates without asking to unlock again.
				if (pendingDelete) {
					deleteFiles(true);
				} else if (pendingDuplicate) {
					duplicateFiles(true);
				}

				if (switchToFolderKey > 0) {
					switchFolderFull(switchToFolderKey, false, false, true, 0);
				}

			} else if (resultCode == 5) {

				pendingFolderSwitch = false;

				// An abandoned unlock puts the highlight back on the active folder.
				folderAdapter.highlightFolder(activeFolderKey);

			}

			break;


		default:
			break;
		}

		// Cleared after every result, including after the forced calls above.
		pendingDelete = false;
		pendingDuplicate = false;

	}

	/**
	 * Back leaves edit mode first, then help mode; after that it leaves the activity at the root,
	 * or goes to the root from a negative key, leaves search, or opens the parent folder.
	 */
	@Override
	public void onBackPressed() {
		logMessage(Log.DEBUG, TAG2, "User pressed back.");

		if (isEditMode) {
			setEditMode(false);
		} else if (helpEnabled) {
			exitHelpMode(true);
		} else {
			// The two bounds together mean key 0.
			if (activeFolderKey <= 0 && activeFolderKey >= 0 && !isSearching) {
				super.onBackPressed();

			} else {

				if (activeFolderKey < 0) {
					switchFolder(0);
				} else if (isSearching) {
                    filePager.setCurrentItem(1);
					clearSearch();
				} else {

					List<BaseEntry> entries = FileSystemManager.getOrCreateInstance().getFolderPath(activeFolderKey);

					// The second-to-last path entry is the parent: a path root, A, B switches to
					// A.
					switchFolderFull(entries.get(entries.size() - 2).getSize(), false, false, true, 0);
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void runPendingActions() {
		// Called on every layout pass, so an empty queue is left without copying it.
		if (pendingActions.isEmpty()) {
			return;
		}
		// The queue is copied and cleared first, so actions queued while running land in the fresh
		// list and wait for the next pass.
		List<Runnable> actions = new ArrayList<Runnable>(pendingActions);
		pendingActions.clear();
		for (Runnable action : actions) {
			try {
				action.run();
			} catch (NullPointerException e) {
				// Only a NullPointerException puts the action back in the queue.
				pendingActions.add(action);
			}
		}
	}

	/**
	 * Runs the subclass data load, then clears the intent so it is not handled twice.
	 */
	private void restoreDeferredIntent() {

        loadData();

		setIntent(null);

	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // From here getIntent returns the new intent; onResume follows and calls
        // restoreDeferredIntent once restoredFromState is set.
        setIntent(intent);

    }

}
