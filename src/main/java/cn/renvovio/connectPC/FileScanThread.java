/*
 * Sends one HTTP request to a scan path on the loopback server at port 6789, off the main thread.
 */
package cn.renvovio.connectPC;

import cn.renvovio.messenger.util.HttpHelper;

class FileScanThread extends Thread {
	final ConnectPCActivity activity;
	FileScanThread(ConnectPCActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void run(){
		HttpHelper.request("http://127.0.0.1:6789/sdcard/filescan?scan=1");
	}
}
