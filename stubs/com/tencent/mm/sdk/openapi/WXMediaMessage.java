// Stand-in for the WeChat SDK's message (com.tencent.mm.sdk.openapi.WXMediaMessage), which no
// registry serves.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    /** What a message carries: an image, a text or a web page. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
