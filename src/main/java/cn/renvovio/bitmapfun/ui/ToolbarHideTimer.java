/*
 * Sleeps for the given delay on the thread that runs it, then sends message 0 through a
 * HideToolbarHandler built when the timer is constructed. run never reads the cancelled flag that
 * cancel sets.
 */
package cn.renvovio.bitmapfun.ui;

import android.os.Handler;
import android.util.Log;

public class ToolbarHideTimer implements Runnable {

	private Handler handler = new HideToolbarHandler(this);
	private int delayMillis;
	boolean cancelled;
	OnToolbarTimeoutListener listener;

	public ToolbarHideTimer(OnToolbarTimeoutListener listener, int delayMillis) {
		this.listener = listener;
		cancelled = false;
		this.delayMillis = delayMillis;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delayMillis);
			handler.sendEmptyMessage(0);
		} catch (InterruptedException e) {
			Log.w("HideToolbarsRunnable", "Exception in thread: " + e.getMessage());
			// An interrupted sleep still sends the message, so the bars are hidden early rather
			// than never.
			handler.sendEmptyMessage(0);
		}
	}
}
