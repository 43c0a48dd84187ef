// Stand-in for the Sina Weibo SDK's error (com.weibo.sdk.android.WeiboException), which no
// registry serves: a failed request with the HTTP status code the server answered.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    private final int statusCode;

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
