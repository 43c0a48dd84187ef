// Stand-in for ShareSDK's Facebook platform (cn.sharesdk.facebook.Facebook), which no registry serves.
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook {
    public static final String NAME = "Facebook";

    public static class ShareParams extends Platform.ShareParams {
    }
}
