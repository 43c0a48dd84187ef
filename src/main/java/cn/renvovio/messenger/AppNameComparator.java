/*
 * Orders AppInfo entries by package name, ignoring case, for sorting the app list.
 */
package cn.renvovio.messenger;

import java.util.Comparator;

class AppNameComparator implements Comparator {
    final AppFragment fragment;
    AppNameComparator(AppFragment appFragment) {
        this.fragment= appFragment;
    }
    public int compareByName(AppInfo pkg1, AppInfo pkg2) {
        // If either entry is null the pair is reported as equal by returning 0.
        if (pkg1 != null && pkg2 != null) { return pkg1.packageName.compareToIgnoreCase(pkg2.packageName); }
        return 0;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareByName((AppInfo) lhs, (AppInfo) rhs);
    }
}
