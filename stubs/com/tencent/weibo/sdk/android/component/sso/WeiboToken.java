// Stand-in for the Tencent Weibo SDK's token (com.tencent.weibo.sdk.android.component.sso.WeiboToken),
// which no registry serves.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
    public String accessToken;
    public long expiresIn;
    public String openID;
    public String omasKey;
    public String refreshToken;
}
