/*
 * Parses the Tencent Weibo profile answer and stores the account name in Tencent's shared
 * preferences under NAME. It then passes the nickname and avatar URL to TencentProfileUpdater on
 * the UI thread.
 */
package cn.renvovio.setname;

import com.tencent.weibo.sdk.android.api.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.sns.WeiboRequestLogger;

class TencentUserInfoListener extends WeiboRequestLogger {
    final NameSetActivity activity;

    TencentUserInfoListener(NameSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String value) {
        Logger2.info("Tsocial", "onComplete 获取用户信息：" + value);
        JSONObject jsonObject;
        try {
            // A body without a data object throws JSONException, so nothing is saved; missing
            // fields inside it become empty strings through optString.
            jsonObject = new JSONObject(value).getJSONObject("data");
            String name = jsonObject.optString("name");
            String nick = jsonObject.optString("nick");
            String icon = jsonObject.optString("head");

            Util.saveSharePersistent(activity.context, "NAME", name);

            activity.runOnUiThread(new TencentProfileUpdater(this, nick, icon));
            Logger2.info("Tsocial", "name：" + name+"----nick="+nick);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
