/*
 * Sorts all folders before all files, with folders by name ascending and files by modification
 * date, newest first.
 */
package si.evlarix.filemanager.model;

import java.util.Comparator;

class FolderFirstDateDescComparator implements Comparator {
    final FileSystemManager owner;

    FolderFirstDateDescComparator(FileSystemManager fm) {
        owner = fm;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((BaseEntry) o1, (BaseEntry) o2);
    }

    public int compareEntries(BaseEntry left, BaseEntry right) {
        if (left instanceof FolderEntry && right instanceof FolderEntry) {
            return left.getName().compareTo(right.getName());
        } else if (left instanceof FolderEntry) {
            return -1;
        } else if (right instanceof FolderEntry) {
            return 1;
        } else {
            FileEntry leftEntry = (FileEntry) left, rightEntry = (FileEntry) right;
            // Operands are swapped compared with the ascending comparator, so newer dates sort
            // first while folders keep ascending name order.
            return rightEntry.getModified().compareTo(leftEntry.getModified());
        }
    }
}
