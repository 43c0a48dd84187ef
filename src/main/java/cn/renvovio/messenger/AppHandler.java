/*
 * Handler that applies an AppFragment's view updates by message.what: code 2 swaps the progress
 * view for the list and refreshes it, and code 3 redraws the list through its adapter. Every
 * message is logged first, and other codes do nothing more.
 */
package cn.renvovio.messenger;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.renvovio.messenger.util.Logger2;

class AppHandler extends Handler {
	final AppFragment fragment;

	AppHandler(AppFragment fragment) {
		this.fragment = fragment;
	}

	public void handleMessage(Message message) {
		Logger2.info("app_share", "@handleMessage " + message.what);
		switch (message.what) {
		// The progress view is hidden and the list shown before refreshList is called with 0.
		case 2:
			fragment.progressLayout.setVisibility(View.GONE);
			fragment.listLayout.setVisibility(View.VISIBLE);
			fragment.refreshList(0);
			break;

		case 3:
			// The adapter may not exist yet, in which case code 3 is skipped.
			if ((fragment.adapter != null)) {
				fragment.adapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
