/*
 * Handles the Tencent Weibo button on NameSetActivity. With listState 4 and a network connection,
 * an unauthorized SDK shows the progress dialog and calls authorize with APP_KEY and APP_KEY_SEC
 * from the SDK config, and TencentAuthCallback handles success. An authorized SDK opens the
 * Tencent friend list at once. Otherwise the enable-network toast appears.
 */
package cn.renvovio.setname;

import android.view.View;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.sns.ShareType;

import com.tencent.weibo.sdk.android.api.util.Util;

class TencentLoginListener implements android.view.View.OnClickListener {
    final NameSetActivity activity;

    TencentLoginListener(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onClick(View view) {
        if (ConnectFriendFragmentActivity.listState == 4 && WifiApUtil.isNetworkConnected(activity.context)) {
            if (!activity.tencentWeiboSdk.isAuthorized()) {
                activity.progressDialog.show();
                // APP_KEY must parse as a long; a missing or non-numeric value makes Long.valueOf
                // throw NumberFormatException here, after the dialog is already showing.
                long l = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
                String s = Util.getConfig().getProperty("APP_KEY_SEC");
                activity.tencentWeiboSdk.authorize(l, s, new TencentAuthCallback(this, activity, activity.context));
            } else {
                activity.openFriends(ShareType.TENCENT);
            }
        } else {
            Toast.makeText(activity.context, R.string.txt_enable_network, Toast.LENGTH_SHORT).show();
        }
    }
}
