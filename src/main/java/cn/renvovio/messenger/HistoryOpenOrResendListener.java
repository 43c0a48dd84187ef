/*
 * Handles the two-item sheet for message-type history rows: index 0 acts on the item by its
 * category and index 1 deletes it. The category chain is the same as the open branch of the
 * three-item sheet.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.ResourceItem;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetItemClick;

import java.io.File;

class HistoryOpenOrResendListener implements OnActionSheetItemClick {

	
	final HistoryItemClickListener parent;
	final ResourceItem message;
	
	HistoryOpenOrResendListener(HistoryItemClickListener parent,
			ResourceItem message) {
		this.parent = parent;
		this.message = message;
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:
			// Branches are tried in order, and category and path must be non-null. The .vcs path
			// test comes before the sms test, so an sms row whose path ends in .vcs opens as a
			// calendar.
			if (message.category.equals("name_card")) {
				parent.fragment.importContacts(message.path, message.id);
			} else if (message.category.equals("vcard")) {
				parent.fragment.openVCard(message.path);
			} else if (message.category.equals("phonecall")) {
				parent.fragment.sendFileViaWifi(message.path, message.id);
			} else if (message.category.equals("vcs")
						|| message.path.endsWith(".vcs")
						|| message.path.endsWith(".VCS")) {
				parent.fragment.openVCalendar(message.path);
			} else if (message.category.equals("sms")) {
				parent.fragment.sendFileViaBluetooth(message.path, message.id);
			} else if (message.category.equals("app")) {
				CommonUtils.openPath(parent.fragment.getActivity(), message.path, parent.fragment.handler, true);
			} else if ("folder".equals(message.category)) {
				parent.fragment.sendToConnect(message.path);
			} else {
				FileUtil.openFile(parent.fragment.getActivity(), new File(message.path));
			}
			break;
		// Delete is index 1 here, while in the three-item sheet it is index 2.
		case 1:
			parent.fragment.deleteItem(message, false);
			break;
		}
	}
}
