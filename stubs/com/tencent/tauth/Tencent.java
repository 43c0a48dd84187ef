// Stand-in for the Tencent Open SDK (com.tencent.tauth.Tencent), a QQ sign-in and share service
// that no registry serves. Sign-in and sharing go through the QQ client app, which is not
// installed: every call reports an error to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    static final int ERROR_NOT_INSTALLED = -1;
    static final String NOT_INSTALLED = "QQ is not installed";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_INSTALLED, NOT_INSTALLED, null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_INSTALLED, NOT_INSTALLED, null));
    }

    public void loginWithOEM(Activity activity, String scope, IUiListener listener, String registerChannel,
            String installChannel, String businessId) {
        listener.onError(new UiError(ERROR_NOT_INSTALLED, NOT_INSTALLED, null));
    }
}
