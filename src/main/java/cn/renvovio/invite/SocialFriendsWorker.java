/*
 * Thread whose only work is posting an empty message with code 1 to the given handler, delayed by
 * 100 ms.
 */
package cn.renvovio.invite;

import android.os.Handler;

class SocialFriendsWorker extends Thread {

    final SocialFriendsActivity activity;
    final Handler handler;

    SocialFriendsWorker(final SocialFriendsActivity activity, final Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessageDelayed(1, 100);
    }
}
