/*
 * Shows icons in ImageViews and caches them as soft bitmap references keyed by URL. displayIcon
 * shows a cached bitmap right away. Otherwise it shows the default icon, records the view in
 * pendingViews and posts message 1, which starts or wakes an AppIconThread. collectPendingUrls and
 * cacheIcon are package-private methods for claiming unloaded keys and storing results, and
 * message 2 makes processPending apply whatever is now cached. pause stops scheduling and caching;
 * release also quits the thread and empties both maps.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class AppsIconLoader implements Handler.Callback {

	/**
	 * Maps each waiting ImageView to the one key it should show; a newer displayIcon call for the
	 * same view replaces the older key.
	 */
	private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
	private final ConcurrentHashMap iconCache = new ConcurrentHashMap();
	private final int defaultIconRes;
	private final Context context;

	private boolean loadScheduled;
	private boolean paused;
	private AppIconThread loaderThread;

	public AppsIconLoader(Context context, int defaultIconRes) {
		this.defaultIconRes = defaultIconRes;
		this.context = context;
	}
	
	final Handler handler = new Handler(this);

	// Entry states: 0 = not loaded, 1 = loading, 2 = loaded
	void cacheIcon(String key, Drawable drawable) {
		// While paused, results are discarded and the key's existing entry is left as it was.
		if (!paused) {
			ThumbCacheEntry entry;
			entry = new ThumbCacheEntry();
			entry.index = 2;
			try {
				if (drawable instanceof BitmapDrawable) {
					entry.ref = new SoftReference(((BitmapDrawable) drawable).getBitmap());
				} else if (drawable != null) {
					// another kind of drawable (e.g. an adaptive icon) is drawn into a bitmap
					Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
					drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					drawable.draw(new Canvas(bitmap));
					entry.ref = new SoftReference(bitmap);
				}
			} catch (java.lang.OutOfMemoryError e) {
				// the entry is still cached, without a bitmap
			}
			iconCache.put(key, entry);
		}
	}

	/**
	 * Clears the list, then marks each pending key whose entry is still 0 as 1 and adds it. Keys
	 * with no entry, or that are loading or already loaded, are skipped. Two views waiting on one
	 * key therefore add it only once, because the first marks it as 1.
	 */
	final void collectPendingUrls(ArrayList urls) {
		urls.clear();
		Iterator iter = pendingViews.values().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			ThumbCacheEntry entry = (ThumbCacheEntry) iconCache.get(key);
			if (entry == null) {
				continue;
			}
			if (entry.index != 0) {
				continue;
			}

			entry.index = 1;
			urls.add(key);
		}

	}

	/**
	 * Returns true only for a loaded entry, showing either its bitmap or the default icon when
	 * loading produced none. In every other case it shows the default icon, creates the entry if
	 * it is missing and sets it to 0.
	 */
	private boolean applyCachedIcon(ImageView imageView, String key) {
		ThumbCacheEntry entry = (ThumbCacheEntry) iconCache.get(key);
		if (entry == null) {
			entry = new ThumbCacheEntry();
			iconCache.put(key, entry);
		} else {
			if (entry.index == 2) {
				if (entry.ref == null) {
					imageView.setImageResource(this.defaultIconRes);
					return true;
				}
				Bitmap bitmap = (Bitmap) entry.ref.get();
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					return true;
				} else {
					// The soft reference was cleared, so the reference is dropped and the entry
					// falls through to be loaded again.
					entry.ref = null;
				}
			}

		}

		imageView.setImageResource(this.defaultIconRes);
		entry.index = 0;
		return false;
	}

	/**
	 * loadScheduled folds repeated requests into one pending message 1 until handleMessage
	 * receives it.
	 */
	private void scheduleLoad() {
		if (!loadScheduled) {
			loadScheduled = true;
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Views whose icon is now shown leave the map. If any remain, another load is scheduled; for
	 * example, two waiting views with one icon loaded leave one view and post message 1 again.
	 */
	private void processPending() {

		Iterator imageViewIter = pendingViews.keySet().iterator();
		ImageView iv;
		while (imageViewIter.hasNext()) {
			iv = (ImageView) imageViewIter.next();
			String key = (String) pendingViews.get(iv);
			if (applyCachedIcon(iv, key)) {
				imageViewIter.remove();
			}
		}

		if (!pendingViews.isEmpty()) {
			scheduleLoad();
		}

	}

	/**
	 * Pauses first so no more results are cached or scheduled, then stops the thread, then empties
	 * both maps.
	 */
	public void release() {
		pause();
		if (loaderThread != null) {
			loaderThread.quit();
			loaderThread = null;
		}
		clear();
	}

	public void displayIcon(ImageView imageView, String url) {
		// An empty URL shows the default icon and cancels any earlier pending key for this view.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultIconRes);
			pendingViews.remove(imageView);
			return;
		}

		if (applyCachedIcon(imageView, url)) {
			pendingViews.remove(imageView);
		} else {
			pendingViews.put(imageView, url);
			// While paused the view is still recorded, and resume schedules the load.
			if (!paused) {
				scheduleLoad();
			}
		}

	}

	public void clear() {
		pendingViews.clear();
		iconCache.clear();
		System.gc();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (!pendingViews.isEmpty()) {
			scheduleLoad();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		// start loading the pending icons
		case 1: {
			// Reset before the work is done, so a scheduleLoad made during it can post again.
			loadScheduled = false;
			if (!paused) {
				if (loaderThread == null) {
					loaderThread = new AppIconThread(this, this.context);
					loaderThread.start();
				}
				loaderThread.requestIcons();
			}
			break;
		}

		// icons loaded, apply them to the waiting views
		case 2: {
			if (!paused) {
				processPending();
			}
			break;
		}

		default:
			handled = false;
		}
		return handled;
	}

}
