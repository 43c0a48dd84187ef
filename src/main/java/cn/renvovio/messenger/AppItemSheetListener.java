/*
 * Action-sheet callback for one row of an AppFragment's app list, with the row position captured
 * at creation: sheet row 0 shares that app, row 1 launches it and row 2 uninstalls it.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.view.AndouDialog;

class AppItemSheetListener implements AndouDialog.OnActionSheetItemClick {
	final AppFragment fragment;
	final int position;

	AppItemSheetListener(AppFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:
			fragment.shareApp(position, true);
			break;

		case 1:
			// Launch and uninstall read the entry at click time and pass its label rather than the
			// position.
			AppInfo appInfo = (AppInfo) fragment.appList.get(position);
			fragment.launchApp(appInfo.label);
			break;

		case 2:
			appInfo = (AppInfo) fragment.appList.get(position);
			fragment.uninstallApp(appInfo.label);
			break;
		}
	}
}
