/*
 * Parses the Weibo user profile response and passes its name and avatar_large URL to a
 * SinaProfileUpdater run on the activity's UI thread.
 */
package cn.renvovio.setname;

import org.json.JSONException;
import org.json.JSONObject;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.sns.WeiboRequestLogger;

class SinaUserInfoListener extends WeiboRequestLogger {
    final NameSetActivity activity;

    SinaUserInfoListener(NameSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        try {
            JSONObject result = new JSONObject(response);
            Logger2.info("name_set", "show---onComplete---json = " + response);
            // optString yields an empty string for a missing key, so only malformed JSON reaches
            // the catch block.
            final String name = result.optString("name");
            final String headUrl = result.optString("avatar_large");
            this.activity.runOnUiThread(new SinaProfileUpdater(this, name, headUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
