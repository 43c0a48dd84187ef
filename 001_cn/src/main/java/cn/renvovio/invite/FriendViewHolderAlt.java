package cn.renvovio.invite;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class FriendViewHolderAlt {
	
	final SocialFriendsActivity activity;
	
	FriendViewHolderAlt(SocialFriendsActivity _activity){
		activity = _activity;
	}

	public ImageView avatarView;
	public TextView nameView;
	public Button inviteButton;

}
