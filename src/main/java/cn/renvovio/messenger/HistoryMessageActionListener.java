/*
 * Handles the delete-only history sheet: index 0, its sole item, deletes the row with false as
 * deleteItem's second argument, and any other index does nothing.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.ResourceItem;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetItemClick;

class HistoryMessageActionListener implements OnActionSheetItemClick {

	final HistoryItemClickListener parent;
	final ResourceItem message;
	
	HistoryMessageActionListener(HistoryItemClickListener parent,
			ResourceItem message) {
		this.parent = parent;
		this.message = message;
	}

	@Override
	public void onItemClick(int index) {
		switch(index) {
		case 0:
			parent.fragment.deleteItem(message, false);
			break;
		}
	}
}
