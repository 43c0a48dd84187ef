/*
 * Signs this device off as the hotspot owner, on a background thread. It posts status=offline with
 * clientIP=AP to the server at the hotspot address on port 6789, then posts allclientIP=NULL to
 * each online friend's server. It then sends handler message 2, which ConnectHandler turns into a
 * delayed CloseApRunnable and a loading-dialog dismissal.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.model.MediaInfo;
import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;

import java.util.ArrayList;
import java.util.List;

class ApOfflineNotifyThread extends Thread {
    final ConnectFriendFragmentActivity activity;

    ApOfflineNotifyThread(ConnectFriendFragmentActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        try {

            String serverPath = "http://" + activity.hotspotManager.getHotspotIp() + ":6789/waiter/waitingClientIPOnAP?" + "clientIP=" + "AP" + "&status=offline";
            Logger2.debug("connect_friend", "apOffline,serverPath=" + serverPath);

            Logger2.debug("connect_friend", "---i am AP , I want to offline ,so post serverPath re = " + HttpHelper
                    .post(serverPath));

            // Friends are copied into a local list first, so the loop walks a fixed snapshot of
            // onlineFriends. With no friends, only the first post is made.
            List<MediaInfo> aps = new ArrayList<MediaInfo>();

            aps.addAll(activity.onlineFriends);

            for (MediaInfo ap : aps) {
                String path = "http://" + ap.getName() + ":6789/waiter/waitingAllIPOnWifi?allclientIP=" + "NULL";
                Logger2.debug("connect_friend", "apOffline,serverPath=" + path);

                Logger2.debug("connect_friend", "---i am AP , I want to offline ,so post serverPath re = " + HttpHelper
                        .post(path));

            }
        } catch (IllegalArgumentException e) {
            Logger2.error("connect_friend", "---e=" + e);
        } finally {

            // This is in finally, so message 2 is sent after the posts whether they succeed or an
            // exception leaves the try block.
            activity.handler.sendEmptyMessage(2);
        }
    }
}
