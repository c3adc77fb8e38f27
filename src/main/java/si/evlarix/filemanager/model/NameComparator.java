/*
 * Orders entries by name with String.compareTo, which compares character codes, so it is
 * case-sensitive and "Zebra" sorts before "apple".
 */
package si.evlarix.filemanager.model;

import java.util.Comparator;

class NameComparator implements Comparator {
    final FileSystemManager owner;

    NameComparator(FileSystemManager fm) {
        owner = fm;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((BaseEntry) o1, (BaseEntry) o2);
    }

    public int compareEntries(BaseEntry left, BaseEntry right) {
        // A null name on either side throws NullPointerException.
        return left.getName().compareTo(right.getName());
    }
}
