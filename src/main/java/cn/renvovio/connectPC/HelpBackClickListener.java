/*
 * Closes the help screen on tap; the slide transition comes from ConnectPCHelp.finish.
 */
package cn.renvovio.connectPC;

import android.view.View;

class HelpBackClickListener implements View.OnClickListener {
	final ConnectPCHelp activity;

	HelpBackClickListener(ConnectPCHelp activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
