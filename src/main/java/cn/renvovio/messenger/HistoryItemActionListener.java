/*
 * Carries out the choice from the three-item sheet for a history row: share, open or act on the
 * item by its category, or delete. The index follows the item order built in
 * HistoryItemClickListener, where index 1 is labelled from the row's category.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.ResourceItem;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetItemClick;

import java.io.File;

class HistoryItemActionListener implements OnActionSheetItemClick {

	final HistoryItemClickListener parent;
	final int position;
	final ResourceItem message;
	
	HistoryItemActionListener(HistoryItemClickListener parent,
			int position, ResourceItem message) {
		this.parent = parent;
		this.position = position;
		this.message = message;
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:
			// Share uses the list position saved when the sheet opened. That position must still
			// point at this row when the user picks an item.
			parent.fragment.shareItem(position);
			break;
		case 1:
			// Category and path must be non-null, because both are dereferenced before any
			// null-safe check. Branches run in order, so a ".vcs" path with an earlier category
			// takes that category's branch.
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
				// Any category not matched above falls back to opening the file at the path.
				FileUtil.openFile(parent.fragment.getActivity(), new File(message.path));
			}
			break;
		case 2:
			// Passes false as deleteItem's second argument, as the other history listeners do.
			parent.fragment.deleteItem(message, false);
			break;
		}
	}
}
