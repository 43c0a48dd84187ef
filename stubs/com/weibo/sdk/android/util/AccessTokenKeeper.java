// Stand-in for the Sina Weibo SDK's token store (com.weibo.sdk.android.util.AccessTokenKeeper),
// which no registry serves. It keeps the token in SharedPreferences; with none kept, it reads an
// empty token (not signed in).
package com.weibo.sdk.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {
    private static final String PREFS = "com_weibo_sdk_android";

    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        prefs(context).edit().putString("token", token.getToken())
                .putLong("expiresTime", token.getExpiresTime()).commit();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences prefs = prefs(context);
        Oauth2AccessToken token = new Oauth2AccessToken(prefs.getString("token", ""), "0");
        token.setExpiresTime(prefs.getLong("expiresTime", 0));
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
