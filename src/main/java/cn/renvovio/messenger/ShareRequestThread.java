/*
 * Posts the activity's share JSON to a friend's device over HTTP on port 6789, off the main
 * thread. A JSONException while building the JSON is logged and nothing is sent.
 */
package cn.renvovio.messenger;

import org.json.JSONException;

import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;

class ShareRequestThread extends Thread {

	final ConnectFriendFragmentActivity activity;
	final String host;
	
	ShareRequestThread(ConnectFriendFragmentActivity activity, String host) {
		super();
		this.activity = activity;
		this.host = host;
	}
	
	@Override
	public void run() {
		try {
			String share = activity.buildMagicJson();
			// host goes straight into the URL, so it must be a bare address or name with no scheme
			// or port.
			HttpHelper.postJson("http://" + host
					+ ":6789/waiter/shareSomethingOnMessage", share);
		} catch (JSONException e) {
			Logger2.error("connect_friend",
					"when get MagicJson,throws JSONException " + e);
		}
	}
	
}
