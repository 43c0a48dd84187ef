/*
 * Holds one friend row, filled by FriendsAdapter.parseUsers.
 */
package cn.renvovio.invite;

class FriendInfo {
	public String userId;
	public String name;
	public String description;
	public String avatarUrl;
	/**
	 * Picks the invite button's look in FriendsAdapter.getView: 0, 1 or 2.
	 */
	public int inviteState;
}
