/*
 * Opens an action sheet for a tapped connected friend. The item at the tapped index is cast to
 * MediaInfo and handed, with this listener, to the sheet's item listener. Each sheet's cancel
 * button has no listener.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.model.MediaInfo;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.view.AndouDialog;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;
import cn.renvovio.messenger.view.ConnectedFriendsItemView.ClickListener;

class FriendItemClickListener implements ClickListener {

	final ConnectFriendFragmentActivity activity;
	FriendItemClickListener(ConnectFriendFragmentActivity act) {
		activity = act;
	}
	
	@Override
	public void onItemClick(int index) {
		// Taps on an empty list, or at or past the last item, are ignored.
		if (activity.connectedFriendsView.getItemCount() > 0 &&
				index < activity.connectedFriendsView.getItemCount()) {
			Object obj = activity.connectedFriendsView.getItem(index);
			MediaInfo mediaInfo = (MediaInfo)obj;
			
			Logger2.info("connect_friend", "index is " + index);
			// With the Wi-Fi hotspot on, the sheet adds a stop-receive item and
			// ConnectFriendSheetListener handles the three items.
			if (activity.hotspotManager.isWifiApEnabled()) {
				new AndouDialog(activity)
						.addTitle(R.string.operation_list)
						.addItems(new int[] { R.string.open_connect_friend, R.string.stop_send,
								R.string.stop_receive },
								new ConnectFriendSheetListener(
										FriendItemClickListener.this, mediaInfo))
						.addButtons(new int[] { R.string.cancel },
								(OnActionSheetButtonClick) null).show();
			} else {
				// With the hotspot off, only the open and stop-send items are offered, and
				// ConnectItemClickListener handles them.
				new AndouDialog(activity)
						.addTitle(R.string.operation_list)
						.addItems(new int[] { R.string.open_connect_friend, R.string.stop_send },
								new ConnectItemClickListener(
										FriendItemClickListener.this, mediaInfo))
						.addButtons(new int[] { R.string.cancel },
								(OnActionSheetButtonClick) null).show();
			}
			
		}
	}

}
