/*
 * Polls the Wi-Fi hotspot for connected clients every 500 ms on a Timer thread. Once the list is
 * non-empty, it sends message 5647 to the handler and stops polling. The idle flag makes start a
 * no-op while a poll is already scheduled.
 */
package cn.renvovio.timer;

import android.os.Handler;

import cn.renvovio.messenger.util.WifiApManager;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 监听wifiap的接入客户端
 *
 */
public class ApClientsListener implements TimerCallback {
	private WifiApManager wifiApManager;
	private Timer timer;
	private Handler handler;
	private long intervalMs=500;//每1/2秒检测一次
	private boolean idle=true;

	public ApClientsListener(Handler handler,WifiApManager wifiApManager){
		this.handler=handler;
		this.wifiApManager=wifiApManager;
	}

	@Override
	public void onTick() {
		// A null list and an empty list both leave the timer running.
		ArrayList clientList = wifiApManager.getClientList(false);
		if (clientList != null && clientList.size() > 0) {
			handler.sendEmptyMessage(5647);
			stop();
		}

	}

	public void start() {
		if(idle){
			idle=false;
			timer = new Timer();//实例化Timer类
			TickTask mtt = new TickTask(this);
			// The delay is 0, so the first check runs right away.
			timer.schedule(mtt, 0, intervalMs);
		}
	}
	public void stop() {
		if (timer!=null) {
			timer.cancel();
			timer=null;
			idle=true;
		}
	}
}
