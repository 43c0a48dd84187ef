/*
 * Orders SharedFileBrowser items by file name, ignoring case, so a.txt sorts before B.txt; if
 * either item is null they compare equal. compare casts its raw arguments to ItemInfo.
 */
package cn.renvovio.messenger.view;

import java.util.Comparator;

class FileNameComparator implements Comparator{

	FileNameComparator(SharedFileBrowser browser) {
		this.browser=browser;
	}

	SharedFileBrowser browser;

	public int compareByName(SharedFileBrowser.ItemInfo object1, SharedFileBrowser.ItemInfo object2) {
		if(object1!=null&&object2!=null){
			return object1.file.getName().compareToIgnoreCase(object2.file.getName());
		}
		return 0;
	}

	public int compare(Object object1, Object object2) {
		return this.compareByName((SharedFileBrowser.ItemInfo)object1,(SharedFileBrowser.ItemInfo)object2);
	}
}
