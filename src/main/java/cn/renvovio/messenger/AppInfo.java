/*
 * Holds one app entry's display data for an AppFragment list: the string fields start as "-1",
 * size as 0, summary empty, and the entry unselected.
 */
package cn.renvovio.messenger;

public class AppInfo {

	final AppFragment fragment;
	public boolean selected;
	public String packageName;
	public String label;
	public String iconPath;
	public String versionName;
	public int size;
	public String summary;

	public AppInfo(AppFragment fragment2) {
		fragment = fragment2;
		packageName = "-1";
		label = "-1";
		iconPath = "-1";
		versionName = "-1";
		size = 0;
		summary = "";
		selected = false;
	}

}
