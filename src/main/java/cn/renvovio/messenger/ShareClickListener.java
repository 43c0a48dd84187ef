/*
 * Shares one audio list item by broadcasting the adapter's JSON for the fixed position under
 * share_json with the receive-resource action, sent through the fragment's activity.
 */
package cn.renvovio.messenger;

import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final AudioListAdapter adapter;
	final int position;

	ShareClickListener(AudioListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		String json = adapter.getItemJson( position );
		Intent intent = new Intent("cn.renvovio.messenger.action.RECEIVE_RES");
		intent.putExtra("share_json", json);
		adapter.fragment.getActivity().sendBroadcast(intent);
	}
}
