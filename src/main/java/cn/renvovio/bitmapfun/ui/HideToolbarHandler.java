package cn.renvovio.bitmapfun.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Brings the timer's timeout to the UI thread; a cancelled timer hides nothing.
 */
class HideToolbarHandler extends Handler {

	final ToolbarHideTimer timer;

	HideToolbarHandler(ToolbarHideTimer timer) {
		this.timer = timer;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!timer.cancelled && timer.listener != null) {
			timer.listener.onHideTimeout();
		}
	}
}
