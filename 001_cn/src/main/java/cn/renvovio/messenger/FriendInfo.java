package cn.renvovio.messenger;

/**
 * Plain holder of one friend's id, name, signature and portrait strings.
 */
public class FriendInfo {
    public String portrait;
    public String signature;
    public String userId;
    public String userName;
    final ConnectFriendFragmentActivity activity;

    public FriendInfo(ConnectFriendFragmentActivity activity) {
        this.activity = activity;
    }
}
