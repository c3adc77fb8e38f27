/*
 * A request for one page bitmap, given as scale factors or as maximum size with optional high
 * quality. load and execute start a task on the AppLimits singleton, and toString builds a key
 * from the page and the options.
 */
package si.evlarix.myscans.pages;

public class BitmapRequest {

	ScanPage page;
	public float scaleX = 1.0f, scaleY = 1.0f;
	public boolean maxSize = false;
	public boolean highQuality = false;

	public BitmapRequest() {
	}

	public void setPage(ScanPage page) {
		this.page = page;
	}

	public ScanPage getPage() {
		return page;
	}

	/**
	 * Rotates the ScanPage itself, so every request for that page sees the change.
	 */
	public boolean rotatePage(int degrees) {
		if (page == null) return false;
		page.rotateBy(degrees);
		return true;
	}

	public int getPageIndex() {
		// -100 means no page is set.
		return (page == null) ? -100 : page.pageIndex;
	}

	public PageBitmapTask load( BitmapCallback callback ) {
		PageBitmapTask result = AppLimits.getInstance().startTask(this, callback);
		return result;
	}


	public PageBitmapTask execute() {
		PageBitmapTask result = AppLimits.getInstance().startTask(this);
		return result;
	}

	@Override
	public String toString() {
		String result = null;
		if (page == null) {
			result = scaleX + "_" + scaleY;
		} else {
			if (maxSize) {
				result = page.toString() + "_max";
				if (highQuality) result += "_quality";
			} else {
				result = page.toString() + "_" + scaleX + "_" + scaleY;
			}
		}

		return result;
	}

}
