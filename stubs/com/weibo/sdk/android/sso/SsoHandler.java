// Stand-in for the Sina Weibo SDK's sign-in (com.weibo.sdk.android.sso.SsoHandler), which no
// registry serves. A sign-in service is not rebuilt: authorize reports a cancel to the listener,
// so the app stays not signed in.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, Weibo weibo) {
    }

    public void authorize(WeiboAuthListener listener) {
        authorize(listener, null);
    }

    public void authorize(WeiboAuthListener listener, String packageName) {
        listener.onCancel();
    }

    /** No sign-in page was started, so no result is waited for. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
