/*
 * When the Sina logout request completes, this callback posts ClearTokenRunnable to the activity's
 * UI thread.
 */
package cn.renvovio.invite;

import cn.renvovio.sns.WeiboRequestLogger;

class SinaLogoutCallback extends WeiboRequestLogger {

    final SocialFriendsActivity activity;

    SinaLogoutCallback(final SocialFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String s) {
        activity.runOnUiThread(new ClearTokenRunnable(this));
    }
}
