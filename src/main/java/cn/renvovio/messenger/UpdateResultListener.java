/*
 * Update-check callback for the About screen: status 0 opens the update agent's dialog for the
 * returned response, and every other status shows a toast saying the current version is the
 * newest.
 */
package cn.renvovio.messenger;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResultListener implements UmengUpdateListener {
	final AboutActivity activity;

	UpdateResultListener(AboutActivity activity) {
		this.activity = activity;
	}

	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		if (updateStatus == 0) {
			UmengUpdateAgent.showUpdateDialog(activity.context, updateInfo);
		} else {
			Toast.makeText(activity.context, R.string.current_version_is_the_newest, Toast.LENGTH_SHORT).show();
		}
	}
}
