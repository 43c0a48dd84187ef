/*
 * Row model for one social friend; SinaFriendsCallback fills it, and the adapter and
 * InviteFriendClickListener read and update its status.
 */
package cn.renvovio.invite;

class SocialFriend {

    public String avatarUrl; //头像URL

    public String name; //昵称

    public String screenName;

    public int status; // 0：未邀请，1：正在邀请，2：已经邀请

    final SocialFriendsActivity activity;

    SocialFriend(final SocialFriendsActivity activity) {
        this.activity = activity;
    }
}
