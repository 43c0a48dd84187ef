package cn.renvovio.messenger;

/**
 * The delayed second step of a reset: selects all after the page data has been refreshed.
 */
class RefreshRunnable implements Runnable {
	final ResetClickListener owner;

	RefreshRunnable(ResetClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.activity.selectAll();
	}
}
