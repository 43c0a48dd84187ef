/*
 * Forwards a click to the ConnectedFriendsItemView's item listener with the stored position, or
 * does nothing while that listener is null.
 */
package cn.renvovio.messenger.view;

import android.view.View;

/**
 * 用于响应绑定在连接设备View上的点击事件
 *
 */
class FriendClickListener implements View.OnClickListener {

	final int position;
	final ConnectedFriendsItemView v;

	FriendClickListener(ConnectedFriendsItemView v, int pos){
		position = pos;
		this.v = v;
	}

	@Override
	public void onClick(View clkedView) {

		if (v.clickListener != null)

			v.clickListener.onItemClick(position);
	}
}
