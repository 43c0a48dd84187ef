/*
 * Shares a prepared bundle to Qzone and reports the result through a QzoneShareListener that holds
 * this runnable.
 */
package cn.renvovio.invite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.tauth.Tencent;

class QzoneShareRunnable implements Runnable {

	final Activity activity;
	final Bundle bundle;
	final InviteMainActivity mainActivity;

	QzoneShareRunnable(InviteMainActivity _outer,Activity _activity, Bundle _bundle) {
		mainActivity = _outer;
		activity = _activity;
		bundle = _bundle;
	}

	@Override
	public void run() {
		// Looper.prepare throws if the thread already has a looper, so this runnable must run on a
		// thread that has none.
		Looper.prepare();
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mainActivity.getApplicationContext());
		final QzoneShareListener listener = new QzoneShareListener(this);
		mTencent.shareToQzone(activity, bundle, listener);
	}

}
