/*
 * Handles the QQ user-info callback. It takes a nickname and an avatar URL from the JSON response
 * and hands them to a UserInfoUpdater posted on the activity's UI thread.
 */
package cn.renvovio.setname;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import cn.renvovio.messenger.util.Logger2;

class QQUserInfoListener implements IUiListener {
    final NameSetActivity activity;

    QQUserInfoListener(NameSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;

        try {
            String figureurl2 = json.getString("figureurl_qq_2");
            String figureurl1 = json.getString("figureurl_qq_1");
            // figureurl_qq_2 is preferred, and figureurl_qq_1 is used only when it is an empty
            // string; e.g. "" and "u1" give "u1".
            String headurl = TextUtils.isEmpty(figureurl2) ? figureurl1 : figureurl2;
            String name = json.getString("nickname");
            UserInfoUpdater runnable = new UserInfoUpdater(this, name, headurl);
            this.activity.runOnUiThread(runnable);
        } catch (JSONException e) {
            // getString throws when any of the three keys is missing, so nothing is posted and the
            // whole response is logged instead.
            e.printStackTrace();
            Logger2.error("devtest", json.toString());
        }
    }

    @Override
    public void onError(UiError e) {
    }

    @Override
    public void onCancel() {
    }
}
