package cn.renvovio.messenger;

import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;

/**
 * Posts a name card JSON, built from the text and per-field visibility flags, to the peer's
 * namecard endpoint on port 6789. The response is not checked and no handler message is sent.
 */
class SendVerificationThread extends Thread {
    final String cardText;
    final boolean showPhone;
    final boolean showEmail;
    final boolean showQq;
    final boolean showWeibo;
    final boolean showWeixin;
    final boolean showAddress;
    final boolean showCompany;
    final String serverIp;
    final ConnectFriendFragmentActivity activity;

    SendVerificationThread(ConnectFriendFragmentActivity act, String card, boolean phone, boolean email, boolean qq, boolean weibo, boolean weixin, boolean address, boolean company, String ip) {
        activity = act;
        cardText = card;
        showPhone = phone;
        showEmail = email;
        showQq = qq;
        showWeibo = weibo;
        showWeixin = weixin;
        showAddress = address;
        showCompany = company;
        serverIp = ip;
    }
    @Override
    public void run() {
        // The JSON is built on this thread, not on the caller's.
        String json = activity.buildVerificationJson(cardText, showPhone, showEmail, showQq, showWeibo, showWeixin, showAddress, showCompany);
        String url = "http://" + serverIp + ":6789/waiter/namecard";
        Logger2.info("connect_friend", "sendMyVerification url is " + url);
        HttpHelper.post(url, json);
    }
}
