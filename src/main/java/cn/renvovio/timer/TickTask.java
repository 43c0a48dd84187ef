package cn.renvovio.timer;

import java.util.TimerTask;

/**
 * Adapts a TimerCallback to TimerTask so each timer firing calls onTick.
 */
public class TickTask extends TimerTask {
	TimerCallback callback;

	public TickTask(TimerCallback callback) {
		this.callback=callback;
	}

	@Override
	public void run() {
		callback.onTick();
	}

}
