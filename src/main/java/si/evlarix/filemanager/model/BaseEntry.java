/*
 * Shared state for file and folder entries: name, extension, size, label colour, storage index and
 * a parent link, with plain accessors. Because the parent field is not transient, serializing an
 * entry also serializes its whole parent chain.
 */
package si.evlarix.filemanager.model;

import java.io.Serializable;

public class BaseEntry implements Serializable {
    protected String name;
    protected String extension;
    protected int size;
    protected LabelColor color;
    /**
     * Selects which storage's document path the subclasses' getFullPath methods use.
     */
    protected int storageIndex;
    protected BaseEntry parent;

    public void setParent(BaseEntry parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public LabelColor getColor() {
        return color;
    }

    public void setStorageIndex(int storageIndex) {
        this.storageIndex = storageIndex;
    }

    public int getStorageIndex() {
        return storageIndex;
    }

    public void setColor(LabelColor color) {
        this.color = color;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Whether the entry is locked; only folders can be.
     */
    public boolean getState() {
        // Constant false here; FolderEntry overrides it to report its selected flag.
        return false;
    }
}
