/*
 * Reports two task counts from the history fragment to its activity, under the keys history_tasks
 * and history_send_tasks. The activity must be a ConnectFriendFragmentActivity, or the cast
 * throws.
 */
package cn.renvovio.messenger;

class SetTasksCountRunnable implements Runnable {

	final HistoryFragment fragment;
	final int tasks;
	final int sendTasks;
	
	SetTasksCountRunnable(HistoryFragment fragment, int tasks, int sendTasks) {
		this.fragment = fragment;
		this.tasks = tasks;
		this.sendTasks = sendTasks;
	}

	@Override
	public void run() {
		((ConnectFriendFragmentActivity) fragment.getActivity())
				.onSelectedCountChanged("history_tasks", tasks);
		((ConnectFriendFragmentActivity) fragment.getActivity())
				.onSelectedCountChanged("history_send_tasks", sendTasks);
	}
}
