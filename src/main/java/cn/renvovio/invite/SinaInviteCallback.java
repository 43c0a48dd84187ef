package cn.renvovio.invite;

import android.view.View;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.sns.WeiboRequestLogger;

class SinaInviteCallback extends WeiboRequestLogger
{
    final SocialFriendsActivity activity;
    final View view;
    final SocialFriend friend;

    SinaInviteCallback(final SocialFriendsActivity activity, final View view, final SocialFriend friend) {
        super();
        this.activity = activity;
        this.view = view;
        this.friend = friend;
    }

    @Override
    public void onComplete(final String str) {
        // Logs the raw response, then posts the button change through runOnUiThread because it
        // updates a view.
        Logger2.info("social_friends", "onComplete---str = " + str);
        activity.runOnUiThread(new SinaInvitedRunnable(this));
    }
}
