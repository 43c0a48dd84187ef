/*
 * On a tap, builds JSON for the video at the stored adapter position and broadcasts it as the
 * share_json extra of a RECEIVE_RES action, through the adapter's fragment's activity.
 */
package cn.renvovio.messenger;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ReceiveResClickListener implements OnClickListener {

	final int position;
	final VideoCursorAdapter adapter;
	
	ReceiveResClickListener(VideoCursorAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		String share = adapter.buildVideoJson(position);
		Intent intent = new Intent("cn.renvovio.messenger.action.RECEIVE_RES");
		intent.putExtra("share_json", share);
		adapter.fragment.getActivity().sendBroadcast(intent);
	}
}
