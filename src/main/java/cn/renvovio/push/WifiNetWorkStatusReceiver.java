package cn.renvovio.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiNetWorkStatusReceiver extends BroadcastReceiver {

    public WifiNetWorkStatusReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // 有已连接的网络时才推送
            if ((netInfo != null && netInfo.isConnected() || wifiNetInfo != null && wifiNetInfo.isConnected())
                    && !PushAppService.running) {
                context.startService(new Intent(context, PushAppService.class));
            }
        } catch (Exception e) {

        }
    }
}
