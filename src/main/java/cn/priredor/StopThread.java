/*
 * Stops Jetty on a worker thread so onDestroy is not blocked. It posts 5, calls stopJetty, then
 * posts 2, which ServiceHandler turns into leaving foreground; on failure it posts 3 instead.
 */
package cn.priredor;

import android.os.Handler;

import cn.renvovio.messenger.util.Logger2;

/**
 * 停止jetty服务的线程，通过handler通知状态
 * 
 * 
 */
public class StopThread extends Thread {
	final IJettyService service;
	Handler handler;

	public StopThread(IJettyService service, Handler handler) {
		this.service = service;
		this.handler = handler;
	}

	public void sendStatus(int status) {
		handler.sendEmptyMessage(status);
	}

	public void run() {
		try {
			sendStatus(5);
			service.stopJetty();
			Logger2.debug("Jetty", "@@@---Andou-web-server stoped");
			sendStatus(2);
		} catch (Exception e) {
			sendStatus(3);
			Logger2.error("Jetty", "Error stopping jetty" + e);
		}
	}
}
