/*
 * Posts the fixed body refuse_get_my_contacts to the namecard endpoint at the given IP on port
 * 6789, on a background thread. The reply is not read.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.HttpHelper;

class RefuseContactsThread extends Thread {
    final ConnectFriendFragmentActivity activity;
    final String ip;

    RefuseContactsThread(ConnectFriendFragmentActivity act, String destIp) {
        activity = act;
        ip = destIp;
    }

    @Override
    public void run() {
        String url = "http://" + ip + ":6789/waiter/namecard";
        HttpHelper.post(url, "refuse_get_my_contacts");//发请求回去
    }
}
