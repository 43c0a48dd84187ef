package cn.renvovio.sns;

import cn.renvovio.R;
import android.widget.Toast;

class SharedToastRunnable implements Runnable {
	final ShareDialog dialog;

	SharedToastRunnable(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Runs once the post is done: shows the sent tip first, then dismisses the share dialog.
		Toast.makeText(dialog.context, R.string.scbkTip4, Toast.LENGTH_SHORT)
				.show();
		dialog.dismiss();
	}
}
