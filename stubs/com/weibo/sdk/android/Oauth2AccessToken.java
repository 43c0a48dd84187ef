// Stand-in for the Sina Weibo SDK's access token (com.weibo.sdk.android.Oauth2AccessToken), which
// no registry serves. A session is valid while it has a token that has not expired.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token;
    private long expiresTime;

    /** expiresIn: seconds from now, as the sign-in answer gives them. */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        try {
            this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            this.expiresTime = 0;
        }
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }
}
