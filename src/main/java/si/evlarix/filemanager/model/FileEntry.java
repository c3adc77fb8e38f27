/*
 * Describes one file by its path relative to a storage's document folder, its modification date,
 * MIME type and an index, on top of the shared entry fields. getFullPath joins the app directory,
 * the document path that the FileSystemManager singleton returns for this entry's storage index,
 * and the relative path; exists2 checks that joined path on disk.
 */
package si.evlarix.filemanager.model;

import java.io.File;
import java.util.Date;

import si.evlarix.filemanager.utils.FileUtils;

public class FileEntry extends BaseEntry {
    private String relativePath;
    private Date modified;
    private String mimeType;
    private int index;

    /**
     * Leaves every other field at its default: null path, date and MIME type, and zero size, index
     * and storage.
     */
    public FileEntry(String name) {
        this.name = name;
    }

    /**
     * Copies every field except storageIndex and parent, which stay 0 and null; the Date object is
     * shared rather than cloned, so changing it changes both entries.
     */
    public FileEntry(FileEntry from) {
        relativePath = from.relativePath;
        modified = from.modified;
        extension = from.extension;
        mimeType = from.mimeType;
        index = from.index;
        name = from.name;
        size = from.size;
        color = from.color;
    }

    public FileEntry(String name, int size, LabelColor color, String relativePath, Date modified, String extension, String mimeType, int index, int storageIndex) {
        this.name = name;
        this.size = size;
        this.color = color;
        this.relativePath = relativePath;
        this.modified = modified;
        this.extension = extension;
        this.mimeType = mimeType;
        this.index = index;
        this.storageIndex = storageIndex;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public LabelColor getColor() {
        return color;
    }

    @Override
    public void setColor(LabelColor color) {
        this.color = color;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getFullPath() {
        // Plain concatenation with no separators added, so each of the three parts must carry its
        // own slashes.
        return FileUtils.getAppDirectory() +
                FileSystemManager.getOrCreateInstance().getDocumentPath(storageIndex) +
                getRelativePath();
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public Date getModified() {
        return modified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getIndex() {
        return index;
    }

    public boolean exists2() {
        // Checks the disk at call time; nothing is cached.
        File f = new File(getFullPath());
        return f.exists();
    }
}
