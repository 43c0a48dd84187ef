/*
 * Turns status codes from the Jetty start and stop path into UI actions on the handler's looper: 0
 * shows the running notification, 1 shows a failure toast, and 2 leaves foreground state and
 * removes its notification.
 */
package cn.priredor;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.renvovio.messenger.R;

/**
 * 处理jetty服务启动、停止的状态消息
 * 
 */
class ServiceHandler extends Handler {
	final IJettyService service;

	ServiceHandler(IJettyService service) {
		this.service = service;
	}

	/**
	 * Codes with no case, such as 3, 4 and 5 from the threads, fall through without any effect.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 启动
			service.showNotification(null, service.getText(R.string.running) + service.getString(R.string.transport), null);
			break;
		case 1: // 启动失败
			Toast.makeText(service, R.string.start_fail, Toast.LENGTH_LONG).show();
			break;
		case 2: // 取消通知
			service.stopForeground(true);
			Log.d("Jetty", "stopForeground notification " + R.string.local_service_started);
			break;
		}
	}
}
