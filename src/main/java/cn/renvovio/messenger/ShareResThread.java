/*
 * Sends a share message to each online friend on a background thread. It copies the activity's
 * onlineFriends list, then posts the JSON string to every non-null friend in turn, using getName
 * as the host.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.model.MediaInfo;
import cn.renvovio.messenger.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 向在线好友发送共享资源消息
 */
class ShareResThread extends Thread {

	final ConnectFriendFragmentActivity.NeedShareResReceiver receiver;
	final String json;

	ShareResThread(ConnectFriendFragmentActivity.NeedShareResReceiver needShareResReceiver, String string) {
		super();
		receiver = needShareResReceiver;
		json = string;
	}

	@Override
	public void run() {
		// The loop walks this copy, so changes to the friends list during the network posts do not
		// affect it.
		List<MediaInfo> copy = new ArrayList<MediaInfo>();
		copy.addAll(receiver.activity.onlineFriends);
		for (MediaInfo mediaInfo : copy) {
			if (mediaInfo != null) {
				// Each post finishes before the next friend is tried, so one slow host holds up
				// the rest.
				HttpHelper.postJson("http://" + mediaInfo.getName()
						+ ":6789/waiter/shareSomethingOnMessage", json);
			}
		}
	}
}
