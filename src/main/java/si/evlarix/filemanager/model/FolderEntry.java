/*
 * Describes one folder with a relative path, an icon name and a selection flag, which getState
 * reports in place of the base class's constant false. getFullPath joins the app directory, the
 * storage's document path and the folder's name rather than its relativePath, and exists3 checks
 * that path on disk.
 */
package si.evlarix.filemanager.model;

import java.io.File;

import si.evlarix.filemanager.utils.FileUtils;

public class FolderEntry extends BaseEntry {
    /**
     * Starts unselected, so getState returns false until setSelected(true).
     */
    private boolean selected = false;
    private String relativePath;
    private String iconName;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Leaves colour, relative path and icon name null and the storage index 0.
     */
    public FolderEntry(String name, int size) {
        this.name = name; this.size = size;
    }

    public FolderEntry(String name, int size, LabelColor color, String relativePath, String iconName) {
        this.name = name;
        this.size = size;
        this.color = color;
        this.relativePath = relativePath;
        this.iconName = iconName;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean getState() {
        return selected;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getFullPath() {
        // Like FileEntry, no separators are inserted between the parts.
        return FileUtils.getAppDirectory() +
                FileSystemManager.getOrCreateInstance().getDocumentPath(storageIndex) +
                getName();
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public boolean exists3() {
        File f = new File(getFullPath());
        return f.exists();
    }
}
