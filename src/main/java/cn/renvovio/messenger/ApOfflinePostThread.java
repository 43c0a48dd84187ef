/*
 * Posts a caller-built URL to the hotspot server on a background thread and logs the reply. It
 * then sends handler message 0, which ConnectHandler maps to list state 4 unless the activity is
 * busy.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;

class ApOfflinePostThread extends Thread {

    final String serverPath;

    final ConnectFriendFragmentActivity activity;

    ApOfflinePostThread(ConnectFriendFragmentActivity act, String path) {
        activity = act;
        serverPath = path;
    }

    @Override
    public void run() {
        try {
            Logger2.debug("connect_friend", "offlineAp,serverPath=" + serverPath);

            Logger2.debug("connect_friend", "---i am post my (ip) to AP webserver,re=" + HttpHelper
                    .post(serverPath));

        } catch (IllegalArgumentException e) {
            Logger2.error("connect_friend", "---e=" + e);
        } finally {
            // Runs even when the post throws, so the list state change is not skipped.
            activity.handler.sendEmptyMessage(0);
        }
    }
}
