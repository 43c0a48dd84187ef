/*
 * Parses the Sina friends response into SocialFriend entries that it adds to activity.friends,
 * each with status 0. It then signals timeoutHandler with 0 when at least one user was added, and
 * with -1 when the users array is missing or empty or the JSON fails.
 */
package cn.renvovio.invite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.sns.WeiboRequestLogger;

class SinaFriendsCallback extends WeiboRequestLogger {

    final SocialFriendsActivity activity;

    SinaFriendsCallback(final SocialFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String s) {
        JSONArray userArray = null;
        Logger2.info("Tsocial", "sina friends=" + s);
        try {
            JSONObject object = new JSONObject(s);
            userArray = object.optJSONArray("users");
            // A missing "users" key makes optJSONArray return null, so length falls back to 0 and
            // the -1 path runs.
            int length = userArray == null ? 0 : userArray.length();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    // getString throws on a missing field. Friends added before the failing user
                    // stay in the list, but -1 is still sent.
                    JSONObject userObject = userArray.getJSONObject(i);
                    SocialFriend friend = new SocialFriend(activity);
                    friend.avatarUrl = userObject.getString("avatar_large");
                    friend.name = userObject.getString("name");
                    friend.screenName = userObject.getString("screen_name");
                    friend.status = 0;
                    activity.friends.add(friend);
                }
                activity.timeoutHandler.sendEmptyMessage(0);
            } else
                activity.timeoutHandler.sendEmptyMessage(-1);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.timeoutHandler.sendEmptyMessage(-1);
        }
    }
}
