/*
 * Closes QRcodeInviteActivity on click. The transition override comes after finish, so the exit
 * uses the transparent and slip-out animations.
 */
package cn.renvovio.invite;

import android.view.View;
import android.view.View.OnClickListener;

import cn.renvovio.R;

class QRcodeCloseListener implements OnClickListener{

	final QRcodeInviteActivity activity;
	
	QRcodeCloseListener(QRcodeInviteActivity _activity){
		activity = _activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.transparent,
				R.anim.click_slip_out);
	}

}
