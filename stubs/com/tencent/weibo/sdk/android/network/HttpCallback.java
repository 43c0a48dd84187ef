// Stand-in for the Tencent Weibo SDK's request callback (com.tencent.weibo.sdk.android.network.HttpCallback),
// which no registry serves.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
    void onResult(Object result);
}
