package cn.renvovio.messenger.view;

import android.view.View;

/**
 * Sends the browser's resource broadcast for the position captured at bind time.
 */
class FileShareClickListener implements View.OnClickListener {

	FileShareClickListener(SharedFileAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}

	SharedFileAdapter adapter;
	int position;

	public void onClick(View v) {
		adapter.browser.sendResourceBroadcast(position);
	}
}
