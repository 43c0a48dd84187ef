/*
 * Handler tied to a MediaFragment. Its switch holds only a default branch, so every message is
 * ignored.
 */
package cn.renvovio.messenger;

import android.os.Handler;
import android.os.Message;

/**
 * MediaFragment 的消息 Handler
 */
class MediaHandler extends Handler {

    final MediaFragment fragment;

    MediaHandler(MediaFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

}
