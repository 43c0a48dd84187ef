/*
 * Timer task that forwards each tick to the bar's onTimerTick, running on the timer's own thread.
 */
package cn.renvovio.messenger.view;

import java.util.TimerTask;

class CategoryBarTimerTask extends TimerTask {

	CategoryBarTimerTask(CategoryBar bar) {
		this.bar = bar;
	}

	CategoryBar bar;

	public void run() {
		bar.onTimerTick();
	}
}
