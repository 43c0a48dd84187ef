/*
 * List adapter over the activity's friend list that also listens to scrolling. getView reuses rows
 * through a SocialFriendViewHolder kept in the view tag, loads avatars via activity.iconLoader,
 * and sets the invite button from the friend's status. A fling pauses icon loading and any other
 * scroll state resumes it. The list is held by reference, so it is the same list the caller passed
 * in.
 */
package cn.renvovio.invite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.renvovio.R;
import cn.renvovio.messenger.util.Logger2;

class SocialFriendsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    final SocialFriendsActivity activity;
    private LayoutInflater inflater;
    /**
     * Raw List of SocialFriend entries; getView casts each item, so any other element type fails
     * with ClassCastException.
     */
    private List friends;

    public SocialFriendsAdapter(final SocialFriendsActivity activity, final List friends) {
        this.activity = activity;
        this.friends = friends;
        inflater = LayoutInflater.from(activity.context);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SocialFriendViewHolder friendViewHolder = null;
        // Only a fresh row inflates the layout and looks up its child views; a recycled row gets
        // its holder back from the tag.
        if (convertView == null) {
            friendViewHolder = new SocialFriendViewHolder(activity);
            convertView = inflater.inflate(R.layout.social_item_row, null);
            friendViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.social_friend_avatar);
            friendViewHolder.nameView = (TextView) convertView.findViewById(R.id.social_friend_name);
            friendViewHolder.inviteButton = (Button) convertView.findViewById(R.id.invite_social_friend_btn);
            convertView.setTag(friendViewHolder);
        } else {
            friendViewHolder = (SocialFriendViewHolder) convertView.getTag();
        }

        SocialFriend friend = (SocialFriend) friends.get(position);
        Logger2.info("social_friends", position + ", name = " + friend.name + ",url" + friend.avatarUrl);
        activity.iconLoader.loadIcon(friendViewHolder.avatarView, friend.avatarUrl);
        // Each status branch sets the button's enabled state, drawable and text, because a
        // recycled row still shows its previous friend's button. A status outside 0 to 2 leaves
        // that old state unchanged.
        if (friend.status == 0) {// 未邀请
            friendViewHolder.inviteButton.setEnabled(true);
            friendViewHolder.inviteButton.setClickable(true);
            friendViewHolder.inviteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            friendViewHolder.inviteButton.setText(R.string.social_invite_not);
        } else if (friend.status == 1) {// 邀请中
            friendViewHolder.inviteButton.setEnabled(false);
            friendViewHolder.inviteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            friendViewHolder.inviteButton.setText(R.string.social_inviting);
        } else if (friend.status == 2) {// 已邀请
            friendViewHolder.inviteButton.setEnabled(false);
            friendViewHolder.inviteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.social_already_invite_btn, 0, 0);
            friendViewHolder.inviteButton.setText(R.string.social_invited);
        }
        friendViewHolder.nameView.setText(friend.name);
        // A new listener is set on every bind so the button acts on the friend now at this
        // position, not on the row's previous friend.
        friendViewHolder.inviteButton.setOnClickListener(new InviteFriendClickListener(this, friend));
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            activity.iconLoader.pause();
        } else {
            activity.iconLoader.resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
