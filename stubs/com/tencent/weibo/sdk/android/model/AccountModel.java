// Stand-in for the Tencent Weibo SDK's account (com.tencent.weibo.sdk.android.model.AccountModel),
// which no registry serves.
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
    private String accessToken;
    private String openID;
    private String openKey;
    private long expiresIn;
    private String refreshToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
