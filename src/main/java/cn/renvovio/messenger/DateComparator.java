/*
 * Sorts file entries by modification time, newest first; compare casts both arguments to FileEntry
 * and hands them to compareByDate.
 */
package cn.renvovio.messenger;

import java.util.Comparator;

class DateComparator implements Comparator {
    final SDCardFragment fragment;

    DateComparator(SDCardFragment sdCardFragment) {
        fragment = sdCardFragment;
    }

    // Newer entries first
	public int compareByDate(FileEntry file1, FileEntry file2) {
        // Comparing file2 against file1 reverses the natural order: times 100 and 200 return 1, so
        // the 200 entry sorts first.
        if (file1 != null && file2 != null) {
            // A null entry compares as equal.
            return Long.valueOf(file2.modifiedTime).compareTo(Long.valueOf(file1.modifiedTime));
       	} else {
            return 0;
        }
    }

    /* compare method */
    @Override
	public int compare(Object lhs, Object rhs) {
        return compareByDate((FileEntry) lhs, (FileEntry) rhs);
    }
}
