/*
 * Dialog button listener that finishes the web authorization activity whichever button was
 * pressed, ignoring which.
 */
package cn.renvovio.sns;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	final TencentWebAuthActivity activity;

	CloseDialogListener(TencentWebAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		this.activity.finish();
	}
}
