// Stand-in for the Tencent Weibo SDK's single sign-on (com.tencent.weibo.sdk.android.component.sso.AuthHelper),
// which no registry serves. Single sign-on goes through the Tencent Weibo client app, which is not
// installed: auth reports that to the registered listener, which then takes the app's own web sign-in.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
    private static OnAuthListener listener;

    public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
        listener = authListener;
    }

    public static void unregister(Context context) {
        listener = null;
    }

    public static void auth(Context context, String name) {
        if (listener != null) {
            listener.onWeiBoNotInstalled();
        }
    }
}
