package si.evlarix.filemanager.thumbnail;

/**
 * One child drawn into a folder's composite thumbnail: its image file and its label.
 */
public class ThumbnailItem {
	private final String path;
	private final String label;
	private final boolean folder;
	private final boolean protectedFolder;

	/**
	 * All fields are final with no setters; protectedFolder is kept as given, whatever folder
	 * says.
	 */
	public ThumbnailItem(String path, String label, boolean folder, boolean protectedFolder) {
		this.path = path;
		this.label = label;
		this.folder = folder;
		this.protectedFolder = protectedFolder;
	}

	public String getPath() {
		return path;
	}

	public String getLabel() {
		return label;
	}

	public boolean isFolder() {
		return folder;
	}

	public boolean isProtected() {
		return protectedFolder;
	}
}
