/*
 * Starts Jetty off the caller's thread. It posts status 4, runs the service's startJetty, and
 * posts 0 on success; on any exception it posts 1 instead and reports the error, with board, model
 * and Android release, through MobclickAgent.
 */
package cn.priredor;

import android.os.Build;
import android.os.Handler;

import cn.renvovio.messenger.util.Logger2;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 启动jetty服务的线程，通过handler通知状态
 * 
 */
public class StartThread extends Thread {

	final IJettyService service;
	Handler handler;

	public StartThread(IJettyService service,Handler handler) {
		this.service = service;
		this.handler=handler;
	}

	public void sendStatus(int status) {
		handler.sendEmptyMessage(status);
	}

	public void run() {
		try {
			Logger2.debug("Jetty", "@@@---Andou-web-server is starting...");
			sendStatus(4);
			service.startJetty();
			sendStatus(0);
			Logger2.debug("Jetty", "@@@---Andou-web-server started");
		} catch (Exception e) {
			sendStatus(1);
			Logger2.error("Jetty", "Error starting jetty" + e);
			MobclickAgent.reportError(service, "@web服务启动失败，" + e+",手机品牌： "+Build.BOARD+",手机型号 :"+Build.MODEL+",系统版本："+Build.VERSION.RELEASE);
		}
	}
}
