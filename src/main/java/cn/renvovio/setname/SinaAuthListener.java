package cn.renvovio.setname;

import android.content.Context;
import android.os.Bundle;

import cn.renvovio.sns.WeiboApi;
import cn.renvovio.sns.WeiboAuthAdapter;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.AccessTokenKeeper;

/**
 * SSO callback for WeiboLoginListener. Cancel, error and exception close the progress dialog,
 * while completion continues the Sina login flow.
 */
class SinaAuthListener extends WeiboAuthAdapter {

    final WeiboLoginListener owner;

    SinaAuthListener(WeiboLoginListener weibologinlistener, Context context) {
        super(context);
        owner = weibologinlistener;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing()
                && !owner.activity.isFinishing()) {
            owner.activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onComplete(Bundle bundle) {
        super.onComplete(bundle);
        // The bundle values build the token, and the uid becomes WeiboApi.userId, kept in prefs.
        String s = bundle.getString("access_token");
        String s1 = bundle.getString("expires_in");
        String s2 = bundle.getString("uid");
        WeiboApi.accessToken = new Oauth2AccessToken(s, s1);
        // Nothing is stored or opened unless the new token is valid.
        if (WeiboApi.accessToken.isSessionValid()) {
            AccessTokenKeeper.keepAccessToken(owner.activity.getApplicationContext(), WeiboApi.accessToken);
            // Dismissal is posted through runOnUiThread. The follow-up calls run on the calling
            // thread.
            owner.activity.runOnUiThread(new DialogDismissTask(this));
            // Set before openSinaFriends, and kept for WeiboLoginListener's already-authorized
            // path.
            WeiboApi.userId = s2;
            AppPrefs.saveSinaUid(owner.activity.context, s2);
            owner.activity.fetchSinaUserInfo(s2, s);
            owner.activity.shareToSina(s);
            owner.activity.openSinaFriends(s2, s);
        } else {
            owner.activity.runOnUiThread(new DialogDismissTask(this));
        }
    }

    @Override
    public void onError(WeiboDialogError weibodialogerror) {
        super.onError(weibodialogerror);
        if (owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing()
                && !owner.activity.isFinishing()) {
            owner.activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onWeiboException(WeiboException weiboexception) {
        super.onWeiboException(weiboexception);
        if (owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing()
                && !owner.activity.isFinishing()) {
            owner.activity.progressDialog.dismiss();
        }
    }
}
