/*
 * Posts a caller-built URL on a background thread and logs the reply; an IllegalArgumentException
 * is logged as an error. Unlike ApOfflinePostThread, it sends no handler message, so the list
 * state is left as it is.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;

class KickSelfNotifyThread extends Thread {

    final String serverPath;

    final ConnectFriendFragmentActivity activity;

    KickSelfNotifyThread(ConnectFriendFragmentActivity act, String path) {
        activity = act;
        serverPath = path;
    }

    @Override
    public void run() {
        try {
            Logger2.debug("connect_friend", "kick someone notify myself,serverPath=" + serverPath);

            Logger2.debug("connect_friend", "---i am post my (ip) to AP webserver,re=" + HttpHelper
                    .post(serverPath));

        } catch (IllegalArgumentException e) {
            Logger2.error("connect_friend", "---e=" + e);
        }
    }
}
