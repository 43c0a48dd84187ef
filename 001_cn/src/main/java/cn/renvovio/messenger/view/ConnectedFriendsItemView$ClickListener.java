package cn.renvovio.messenger.view;

/**
 * Registered through setClickListener to receive row clicks by position.
 */
public interface ConnectedFriendsItemView$ClickListener {
    void onItemClick(int position);
}
