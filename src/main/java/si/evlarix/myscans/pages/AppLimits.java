/*
 * A process-wide singleton that holds the open PDF document, an ordered list of ScanPage entries
 * and an LRU bitmap cache. openDocument loads a file and appends one entry per source page. The
 * move, insert and remove methods then edit only the list. saveDocument builds a new document on a
 * background thread, following the list order: changed pages are regenerated from the ScanPage,
 * and untouched pages are copied from the source. The result is written to a temp path and then
 * moved over the target, with progress reported to a ScrollListener. renderPage is synchronized
 * and may load a page's source file first. Bitmap tasks run on a cached thread pool.
 */
package si.evlarix.myscans.pages;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import si.evlarix.myscans.DocumentActivity;
import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscans.imaging.ScrollListener;
import si.evlarix.myscans.imaging.TextureSizeProbe;

public class AppLimits {

	final static public String LOG_TAG = AppLimits.class.getName();
	/**
	 * Computed once, when the class is initialized.
	 */
	final static public int MAX_TEXTURE_SIZE = TextureSizeProbe.maxSize();
	/** The long side, in pixels, that the camera's picture size should reach. */
	final static public int sizeTolerance = 3000;
	
	private String docPath;
	private String docName;
	private String origDocName;
	/**
	 * Replaced by loadDocument and set to null by closeDocument. The page-size, rotation and save
	 * methods need it non-null.
	 */
	Document document = new Document();
	/**
	 * Starts new threads as needed, so several bitmap tasks can run at once.
	 */
	private Executor executor = Executors.newCachedThreadPool();
	public boolean modified = false;
	public ArrayList<ScanPage> pages = new ArrayList<ScanPage>();
	LruCache<String, Bitmap> bitmapCache;

	public static AppLimits instance;

	/**
	 * Returns instance of Application state object. @synchronized method to avoid race condition
	 * */
	public static synchronized AppLimits getInstance() {
		if (instance == null) {
			instance = new AppLimits();
		}
		return instance;
	}

	/**
	 * The cache budget is one tenth of the maximum heap, in KB; sizeOf also counts in KB, so the
	 * units match. Example: a 256 MB heap gives 26214 KB.
	 */
	public AppLimits() {
		int sizeInKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 10);
		bitmapCache = new LruCache<String, Bitmap>(sizeInKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};

	}

	/**
	 * Only the page list and the names are stored. The list goes in as a Serializable, so its
	 * ScanPage elements must be serializable. The open document and the cached bitmaps are not
	 * saved.
	 */
	public void saveState (Bundle curState) {
		curState.putSerializable("docPages", pages);
		curState.putString("docPath", docPath);
		curState.putString("docName", docName);
		curState.putString("origDocName", origDocName);
	}

	public void restoreState(Bundle curState) {
		pages = (ArrayList<ScanPage>) curState.getSerializable("docPages");
		docPath = curState.getString("docPath");
		docName = curState.getString("docName");
		origDocName = curState.getString("origDocName");
	}

	/**
	 * After this, the next getInstance builds a new instance with a new cache and executor.
	 */
	public void release() {
		clear();
		instance = null;
	}

	/**
	 * Empties the model for the next document; unlike release, the instance stays the current one.
	 */
	public void clear() {
		clearBitmaps();
		pages.clear();
		// Also clears docPath, so getDocName returns null until another document is loaded.
		closeDocument();
	}

	/**
	 * Scratch list that only evictPaths fills through collectKeys and then empties.
	 */
	private ArrayList<String> keysToRemove = new ArrayList<String>();


	/**
	 * Removes every cached bitmap whose key starts with one of the paths and recycles it. A
	 * recycled bitmap can no longer be drawn, so callers must not keep references to those
	 * bitmaps.
	 */
	protected synchronized void evictPaths(ArrayList<String> paths) {
		collectKeys(paths);

		for (String key : keysToRemove) {
			Bitmap removed = bitmapCache.remove(key);
			if (removed != null && !removed.isRecycled())
				removed.recycle();
		}
		keysToRemove.clear();
	}

	private void collectKeys(ArrayList<String> paths) {
		// A snapshot gives a copy of the keys, so the scan is not disturbed by cache changes.
		Set<String> keys = bitmapCache.snapshot().keySet();
		String[] keyArray = keys.toArray(new String[keys.size()]);

		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			for (int j = 0; j < keyArray.length; j++) {
				if (keyArray[j].startsWith(path))
					keysToRemove.add(keyArray[j]);
			}
		}
	}


	/**
	 * Unlike evictPaths, this removes the bitmap without recycling it.
	 */
	public void evictBitmap(String key) {
		bitmapCache.remove(key);

	}

	/**
	 * The keys are copied first so that removing entries does not change the collection being
	 * iterated. The bitmaps are not recycled.
	 */
	public void clearBitmaps() {
		ArrayList<String> al = new ArrayList<String>();
		al.addAll(bitmapCache.snapshot().keySet());
		for(String key: al) {
			bitmapCache.remove(key);
		}
	}


	public String getDocPath() {
		return docPath;
	}

	/**
	 * Compares origDocName with docPath. origDocName must be set first, or the call throws a
	 * NullPointerException.
	 */
	public boolean isDocumentChanged() {
		return !origDocName.equals(docPath);
	}

	/**
	 * Also resets the display name to this value.
	 */
	public void setOrigDocName(String origDocName) {
		this.origDocName = origDocName;
		docName = this.origDocName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	/**
	 * Returns null while no document path is set, even if a name was set.
	 */
	public String getDocName() {
		if (docPath == null || docName == null)
			return null;
		return docName;
	}


	/**
	 * rebuildPages(false) appends one entry per page of the loaded document to whatever the list
	 * already holds.
	 */
	public void openDocument(String path) {
		loadDocument(path);
		rebuildPages(false);
	}

	private void loadDocument(String path) {
		// Returns early on a null path. It also returns early when docPath already equals path and
		// the current document passes its a() check, so repeated renders from the same source do
		// not reopen it.
		if (path == null || (document != null && document.a() && docPath != null && docPath.equals(path))) return;
		// closeDocument clears docPath, so the new path is set only after it.
		closeDocument();
		docPath = path;
		document = new Document();
		document.a(path, null);
		document.b(MediaStorage.newTempDataPath());
		if(AppFlags.debugFlag) {
			System.out.printf("Can document be modified? " + document.e() + " permisions %X", document.b());
		}
		
		
	}


	/**
	 * Returns true when the list size differs from the document's page count, which is skipped
	 * when there is no document (count -1). It also returns true when any page is modified or out
	 * of its source position. Example: pages reordered to source indices [1,0] give true at list
	 * index 0.
	 */
	public boolean hasUnsavedEdits() {
		boolean result = false;
		int docSize = documentPageCount();
		if ((pages.size() != docSize) && (docSize >= 0)) return true;
		for (int i = 0; i < pages.size(); i++) {
			ScanPage page = pages.get(i);
			if (page.isModified() || page.pageIndex != i) return true;
		}
		return result;
	}


	/**
	 * Overwrites the currently loaded file.
	 */
	public void saveDocument(final ScrollListener listener, final Bitmap signImage) {
		saveDocument(listener, docPath, signImage);
	}

	/**
	 * Returns at once. The listener is called from the "savePdf" thread, not the caller's thread.
	 */
	public void saveDocument(final ScrollListener listener, final String savePath, final Bitmap signImage) {
		Thread save = new Thread("savePdf") {
			@Override
			public void run() {
				super.run();
				DocumentActivity.log("Starting document save...");

				Document dest = new Document();
				int pageNum;
				Page page;
				com.radaee.pdf.c srcDoc = null;
				String tempPath = MediaStorage.newTempDataPath();
				long pause;

				dest.a(tempPath);
				dest.b(tempPath +"___");
				srcDoc = dest.a(document);
				// Per-page pause: 10 pages give min(50,100) = 50, 2 pages give 100, and an empty
				// list gives 0.
				pause = (pages.size() > 0) ? Math.min(500 / pages.size(), 100) : 0;
				for(int p = 0; p < pages.size(); p++) {
					ScanPage scanPage = pages.get(p);
					DocumentActivity.log("Saving page:" + p + " curr:"+ scanPage.getCurrentPath() + " orig:" + scanPage.getOrCreatePath() + " rot:" + scanPage.getRotation() + " pageNum:" + scanPage.getPageIndex());
					// A changed page is created fresh at position p with the ScanPage's size and
					// filled by writePage, and its rotation is set directly. srcDoc is passed to
					// a() and dropped first; the copy branch gets it again when it needs it.
					if(scanPage.isChanged()) {
						if(srcDoc != null) {
							srcDoc.a();
							srcDoc = null;
						}
						pageNum = p;
						dest.a(pageNum, scanPage.getWidth(), scanPage.getHeight());
						page = dest.a(pageNum);

						scanPage.writePage(dest, page);
						page.a();
						if(scanPage.rotation != 0){
							dest.b(pageNum, (int)scanPage.rotation);
						}
						if(AppFlags.debugFlag) {
							System.out.println("Created new page " + pageNum);
						}
					} else if(scanPage.hasPageIndex()) {
						pageNum = p;
						if (srcDoc == null) {
							srcDoc = dest.a(document);
						}

						dest.a(srcDoc, scanPage.pageIndex, pageNum);
						if(scanPage.rotation != 0){
							srcDoc.a();
							srcDoc = null;
							dest.b(pageNum, (int)scanPage.rotation + getPageRotation(scanPage.pageIndex));
						}
						if(AppFlags.debugFlag) {
							System.out.println("Copyed pdf page " + scanPage.pageIndex + " to position " + pageNum);
						}
					}

					listener.onScroll((float) p / (float) pages.size(), pause);

				}
				listener.onScroll(1, 1);

				if (srcDoc != null) srcDoc.a();
				dest.f();
				dest.c();
				// The optional signature image is written into the finished temp file before it is
				// moved.
				if (signImage != null)
					PdfPageUtils.writeImagePdf(tempPath, signImage);

				// The target is deleted first and the temp file is then moved into its place. The
				// path returned is only logged.
				MediaStorage.deleteFile(savePath);
				String path = MediaStorage.moveFile(tempPath, savePath);
				if(AppFlags.debugFlag) {
					System.out.println("File was saved to " + path);
				}

				listener.onScroll(pages.size());

			}
		};
		save.start();
	}

	/**
	 * -1 when no document is loaded. rebuildPages then adds nothing, and hasUnsavedEdits skips the
	 * size check.
	 */
	private int documentPageCount() {
		return document == null ? -1 : document.d();
	}


	/**
	 * pageIndex refers to the source document, not to the position in the list.
	 */
	public float getPageWidth(ScanPage info) {
		return document.b(info.pageIndex);
	}

	public float getPageHeight(ScanPage info) {
		return document.c(info.pageIndex);
	}

	public int getPageRotation(int pageNum) {
		return document.a(pageNum).b();
	}

	/**
	 * Clearing docPath makes the same-path check in loadDocument fail the next time.
	 */
	private void closeDocument() {
		if (document == null) return;
		document.c();
		document = null;
		docPath = null;
	}

	public boolean savePage(ScanPage pageInfo, int annotPageNum, String savePath) {
		return PdfPageUtils.savePageToFile(document, pageInfo.pageIndex, annotPageNum, savePath);
	}

	/**
	 * Synchronized because it may replace the shared document. A page from another source file
	 * switches the open document before rendering.
	 */
	final synchronized Bitmap renderPage(ScanPage pageInfo, float scaleX, float scaleY, int pageOffset, Bitmap.Config config) {
		loadDocument(pageInfo.sourcePath);
		return PdfPageUtils.renderPage(document, pageInfo.pageIndex, scaleX, scaleY, pageOffset, config);
	}

	/**
	 * Each request gets its own task on the cached pool, and the callback receives the result.
	 */
	PageBitmapTask startTask(BitmapRequest fetch, BitmapCallback callback) {
		PageBitmapTask task = new PageBitmapTask(this, callback);
		task.executeOnExecutor(executor, fetch);
		return task;
	}

	PageBitmapTask startTask(BitmapRequest fetch) {
		PageBitmapTask task = new PageBitmapTask(this, true);
		task.executeOnExecutor(executor, fetch);
		return task;
	}


	/**
	 * Each new entry records its source index and path. Passing true clears the list first.
	 */
	private void rebuildPages(boolean empty) {
		ScanPage pageInfo;
		if (empty) pages.clear();
		int docSize = documentPageCount();
		for (int i = 0; i < docSize; i++) {
			pageInfo = new ScanPage();
			pageInfo.pageIndex = i;
			pageInfo.sourcePath = docPath;
			pages.add(pageInfo);
		}
	}

	/**
	 * endPos is clamped and pageNum is not. The entries in between shift one step toward the old
	 * slot. Example: [A,B,C,D] with movePage(3,1) gives [A,D,B,C], and movePage(0,2) gives
	 * [B,C,A,D]. When pageNum equals endPos, the loop does not run.
	 */
	public void movePage(int pageNum, int endPos) {
		if (endPos < 0) {
			endPos = 0;
		} else if (endPos >= pages.size()) {
			endPos = pages.size() - 1;
		}

		int incr = (pageNum > endPos) ? 1 : -1;
		ScanPage pageInfo = pages.get(pageNum);
		for (int i = pageNum - incr; i != endPos - incr; i -= incr) {
			pages.set(i + incr, pages.get(i));
		}
		pages.set(endPos, pageInfo);
	}

	public void addPage(ScanPage pageInfo) {
		pages.add(pages.size(), pageInfo);
	}

	/**
	 * The empty entry is added at the end and returned for the caller to fill in.
	 */
	public ScanPage addNewPage() {
		return insertPage(pages.size());
	}

	public ScanPage insertPage(int position) {
		ScanPage pageInfo = new ScanPage();
		pages.add(position, pageInfo);
		return pageInfo;
	}

	/**
	 * The removed entry is told to clear its used names, which is not done for entries dropped by
	 * clear.
	 */
	public void removePage(int pageIndex) {
		ScanPage removed = pages.remove(pageIndex);
		removed.clearUsedNames();
	}

	/**
	 * Needs an open document, because each line reads the page sizes from it.
	 */
	public void dumpPages() {
		for (int i = 0; i < pages.size(); i++) {
			System.out.println("Page:" + pages.get(i).pageIndex + " w" + getPageWidth(pages.get(i)) + " h" + getPageHeight(pages.get(i)));
		}
	}

	public Document getDocument() {
		return document;
	}
}
