// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), a sign-in and share service that no
// registry serves. It hands out platforms on which no account is signed in.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
