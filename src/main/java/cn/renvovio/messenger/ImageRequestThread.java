/*
 * Fetches an image from the single online friend on a background thread and reports back through
 * the activity's handler.
 */
package cn.renvovio.messenger;

import android.os.Bundle;
import android.os.Message;

import cn.renvovio.messenger.model.MediaInfo;
import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;

import java.util.ArrayList;
import java.util.List;

class ImageRequestThread extends Thread {

    final ConnectFriendFragmentActivity activity;
    final String imagePath;
    final long imageId;

    ImageRequestThread(ConnectFriendFragmentActivity act, String path, long id) {
        activity = act;
        imagePath = path;
        imageId = id;
    }

    @Override
    public void run() {
        // onlineFriends is copied to a snapshot. With exactly one friend, the image is requested
        // from that friend's /waiter/image on port 6789 and message 3 carries the image id and the
        // list. Zero, or two or more, friends send message 11 instead.
        List<MediaInfo> aps = new ArrayList<MediaInfo>();

        aps.addAll(activity.onlineFriends);

        if (aps.size() == 1) {
            String url = "http://" + aps.get(0).getName() + ":6789/waiter/image";
            // The requestImage result is only logged, and message 3 is sent whatever it returned.
            Logger2.info("connect_friend", "result = " + HttpHelper.requestImage(activity, url, imagePath) + " time " + System.currentTimeMillis());

            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putLong("image_id", imageId);
            msg.setData(data);
            msg.obj = aps;
            msg.what = 3;
            activity.handler.sendMessage(msg);
        } else {
            activity.handler.sendEmptyMessage(11);
        }
    }

}
