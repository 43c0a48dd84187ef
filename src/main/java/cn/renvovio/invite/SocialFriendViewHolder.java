package cn.renvovio.invite;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class SocialFriendViewHolder {
	
	final SocialFriendsActivity activity;
	
	SocialFriendViewHolder(SocialFriendsActivity _activity){
		activity = _activity;
	}

	public ImageView avatarView;
	public TextView nameView;
	public Button inviteButton;

}
