/*
 * Caches the three child views of one friend row, so FriendsAdapter.getView can rebind a recycled
 * row without looking them up again.
 */
package cn.renvovio.invite;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class FriendViewHolder {
	
	final SocialFriendsActivity activity;
	
	FriendViewHolder(SocialFriendsActivity _activity){
		activity = _activity;
	}

	public ImageView avatarView;
	public TextView nameView;
	public Button inviteButton;

}
