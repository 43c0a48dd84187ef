// Stand-in for the Sina Weibo SDK's sign-in page error (com.weibo.sdk.android.WeiboDialogError),
// which no registry serves.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {

    public WeiboDialogError(String message) {
        super(message);
    }
}
