// Stand-in for ShareSDK's account store (cn.sharesdk.framework.PlatformDb), which no registry
// serves. No account is signed in, so it holds nothing.
package cn.sharesdk.framework;

public class PlatformDb {

    public String get(String key) {
        return null;
    }

    public String getUserId() {
        return null;
    }
}
