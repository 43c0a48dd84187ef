// Stand-in for the Tencent Weibo SDK's request parameters (com.tencent.weibo.sdk.android.network.ReqParam),
// which no registry serves: text and binary parameters in the order they were added.
package com.tencent.weibo.sdk.android.network;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReqParam {
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private Bitmap bitmap;

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addParam(String key, byte[] value) {
        params.put(key, value);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
