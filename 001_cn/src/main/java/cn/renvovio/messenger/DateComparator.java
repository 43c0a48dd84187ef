package cn.renvovio.messenger;

import java.util.Comparator;

class DateComparator implements Comparator {
    final SDCardFragment fragment;

    DateComparator(SDCardFragment sdCardFragment) {
        fragment = sdCardFragment;
    }

    // Newer entries first, compared as text
	public int compareByDate(FileEntry file1, FileEntry file2) {
        if (file1 != null && file2 != null) {
            // Text order differs from numeric order when digit counts differ, e.g. "900" is
            // greater than "1000" as text. A null entry compares as equal.
            return String.valueOf(file2.modifiedTime).compareToIgnoreCase(String.valueOf(file1.modifiedTime));
       	} else {
            return 0;
        }
    }

    /* compare method */
    @Override
	public int compare(Object obj, Object obj1) {
        return compareByDate((FileEntry) obj, (FileEntry) obj1);
    }
}
