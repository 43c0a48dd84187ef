package cn.renvovio.bitmapfun.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * An AsyncTask without type parameters: execute hands its arguments to doInBackground on a
 * background thread, and the result comes back to onPostExecute on the UI thread. The argument
 * array is passed on as given, so execute(new Integer[] {...}) arrives as an Integer[].
 */
public abstract class BackgroundTask {

	private final AsyncTask task = new AsyncTask() {
		@Override
		protected Object doInBackground(Object[] params) {
			return BackgroundTask.this.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			BackgroundTask.this.onPostExecute(result);
		}
	};

	protected abstract Object doInBackground(Object[] params);

	protected void onPostExecute(Object result) {
	}

	public final BackgroundTask execute(Object... params) {
		task.execute(params);
		return this;
	}

	public final BackgroundTask executeOnExecutor(Executor executor, Object... params) {
		task.executeOnExecutor(executor, params);
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return task.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return task.isCancelled();
	}
}
