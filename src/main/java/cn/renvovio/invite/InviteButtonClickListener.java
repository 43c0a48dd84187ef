/*
 * Handles one row's invite button. It marks the button and the friend as invited straight away,
 * then asks SocialFriendsActivity to share to its platform for that friend, passing the button
 * along.
 */
package cn.renvovio.invite;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.renvovio.R;

class InviteButtonClickListener implements OnClickListener {
	
	final FriendsAdapter adapter;
	final FriendInfo friend;
	
	InviteButtonClickListener(FriendsAdapter _adapter,FriendInfo _friend){
		adapter = _adapter;
		friend = _friend;
	}

	@Override
	public void onClick(View v) {
		v.setEnabled(false);
		((Button) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		((Button) v).setText(R.string.invite_invited);
		// State 1 keeps the row showing "invited" when getView rebinds it later.
		friend.inviteState = 1;
		adapter.activity.shareToPlatform(adapter.activity.intelPlatName, friend, v);
	}

}
