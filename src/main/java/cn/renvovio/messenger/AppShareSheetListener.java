package cn.renvovio.messenger;

import cn.renvovio.messenger.view.AndouDialog;

/**
 * Single-row sheet: row 0 calls shareApp with the captured position and true. Other rows do
 * nothing.
 */
class AppShareSheetListener implements AndouDialog.OnActionSheetItemClick {
	final AppFragment fragment;
	final int position;

	AppShareSheetListener(AppFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:
			fragment.shareApp(position, true);
			break;
		}
	}
}
