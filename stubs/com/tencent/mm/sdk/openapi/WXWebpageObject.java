// Stand-in for the WeChat SDK's web page (com.tencent.mm.sdk.openapi.WXWebpageObject), which no
// registry serves.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
