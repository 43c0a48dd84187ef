// Stand-in for the Tencent Open SDK's session (com.tencent.connect.auth.QQAuth), which no registry
// serves. No QQ account is signed in, so the session is never valid.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
    private final QQToken token = new QQToken();

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public boolean isSessionValid() {
        return false;
    }

    public QQToken getQQToken() {
        return token;
    }
}
