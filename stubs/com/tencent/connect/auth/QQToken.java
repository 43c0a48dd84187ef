// Stand-in for the Tencent Open SDK's token (com.tencent.connect.auth.QQToken), which no registry
// serves. Not signed in: there is no open id.
package com.tencent.connect.auth;

public class QQToken {

    public String getOpenId() {
        return null;
    }
}
