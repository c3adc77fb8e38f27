/*
 * Sorts entries so that all folders come before all files; folders are ordered by name ascending
 * and files by modification date, oldest first.
 */
package si.evlarix.filemanager.model;

import java.util.Comparator;

class FolderFirstDateComparator implements Comparator {
    final FileSystemManager owner;

    FolderFirstDateComparator(FileSystemManager fm) {
        owner = fm;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator, so the casts here throw ClassCastException for anything that is not a
        // BaseEntry.
        return compareEntries((BaseEntry) o1, (BaseEntry) o2);
    }

    public int compareEntries(BaseEntry left, BaseEntry right) {
        // Example: a folder named "b", a folder named "a" and two files sort as a, b, then the
        // older file, then the newer file.
        if (left instanceof FolderEntry && right instanceof FolderEntry) {
            return left.getName().compareTo(right.getName());
        } else if (left instanceof FolderEntry) {
            return -1;
        } else if (right instanceof FolderEntry) {
            return 1;
        } else {
            // Any non-folder is cast to FileEntry, and a null modified date throws
            // NullPointerException.
            FileEntry leftEntry = (FileEntry) left, rightEntry = (FileEntry) right;
            return leftEntry.getModified().compareTo(rightEntry.getModified());
        }
    }
}
