/*
 * Opens ConnectPCHelp from the help icon on the PC connection screen and applies the slide-left
 * transition, the mirror of the slide-right used when closing.
 */
package cn.renvovio.connectPC;

import android.content.Intent;
import android.view.View;

import cn.renvovio.messenger.R;

class OpenHelpClickListener implements View.OnClickListener{
	final ConnectPCActivity activity;
	OpenHelpClickListener(ConnectPCActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent=new Intent(activity, ConnectPCHelp.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
}
