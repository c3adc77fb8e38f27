/*
 * Orders entries by name in reverse of NameComparator.
 */
package si.evlarix.filemanager.model;

import java.util.Comparator;

class NameDescComparator implements Comparator {
    final FileSystemManager owner;

    NameDescComparator(FileSystemManager fm) {
        owner = fm;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((BaseEntry) o1, (BaseEntry) o2);
    }

    public int compareEntries(BaseEntry left, BaseEntry right) {
        // Swapping the operands reverses the order, so "b" sorts before "a".
        return (right.getName().compareTo(left.getName()));
    }
}
