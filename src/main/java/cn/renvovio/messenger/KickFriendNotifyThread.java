/*
 * Tells a removed friend that it was kicked, on a background thread, by posting allclientIP=NULL
 * with status=kick to that friend's server on port 6789. The reply is only logged, an
 * IllegalArgumentException is logged as an error, and no handler message is sent.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.model.MediaInfo;
import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;

class KickFriendNotifyThread extends Thread {

    final MediaInfo client;

    final ConnectFriendFragmentActivity activity;

    KickFriendNotifyThread(ConnectFriendFragmentActivity act, MediaInfo friend) {
        activity = act;
        client = friend;
    }

    @Override
    public void run() {
        try {
            // The client's name is used as the host part of the URL.
            String path = "http://" + client.getName() + ":6789/waiter/waitingAllIPOnWifi?allclientIP=" + "NULL&status=kick";
            Logger2.debug("connect_friend", "kick someone notify the friend,serverPath=" + path);

            Logger2.debug("connect_friend", "---i am AP , I want to kick someone ,so post serverPath re = " + HttpHelper
                    .post(path));

        } catch (IllegalArgumentException e) {
            Logger2.error("connect_friend", "---e=" + e);
        }
    }
}
