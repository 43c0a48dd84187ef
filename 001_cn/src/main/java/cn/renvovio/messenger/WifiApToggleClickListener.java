package cn.renvovio.messenger;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import cn.renvovio.messenger.util.WifiApState;

/**
 * Advances listState on a tap. The target depends on the current state and on the hotspot.
 */
class WifiApToggleClickListener implements OnClickListener {

	final ConnectFriendFragmentActivity activity;
	
	WifiApToggleClickListener(ConnectFriendFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		if (ConnectFriendFragmentActivity.listState == 8) {
			// From state 8: with no SSID or the hotspot already on, go to 4 if on, else show the
			// alert for 4. With an SSID and the hotspot off, go to 1.
			if (TextUtils.isEmpty(activity.hotspotManager.getSsid())
					|| activity.hotspotManager.isWifiApEnabled()) {
				if (activity.hotspotManager.isWifiApEnabled()) {
					ConnectFriendFragmentActivity.setListState(activity, 4);
				} else {
					ConnectFriendFragmentActivity.showAlertDialog(
							activity, 4);
				}
			} else {
				ConnectFriendFragmentActivity.setListState(activity, 1);
			}
		} else if (ConnectFriendFragmentActivity.listState == 16) {
			WifiApState state = activity.hotspotManager.getWifiApState();
			// In state 16, any hotspot state other than these three leaves listState unchanged.
			if (state == WifiApState.WIFI_AP_STATE_ENABLED
					|| state == WifiApState.WIFI_AP_STATE_ENABLING) {
				ConnectFriendFragmentActivity.setListState(activity, 2);
			} else if (state == WifiApState.WIFI_AP_STATE_DISABLING) {
				ConnectFriendFragmentActivity.setListState(activity, 6);
			}
		} else if (ConnectFriendFragmentActivity.listState == 32) {
			ConnectFriendFragmentActivity.setListState(activity, 3);
		}
	}
}
