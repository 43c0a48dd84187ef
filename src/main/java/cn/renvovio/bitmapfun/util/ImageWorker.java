package cn.renvovio.bitmapfun.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the UI thread. A bitmap is taken from the memory cache at once
 * when it is there; otherwise a task reads the disk cache or calls processBitmap, caches the
 * result and sets it, unless the view has meanwhile been given another image.
 */
public abstract class ImageWorker {

	private static final int FADE_IN_TIME = 200;

	protected final Context context;
	protected final Resources resources;
	private ImageCacheWrapper imageCache;
	private CursorAdapterBase adapter;
	private Bitmap loadingBitmap;
	private boolean fadeInBitmap = true;
	private boolean exitTasksEarly = false;
	private boolean pauseWork = false;
	private final Object pauseWorkLock = new Object();
	// loads wait while paused, so they get their own threads and hold up no other task
	private static final Executor LOAD_EXECUTOR = Executors.newCachedThreadPool();

	protected ImageWorker(Context context) {
		this.context = context;
		this.resources = context.getResources();
	}

	/**
	 * Decodes the image the data stands for (its path); runs on a worker thread.
	 */
	protected abstract Bitmap processBitmap(Object data);

	/**
	 * Loads the image at index of the adapter; the progress bar, if any, hides once it is shown.
	 */
	public void loadImage(int index, ImageView imageView, ProgressBar progressBar) {
		if (adapter != null && index >= 0 && index < adapter.getCount()) {
			loadImage(String.valueOf(adapter.getItem(index)), imageView, progressBar);
		}
	}

	public void loadImage(String path, ImageView imageView, ProgressBar progressBar) {
		Bitmap bitmap = imageCache == null ? null : imageCache.getBitmapFromMemCache(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		} else if (cancelPotentialWork(path, imageView)) {
			LoadTask task = new LoadTask(path, imageView, progressBar);
			imageView.setImageDrawable(new AsyncDrawable(resources, loadingBitmap, task));
			task.executeOnExecutor(LOAD_EXECUTOR, path);
		}
	}

	/**
	 * Cancels the load running for the view, if any.
	 */
	public static void cancelWork(ImageView imageView) {
		LoadTask task = getLoadTask(imageView);
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * False when the view is already loading this path; a load of another path is cancelled.
	 */
	private static boolean cancelPotentialWork(String path, ImageView imageView) {
		LoadTask task = getLoadTask(imageView);
		if (task != null) {
			if (path != null && path.equals(task.path)) {
				return false;
			}
			task.cancel(true);
		}
		return true;
	}

	private static LoadTask getLoadTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return (LoadTask) ((AsyncDrawable) drawable).taskReference.get();
			}
		}
		return null;
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (fadeInBitmap) {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT),
					new BitmapDrawable(resources, bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	public void setAdapter(CursorAdapterBase adapter) {
		this.adapter = adapter;
	}

	public CursorAdapterBase getAdapter() {
		return adapter;
	}

	public void setImageCache(ImageCacheWrapper imageCache) {
		this.imageCache = imageCache;
	}

	public ImageCacheWrapper getImageCache() {
		return imageCache;
	}

	public void setImageFadeIn(boolean fadeIn) {
		fadeInBitmap = fadeIn;
	}

	/**
	 * The image shown while a load runs.
	 */
	public void setLoadingImage(int resId) {
		loadingBitmap = BitmapFactory.decodeResource(resources, resId);
	}

	/**
	 * While set, loads that finish are not shown and queued ones skip decoding.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	/**
	 * While set, loads wait before decoding (e.g. during a fling).
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseWorkLock) {
			this.pauseWork = pauseWork;
			if (!pauseWork) {
				pauseWorkLock.notifyAll();
			}
		}
	}

	private class LoadTask extends BackgroundTask {
		private final WeakReference imageViewReference;
		private final WeakReference progressBarReference;
		final String path;

		LoadTask(String path, ImageView imageView, ProgressBar progressBar) {
			this.path = path;
			imageViewReference = new WeakReference(imageView);
			progressBarReference = new WeakReference(progressBar);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			synchronized (pauseWorkLock) {
				while (pauseWork && !isCancelled()) {
					try {
						pauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			Bitmap bitmap = null;
			if (imageCache != null && !isCancelled() && getAttachedImageView() != null
					&& !exitTasksEarly) {
				bitmap = imageCache.getBitmapFromDiskCache(path);
			}
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null
					&& !exitTasksEarly) {
				bitmap = processBitmap(path);
			}
			if (bitmap != null && imageCache != null) {
				imageCache.addBitmapToCache(path, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Object result) {
			ImageView imageView = getAttachedImageView();
			if (imageView == null) {
				return;
			}
			if (result != null && !exitTasksEarly) {
				setImageBitmap(imageView, (Bitmap) result);
			}
			ProgressBar progressBar = (ProgressBar) progressBarReference.get();
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}

		/**
		 * The view, as long as it still waits for this task.
		 */
		private ImageView getAttachedImageView() {
			ImageView imageView = (ImageView) imageViewReference.get();
			return getLoadTask(imageView) == this ? imageView : null;
		}
	}

	/**
	 * Shows the loading image and remembers the task that will replace it.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		final WeakReference taskReference;

		AsyncDrawable(Resources res, Bitmap bitmap, LoadTask task) {
			super(res, bitmap);
			taskReference = new WeakReference(task);
		}
	}
}
