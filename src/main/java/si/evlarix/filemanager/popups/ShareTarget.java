/*
 * Pairs a label string resource id with a top icon drawable id.
 */
package si.evlarix.filemanager.popups;

public class ShareTarget {
	int textResId;
	int iconResId;

	public ShareTarget(int textResId, int iconResId) {
		this.textResId = textResId;
		this.iconResId = iconResId;
	}
}
