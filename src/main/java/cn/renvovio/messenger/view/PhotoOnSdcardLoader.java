/*
 * Follows the same queued-loading scheme as the media-id loader, but keyed by file path and served
 * by a PhotoLoaderThread. display checks the cache and queues misses; the worker fetches paths
 * through collectPending and returns bitmaps through onBitmapLoaded; message 2 re-shows the queued
 * views. Cache entries hold weak references, which the collector may clear at any run, so bitmaps
 * are reloaded more readily than with soft ones. mode changes two things: mode 2 shows another
 * icon for paths that finished without a bitmap, and mode 1 recycles the cached bitmaps on clear.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.renvovio.messenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoOnSdcardLoader implements Handler.Callback {

	private final ConcurrentHashMap cache;
	private final ConcurrentHashMap pendingViews;
	final Handler handler;
	private final int placeholderResId;
	private boolean scheduled;
	private boolean paused;
	private PhotoLoaderThread worker;
	int thumbWidth;
	int thumbHeight;
	private final Context context;
	int mode;

	public PhotoOnSdcardLoader(Context context, int placeholderResId, int mode) {
		cache = new ConcurrentHashMap();
		pendingViews = new ConcurrentHashMap();
		handler = new Handler(this);
		paused = true;
		thumbWidth = 152;
		thumbHeight = 112;
		this.placeholderResId = placeholderResId;
		this.context = context;
		this.mode = mode;
	}

	// Lets the worker thread store a decoded bitmap
	static void onBitmapLoaded(PhotoOnSdcardLoader loader, String pathName, Bitmap photo) {
		loader.cacheBitmap(pathName, photo);
	}

	private void cacheBitmap(String pathName, Bitmap photo) {
		// Results that arrive while paused are dropped; a null photo records a finished entry with
		// no reference.
		if (!paused) {
			WeakRefEntry entry = new WeakRefEntry();
			entry.state = 2;
			if (photo != null) {
				try {
					entry.ref = new WeakReference(photo);
				} catch (OutOfMemoryError e) {

				}
			}
			cache.put(pathName, entry);
		}
	}

	/**
	 * Marks each state-0 path as requested (1) and lists it once, so a path shared by several
	 * views is fetched once.
	 */
	final void collectPending(ArrayList pendingIds) {
		pendingIds.clear();
		Iterator iterator = pendingViews.values().iterator();
		do {
			if (!iterator.hasNext())
				break;
			String pathName = (String) iterator.next();
			WeakRefEntry entry = (WeakRefEntry) cache.get(pathName);
			if (entry != null && entry.state == 0) {
				entry.state = 1;
				pendingIds.add(pathName);
			}
		} while (true);
	}

	private boolean showCached(ImageView imageView, String pathName) {
		WeakRefEntry entry = (WeakRefEntry) cache.get(pathName);
		if (entry == null) {
			entry = new WeakRefEntry();
			cache.put(pathName, entry);
		} else if (entry.state == 2) {
			// A path that finished with no bitmap counts as shown; in mode 2 it gets the
			// icon_input_pic drawable instead of the placeholder.
			if (entry.ref == null) {
				if (this.mode == 2)
					imageView.setImageResource(R.drawable.icon_input_pic);
				else
					imageView.setImageResource(placeholderResId);
				return true;
			}
			Bitmap bt = (Bitmap) entry.ref.get();
			if (bt != null) {
				imageView.setImageBitmap(bt);
				return true;
			}
			// The weak reference was cleared, so the entry goes back to state 0 and shows the
			// placeholder until it reloads.
			entry.ref = null;
		}
		imageView.setImageResource(placeholderResId);
		entry.state = 0;
		return false;
	}

	private void scheduleLoad() {
		if (!scheduled) {
			scheduled = true;
			handler.sendEmptyMessage(1);
		}
	}

	private void processPending() {
		Iterator iterator;
		ImageView imageView;
		iterator = pendingViews.keySet().iterator();
		while (iterator.hasNext()) {
			imageView = (ImageView) iterator.next();
			String pathName = (String) pendingViews.get(imageView);
			if (showCached(imageView, pathName)) {
				iterator.remove();
			}
		}
		if (!pendingViews.isEmpty()) {
			scheduleLoad();
		}

	}

	public void shutdown() {
		pause();
		if (worker != null) {
			worker.quit();
			worker = null;
		}
		clear();
	}

	public void setThumbnailSize(int width, int height) {
		thumbWidth = width;
		thumbHeight = height;
	}

	public void display(ImageView imageView, String pathName) {
		// An empty or null path only drops the view's queued request and leaves its current image
		// unchanged.
		if (TextUtils.isEmpty(pathName)) {
			pendingViews.remove(imageView);
		} else {
			if (showCached(imageView, pathName)) {
				pendingViews.remove(imageView);
			} else {
				pendingViews.put(imageView, pathName);
				if (!paused) {
					scheduleLoad();
				}

			}
		}
	}

	public void clear() {
		pendingViews.clear();
		Iterator it = cache.values().iterator();
		Bitmap b = null;
		while (it.hasNext()) {
			WeakRefEntry entry = (WeakRefEntry) it.next();
			// In mode 1 each cached bitmap that is still reachable is recycled before the map is
			// emptied, so no view may draw one afterwards.
			if (entry != null && entry.ref != null && entry.ref.get() != null
					&& this.mode == 1) {
				b = (Bitmap) entry.ref.get();
				b.recycle();
			}
		}
		cache.clear();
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
		boolean result = false;
		switch (msg.what) {
		case 1:
			// Resets the flag so the next scheduleLoad can post again; the worker is created on
			// first use and then reused.
			scheduled = false;
			if (!paused) {
				if (worker == null) {
					worker = new PhotoLoaderThread(this, context);
					worker.start();
				}
				worker.requestLoad();
			}
			result = true;
			break;
		case 2:
			if (!paused) {
				processPending();
			}
			result = true;
			break;
		}
		return result;

	}

}
