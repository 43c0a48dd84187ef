/*
 * Calls selectAll on the activity of the SelectAllClickListener that posted it.
 */
package cn.renvovio.messenger;

class SelectAllRunnable implements Runnable {
	final SelectAllClickListener owner;

	SelectAllRunnable(SelectAllClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.activity.selectAll();
	}
}
