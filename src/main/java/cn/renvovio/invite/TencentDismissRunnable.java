/*
 * Dismisses InviteMainActivity's progress dialog, reached through the listener's host, but only if
 * it is showing and the activity is not finishing.
 */
package cn.renvovio.invite;

class TencentDismissRunnable implements Runnable {

	final QzoneShareListener listener;

	TencentDismissRunnable(QzoneShareListener _listener) {
		listener = _listener;
	}

	@Override
	public void run() {
		if (listener.host.mainActivity.progressDialog != null
				&& listener.host.mainActivity.progressDialog.isShowing()
				&& !listener.host.mainActivity.isFinishing())
			listener.host.mainActivity.progressDialog.dismiss();
	}

}
