package cn.renvovio.invite;

import android.view.View;

import cn.renvovio.sns.WeiboRequestLogger;

class TencentInviteCallback extends WeiboRequestLogger {
    final View view;
    final SocialFriend friend;
    final SocialFriendsActivity activity;

    TencentInviteCallback(final SocialFriendsActivity activity, final View view, final SocialFriend friend) {
        this.activity = activity;
        this.view = view;
        this.friend = friend;
    }

    @Override
    public void onComplete(final String str) {
        // The button change is posted through runOnUiThread because it updates a view.
        activity.runOnUiThread(new TencentInvitedRunnable(this));
    }

}
