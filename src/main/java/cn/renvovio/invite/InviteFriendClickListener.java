/*
 * Handles a friend row's invite button: it puts the button into the inviting look, then passes the
 * friend to the activity's sendInvite with the current shareMedia.
 */
package cn.renvovio.invite;

import cn.renvovio.R;
import android.view.View;
import android.widget.Button;

class InviteFriendClickListener implements View.OnClickListener {
    final SocialFriendsAdapter adapter;
    final SocialFriend friend;

    InviteFriendClickListener(final SocialFriendsAdapter adapter, final SocialFriend friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        ((Button) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ((Button) v).setText(R.string.social_inviting);
        // Status 1 is the inviting state; setting it before sendInvite makes a later getView
        // redraw this row as disabled and inviting too.
        friend.status = 1;
        adapter.activity.sendInvite(adapter.activity.shareMedia, friend, v);
    }
}
