// Stand-in for the Sina Weibo SDK's app registration (com.weibo.sdk.android.Weibo), which no
// registry serves. It only holds the app key, redirect address and scope that the app gives.
package com.weibo.sdk.android;

public class Weibo {
    private static Weibo instance;

    private String appKey;
    private String redirectUrl;
    private String scope;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
        if (instance == null) {
            instance = new Weibo();
        }
        instance.appKey = appKey;
        instance.redirectUrl = redirectUrl;
        instance.scope = scope;
        return instance;
    }
}
