/*
 * On a tap, starts the invite screen from the connect-friend activity with a push-left-in,
 * push-up-out transition.
 */
package cn.renvovio.messenger;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.renvovio.invite.InviteMainActivity;

class OpenInviteClickListener implements OnClickListener {

	final ConnectFriendFragmentActivity activity;
	
	OpenInviteClickListener(ConnectFriendFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, InviteMainActivity.class);
		activity.startActivity(intent);
		// overridePendingTransition must come right after startActivity to replace that start's
		// default animation.
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_up_out);
	}
}
