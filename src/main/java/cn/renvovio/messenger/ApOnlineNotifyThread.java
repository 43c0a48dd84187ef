/*
 * Announces this device as online to the hotspot owner. It takes the local IP, builds the profile
 * JSON with buildMyInfoJson and URL-encodes it into the clientIP parameter. It then posts
 * status=online to port 6789 on the gateway that toSubnetGateway derives from that IP. Nothing is
 * sent when the IP is empty or the JSON is null.
 */
package cn.renvovio.messenger;

import android.content.Context;
import android.text.TextUtils;

import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

class ApOnlineNotifyThread extends Thread {
    final Context context;
    final ConnectFriendFragmentActivity activity;
    ApOnlineNotifyThread(ConnectFriendFragmentActivity act, Context c) {
        activity = act;
        context = c;
    }

    @Override
    public void run() {
        String ip = WifiApUtil.getIpAddress(context);

        if (!TextUtils.isEmpty(ip)) {
            JSONObject json = activity.buildMyInfoJson(ip);

            if (json == null) {
                Logger2.error("connect_friend", "onlineAp,json is null");
                return;
            }

            String clientIp = "";
            try {
                // Encoding is needed because the JSON text holds braces, quotes and spaces that
                // would break the query string.
                clientIp = URLEncoder.encode(json.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
            }

            String serverPath = "http://" + WifiApUtil.toSubnetGateway(ip) + ":6789/waiter/waitingClientIPOnAP?" + "clientIP=" + clientIp + "&status=" + "online";

            try {
                Logger2.debug("connect_friend", "onlineAp,serverPath=" + serverPath);

                Logger2.debug("connect_friend", "---i am post my (ip) to AP webserver,re=" + HttpHelper
                        .post(serverPath));

            } catch (Exception e) {
                Logger2.error("connect_friend", "---e=" + e);
                activity.handler.sendEmptyMessage(105);
                MobclickAgent.reportError(activity,"serverPath = " + serverPath + " ,onlineAp error :" + e);
            }
        }

    }
}
