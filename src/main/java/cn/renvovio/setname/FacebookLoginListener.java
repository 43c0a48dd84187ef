/*
 * Starts Facebook sign-in, or opens the Facebook friend list, from a button on NameSetActivity. A
 * click needs ConnectFriendFragmentActivity.listState to equal 4 and a network connection;
 * otherwise it shows the enable-network toast. If the platform chosen by the view's id is already
 * valid, friends open directly. Otherwise the activity becomes the platform's action listener and
 * authorize runs, leaving the result to the activity's callbacks.
 */
package cn.renvovio.setname;

import android.view.View;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;

class FacebookLoginListener implements android.view.View.OnClickListener {

    final NameSetActivity activity;

    FacebookLoginListener(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onClick(View view) {
        if (ConnectFriendFragmentActivity.listState == 4 && WifiApUtil.isNetworkConnected(activity.context)) {
            Platform platform = activity.getPlatform(view.getId());
            if (platform.isValid()) {
                activity.openFriendsWithPlatform(Facebook.NAME);
            } else {
                // The listener is registered before authorize so the activity receives the result
                // of this authorization.
                platform.setPlatformActionListener(activity);
                platform.authorize();
            }
        } else {
            Toast.makeText(activity.context, R.string.txt_enable_network, Toast.LENGTH_SHORT).show();
        }
    }
}
