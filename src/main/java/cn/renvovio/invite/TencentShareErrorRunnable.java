/*
 * Reports a failed Tencent share. It dismisses the main activity's progress dialog under the same
 * showing and not-finishing checks, then shows the UiError message as a toast over the host's
 * activity.
 */
package cn.renvovio.invite;

import android.widget.Toast;

import com.tencent.tauth.UiError;

class TencentShareErrorRunnable implements Runnable {

	final QzoneShareListener listener;
	final UiError error;

	TencentShareErrorRunnable(QzoneShareListener _listener, UiError _error) {
		listener = _listener;
		error = _error;
	}

	@Override
	public void run() {
		if (listener.host.mainActivity.progressDialog != null
				&& listener.host.mainActivity.progressDialog.isShowing()
				&& !listener.host.mainActivity.isFinishing())
			listener.host.mainActivity.progressDialog.dismiss();
		Toast.makeText(listener.host.activity, error.errorMessage, Toast.LENGTH_SHORT)
				.show();
	}

}
