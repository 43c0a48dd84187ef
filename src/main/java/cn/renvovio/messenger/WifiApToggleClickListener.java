package cn.renvovio.messenger;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import cn.renvovio.messenger.util.WifiApState;

/**
 * On a tap, shows the alert (WifiActionSheetListener) that fits the current state and the
 * hotspot; with the hotspot of a group on, goes back to idle at once.
 */
class WifiApToggleClickListener implements OnClickListener {

	final ConnectFriendFragmentActivity activity;
	
	WifiApToggleClickListener(ConnectFriendFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (ConnectFriendFragmentActivity.listState == 8) {
			// From state 8: with no SSID or the hotspot already on, go to 4 if on, else show the
			// alert for 4. With an SSID and the hotspot off, show alert 1.
			if (TextUtils.isEmpty(activity.hotspotManager.getSsid())
					|| activity.hotspotManager.isWifiApEnabled()) {
				if (activity.hotspotManager.isWifiApEnabled()) {
					activity.setListState(4);
				} else {
					activity.showAlertDialog(4);
				}
			} else {
				activity.showAlertDialog(1);
			}
		} else if (ConnectFriendFragmentActivity.listState == 16) {
			WifiApState state = activity.hotspotManager.getWifiApState();
			// In state 16, any hotspot state other than these three shows no alert.
			if (state == WifiApState.WIFI_AP_STATE_ENABLED
					|| state == WifiApState.WIFI_AP_STATE_ENABLING) {
				activity.showAlertDialog(2);
			} else if (state == WifiApState.WIFI_AP_STATE_DISABLING) {
				activity.showAlertDialog(6);
			}
		} else if (ConnectFriendFragmentActivity.listState == 32) {
			activity.showAlertDialog(3);
		}
	}
}
