/*
 * Click handler that calls SocialFriendsActivity.showInviteDialog and holds only the activity
 * reference.
 */
package cn.renvovio.invite;

import android.view.View;
import android.view.View.OnClickListener;

class ShowInviteDialogListener implements OnClickListener{

	final SocialFriendsActivity activity;
	
	ShowInviteDialogListener(SocialFriendsActivity _activity){
		activity = _activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showInviteDialog();
	}

}
