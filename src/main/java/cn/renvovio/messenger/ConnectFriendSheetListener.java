/*
 * Action-sheet callback for one friend entry, working through the owning FriendItemClickListener's
 * activity: row 0 shows the connecting dialog and row 1 calls notifyFriendByIp, both with the
 * item's name, while row 2 passes the whole item to apKickOff.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.model.MediaInfo;
import cn.renvovio.messenger.view.AndouDialog;

class ConnectFriendSheetListener implements AndouDialog.OnActionSheetItemClick {
	final FriendItemClickListener owner;
	final MediaInfo item;

	ConnectFriendSheetListener(FriendItemClickListener owner, MediaInfo item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:
			owner.activity.showConnectingDialog(item.getName());
			break;

		case 1:
			owner.activity.notifyFriendByIp(item.getName());
			break;

		case 2:
			owner.activity.apKickOff(item);
			break;
		}
	}
}
