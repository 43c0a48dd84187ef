package cn.renvovio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;

/**
 *   ### 获取作为ap热点时的IP地址，并按ip段归类热点类型
 */
public class GetApIpService extends Service implements Runnable {

    private final IBinder binder = new GetApIpBinder(this);

    public GetApIpService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 在新线程里等待热点ip，不占用主线程
        new Thread(this).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void run() {
        String ip = WifiApUtil.getLocalInetAddress(this);
        String attr;
        // 等待获取到热点ip
        while (TextUtils.isEmpty(ip)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ip = WifiApUtil.getLocalInetAddress(this);

        }
        Logger2.info("get_apip", "--------my ap ip is " + ip);
        if (ip.startsWith("192.168.43.")) {
            attr = "Y";
        } else if (ip.startsWith("192.168.42.")) {
            attr = "Z";
        } else if(ip.startsWith("192.168.1.")){
            attr = "X";
        }else{
            attr="Y";
        }
        //保存热点的类型
        AppPrefs.saveApAttribute(this, attr);
        //打开手机热点新的界面
        Intent i = new Intent(this, ConnectFriendFragmentActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("ap_attr", attr);
        startActivity(i);
    }

}
