package cn.renvovio.messenger;

import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;

/**
 * Posts the verification request JSON, built from the code and the chosen options, to the
 * peer's namecard endpoint on port 6789. The response is not checked and no handler message is
 * sent.
 */
class SendVerificationThread extends Thread {
    final String verificationCode;
    final boolean contact;
    final boolean sms;
    final boolean app;
    final boolean photos;
    final boolean audios;
    final boolean videos;
    final boolean phonecall;
    final String serverIp;
    final ConnectFriendFragmentActivity activity;

    SendVerificationThread(ConnectFriendFragmentActivity act, String code, boolean contact, boolean sms, boolean app, boolean photos, boolean audios, boolean videos, boolean phonecall, String ip) {
        activity = act;
        verificationCode = code;
        this.contact = contact;
        this.sms = sms;
        this.app = app;
        this.photos = photos;
        this.audios = audios;
        this.videos = videos;
        this.phonecall = phonecall;
        serverIp = ip;
    }
    @Override
    public void run() {
        // The JSON is built on this thread, not on the caller's.
        String json = activity.buildVerificationJson(verificationCode, contact, sms, app, photos, audios, videos, phonecall);
        String url = "http://" + serverIp + ":6789/waiter/namecard";
        Logger2.info("connect_friend", "sendMyVerification url is " + url);
        HttpHelper.post(url, json);
    }
}
