/*
 * Parses a Tencent friends JSON reply into SocialFriend entries appended to
 * SocialFriendsActivity.friends, then reports the outcome on the activity's timeoutHandler. It
 * sends 0 after adding friends, and -1 when data.info is missing or empty or the JSON cannot be
 * read.
 */
package cn.renvovio.invite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.sns.WeiboRequestLogger;

class TencentFriendsCallback extends WeiboRequestLogger{
	
	final SocialFriendsActivity activity;
	
	TencentFriendsCallback(SocialFriendsActivity _activity){
		activity = _activity;
	}

	@Override
	public void onComplete(String result) {
		Logger2.info("Tsocial", "tencnet friends="+result);
		try {
			JSONObject nameObj = new JSONObject(result);
			JSONObject rstObj = nameObj.getJSONObject("data");
			JSONArray infoArray = rstObj.optJSONArray("info");
			int len = infoArray == null ? 0 : infoArray.length();
			if(len == 0)
			{
				activity.timeoutHandler.sendEmptyMessage(-1);
				return;
			}
			// If a JSONException is thrown part way through, the friends added so far stay in the
			// list, but -1 is still sent.
			for(int i=0;i<len;i++)
			{
				JSONObject oneFri = infoArray.getJSONObject(i);
				SocialFriend sf = new SocialFriend(activity);
				sf.avatarUrl = oneFri.getString("head")+"/180";
				sf.name = oneFri.getString("nick");
				sf.screenName = oneFri.getString("name");
				sf.status = 0;
				activity.friends.add(sf);
			}
			activity.timeoutHandler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.timeoutHandler.sendEmptyMessage(-1);
		}
	}

}
