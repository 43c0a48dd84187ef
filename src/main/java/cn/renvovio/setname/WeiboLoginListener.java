/*
 * Handles the Sina Weibo button on NameSetActivity. With listState 4 and a network connection, an
 * invalid in-memory token shows the progress dialog and starts an SSO authorization whose result
 * SinaAuthListener handles. A valid token opens the Sina friend list with the uid and the token.
 * Otherwise the enable-network toast appears.
 */
package cn.renvovio.setname;

import android.view.View;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.sns.WeiboApi;

import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

class WeiboLoginListener implements android.view.View.OnClickListener {

    final NameSetActivity activity;

    WeiboLoginListener(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onClick(View view) {
        if (ConnectFriendFragmentActivity.listState == 4 && WifiApUtil.isNetworkConnected(activity.context)) {
            // WeiboApi.accessToken must be non-null here, since only its session validity is
            // checked.
            if (!WeiboApi.accessToken.isSessionValid()) {
                activity.progressDialog.show();
                // The handler is kept in the static WeiboApi.ssoHandler rather than a local
                // variable, so code outside this method can reach it after authorize starts.
                WeiboApi.ssoHandler = new SsoHandler(activity, WeiboApi.weibo);
                WeiboApi.ssoHandler.authorize(new SinaAuthListener(this, activity.context), null);
            } else {
                // The stored token replaces the in-memory one before its value is passed on. The
                // uid comes from prefs when this process has not signed in itself.
                WeiboApi.accessToken = AccessTokenKeeper.readAccessToken(activity.getApplicationContext());
                if (WeiboApi.userId == null) {
                    WeiboApi.userId = AppPrefs.getSinaUid(activity.context);
                }
                // userId can still be null if prefs hold no uid, because getSinaUid defaults to
                // null.
                activity.openSinaFriends(WeiboApi.userId, WeiboApi.accessToken.getToken());
            }
        } else {
            Toast.makeText(activity.context, R.string.txt_enable_network, Toast.LENGTH_SHORT).show();
        }
    }
}
