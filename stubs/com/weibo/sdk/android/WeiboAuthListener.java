// Stand-in for the Sina Weibo SDK's sign-in listener (com.weibo.sdk.android.WeiboAuthListener),
// which no registry serves.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onError(WeiboDialogError e);

    void onWeiboException(WeiboException e);
}
