/*
 * Reached through a QzoneShareListener, whose host holds both mainActivity, owner of the progress
 * dialog, and the activity used for the toast.
 */
package cn.renvovio.invite;

import android.widget.Toast;

import cn.renvovio.R;

class TencentShareFailRunnable implements Runnable {

	final QzoneShareListener listener;

	TencentShareFailRunnable(QzoneShareListener _listener) {
		listener = _listener;
	}

	@Override
	public void run() {
		// Same guarded dismiss as the error path, followed by a fixed-message toast.
		if (listener.host.mainActivity.progressDialog != null
				&& listener.host.mainActivity.progressDialog.isShowing()
				&& !listener.host.mainActivity.isFinishing())
			listener.host.mainActivity.progressDialog.dismiss();
		// The toast uses host.activity, the activity passed in for the share, rather than
		// mainActivity.
		Toast.makeText(listener.host.activity, R.string.share_failed,
				Toast.LENGTH_SHORT).show();
	}

}
