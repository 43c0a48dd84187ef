package cn.renvovio.messenger;

/**
 * Plain holder of one friend's id, name, signature and portrait strings. A friend's hotspot found
 * by a scan also keeps its SSID and the two parts parsed from it: the ip code and the nickname.
 */
public class FriendInfo {
    public String portrait;
    public String signature;
    public String userId;
    public String userName;
    public String ssid;
    public String ipCode;
    public String namePart;
    final ConnectFriendFragmentActivity activity;

    public FriendInfo(ConnectFriendFragmentActivity activity) {
        this.activity = activity;
    }
}
