/*
 * Orders FileEntry objects by name, ignoring case, so "alpha" sorts before "Beta"; if either entry
 * is null the pair counts as equal, returning 0.
 */
package cn.renvovio.messenger;

import java.util.Comparator;

class NameComparator implements Comparator {

    final SDCardFragment fragment;

    NameComparator(SDCardFragment sdCardFragment) {
        fragment = sdCardFragment;
    }

    public int compareByName(FileEntry file1, FileEntry file2) {
        if (file1 != null && file2 != null) {
            return file1.name.compareToIgnoreCase(file2.name);
        } else {
            return 0;
        }
    }

    /* compare method */
    public int compare(Object lhs, Object rhs) {
        // Both arguments must be FileEntry instances or null, otherwise the cast throws
        // ClassCastException.
        return compareByName((FileEntry) lhs, (FileEntry) rhs);
    }
}
