/*
 * Finishes Tencent Weibo sign-in started by TencentLoginListener. After the base handling, it
 * stores the token fields, the APP_KEY from the SDK config and a time value through
 * Util.saveSharePersistent. It then fetches the Tencent profile, shares to Tencent and opens the
 * Tencent friend list, in that order.
 */
package cn.renvovio.setname;

import android.app.Activity;
import android.content.Context;

import cn.renvovio.sns.ShareType;
import cn.renvovio.sns.TencentAuthListener;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

class TencentAuthCallback extends TencentAuthListener {

    final TencentLoginListener owner;

    TencentAuthCallback(TencentLoginListener tencentloginlistener, Activity activity, Context context) {
        super(activity, context);
        owner = tencentloginlistener;
    }

    @Override
    public void onAuthPassed(String s, WeiboToken weibotoken) {
        // super runs first, so the base listener's handling comes before the saves and the
        // follow-up calls.
        super.onAuthPassed(s, weibotoken);
        // These keys are fixed strings; any code that reads the stored token back must use the
        // same names.
        Util.saveSharePersistent(owner.activity.context, "ACCESS_TOKEN", weibotoken.accessToken);
        Util.saveSharePersistent(owner.activity.context, "EXPIRES_IN", String.valueOf(weibotoken.expiresIn));
        Util.saveSharePersistent(owner.activity.context, "OPEN_ID", weibotoken.openID);
        Util.saveSharePersistent(owner.activity.context, "OPEN_KEY", weibotoken.omasKey);
        Util.saveSharePersistent(owner.activity.context, "REFRESH_TOKEN", weibotoken.refreshToken);
        Util.saveSharePersistent(owner.activity.context, "CLIENT_ID", Util.getConfig().getProperty("APP_KEY"));
        Util.saveSharePersistent(owner.activity.context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 10001L));
        // These calls come after the saves, so any code they reach can read the newly stored token
        // values.
        owner.activity.fetchTencentUserInfo();
        owner.activity.shareToTencent();
        owner.activity.openFriends(ShareType.TENCENT);
    }
}
