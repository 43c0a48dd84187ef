/*
 * On click, shows the share dialog's progress dialog, then starts sharing with its current
 * shareType.
 */
package cn.renvovio.sns;

import android.view.View;

class LoadingClickListener implements View.OnClickListener {
	final ShareDialog dialog;

	LoadingClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.progressDialog.show();
		dialog.share(dialog.shareType);
	}
}
