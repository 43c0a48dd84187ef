package cn.renvovio.messenger.view;

import android.view.View;

/**
 * Sends the browser's resource broadcast for the folder position captured at bind time.
 */
class FolderShareClickListener implements View.OnClickListener {

	FolderShareClickListener(SharedFileAdapter adapter,int position) {
        this.adapter= adapter;
		this.position = position;
	}

    SharedFileAdapter adapter;
	int position;

	public void onClick(View v) {
        adapter.browser.sendResourceBroadcast(position);
	}
}
