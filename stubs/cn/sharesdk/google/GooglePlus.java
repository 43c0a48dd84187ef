// Stand-in for ShareSDK's GooglePlus platform (cn.sharesdk.google.GooglePlus), which no registry serves.
package cn.sharesdk.google;

import cn.sharesdk.framework.Platform;

public class GooglePlus {
    public static final String NAME = "GooglePlus";

    public static class ShareParams extends Platform.ShareParams {
    }
}
