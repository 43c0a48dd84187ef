/*
 * Starts Twitter sign-in, or opens the Twitter friend list, from a button on NameSetActivity. A
 * click needs listState 4 and a network connection; otherwise it shows the enable-network toast. A
 * platform already valid for the clicked view's id opens friends directly. Otherwise the activity
 * becomes the platform's action listener and authorize runs, leaving the result to the activity's
 * callbacks.
 */
package cn.renvovio.setname;

import android.view.View;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.twitter.Twitter;

class TwitterLoginListener implements android.view.View.OnClickListener {

    final NameSetActivity activity;

    TwitterLoginListener(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onClick(View view) {
        if (ConnectFriendFragmentActivity.listState == 4 && WifiApUtil.isNetworkConnected(activity.context)) {
            Platform platform = activity.getPlatform(view.getId());
            if (platform.isValid()) {
                activity.openFriendsWithPlatform(Twitter.NAME);
            } else {
                platform.setPlatformActionListener(activity);
                platform.authorize();
            }
        } else {
            Toast.makeText(activity.context, R.string.txt_enable_network, Toast.LENGTH_SHORT).show();
        }
    }
}
