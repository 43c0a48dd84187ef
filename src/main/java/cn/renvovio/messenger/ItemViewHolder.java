/*
 * Plain holder for one friend-list row's title and subtitle views and its content and action
 * layouts, tied to its FriendListAdapter.
 */
package cn.renvovio.messenger;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder {
	public LinearLayout actionLayout;
	public LinearLayout contentLayout;
	public TextView subtitleView;
	public TextView titleView;
	final FriendListAdapter owner;

	public ItemViewHolder(FriendListAdapter owner) {
		this.owner = owner;
	}
}
