/*
 * Loads image thumbnails by MediaStore id into ImageViews without blocking the UI thread. display
 * tries the cache first; on a miss it shows the placeholder, queues the view in pendingViews and
 * posts message 1, whose handler starts a MediaIconThread if none exists and asks it for
 * thumbnails. The thread receives the ids still needing work through collectPending and returns
 * decoded bitmaps through onBitmapLoaded; message 2 then re-walks the queued views. Each cache
 * entry goes from state 0 (needs loading) to 1 (requested) to 2 (finished), and the loader starts
 * paused, so nothing is scheduled until resume.
 */
package cn.renvovio.messenger.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.renvovio.messenger.util.Logger2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class MediaIconLoader implements Handler.Callback {

	/**
	 * Media id (Long) to SoftRefEntry. Soft references let the VM drop bitmaps under memory
	 * pressure, after which showCached resets the entry to state 0 for reloading.
	 */
	private final ConcurrentHashMap cache;
	/**
	 * ImageView to the media id it is waiting for. Because the key is the view, a reused view's
	 * newer request replaces its older one.
	 */
	private final ConcurrentHashMap pendingViews;
	final Handler handler;
	final Context context;
	private final int placeholderResId;
	/**
	 * Set while a message 1 is queued so that repeated calls post only one; handleMessage clears
	 * it.
	 */
	private boolean scheduled;
	private boolean paused;
	private MediaIconThread worker;
	final int mode;
	int thumbWidth;
	int thumbHeight;

	public MediaIconLoader(Context context,int placeholderResId,int mode) {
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

	/**
	 * 计算最合适的sampleSize大小
	 */
	static int computeSampleSize(android.graphics.BitmapFactory.Options options,
			int target) {
		// Takes the larger of the two whole ratios of side to target, then lowers it by one for
		// each side that is larger than target but would shrink below target. Example: 1000x500
		// with target 300 gives max(3,1)=3; 1000/3=333 keeps it, but 500/3=166<300 lowers it to 2.
		// When both sides are smaller than target the ratio is 0, which is mapped to 1.
		int w = options.outWidth;
		int h = options.outHeight;
		int candidateW = w / target;
		int candidateH = h / target;
		int candidate = Math.max(candidateW, candidateH);
		if (candidate == 0) {
			return 1;
		}
		if (candidate > 1) {
			if ((w > target) && (w / candidate) < target) {
				candidate -= 1;
			}
		}
		if (candidate > 1) {
			if ((h > target) && (h / candidate) < target) {
				candidate -= 1;
			}
		}
		return candidate;
	}

	private void cacheBitmap(long mediaId, Bitmap photo) {
		// While paused, results are discarded, so a result that arrives late does not refill the
		// cache. A null photo still records state 2 with no reference, which showCached treats as
		// finished and answers with the placeholder.
		if (!paused) {
			SoftRefEntry entry = new SoftRefEntry();
			entry.state = 2;
			if (photo != null) {
				try {
					entry.ref = new SoftReference(photo);
				} catch (OutOfMemoryError e) {

				}
			}
			cache.put(Long.valueOf(mediaId), entry);
		}
	}

	// Lets the worker thread store a decoded bitmap
	static void onBitmapLoaded(MediaIconLoader loader, long mediaId, Bitmap photo) {
		loader.cacheBitmap(mediaId, photo);
	}

	/**
	 * Lists each id whose entry is in state 0 and marks it 1, so an id shared by several views, or
	 * seen again on a later pass, is requested only once.
	 */
	final void collectPending(ArrayList pendingIds) {
		pendingIds.clear();
		Iterator iterator = pendingViews.values().iterator();
		do {
			if (!iterator.hasNext())
				break;
			long mediaId = ((Long) iterator.next()).longValue();
			SoftRefEntry entry = (SoftRefEntry) cache
					.get(Long.valueOf(mediaId));
			if (entry != null && entry.state == 0) {
				entry.state = 1;
				pendingIds.add(Long.valueOf(mediaId));
			}
		} while (true);
	}

	/**
	 * Returns true when the view has its final image: a live cached bitmap, or the placeholder for
	 * an entry that finished without one. Otherwise it shows the placeholder, creates the entry if
	 * missing and sets state 0, which also sends a state-1 entry back to be requested again.
	 */
	private boolean showCached(ImageView imageView, long mediaId) {
		SoftRefEntry entry = (SoftRefEntry) cache.get(Long.valueOf(mediaId));
		if (entry == null) {
			entry = new SoftRefEntry();
			cache.put(Long.valueOf(mediaId), entry);
		} else if (entry.state == 2) {
			if (entry.ref == null) {
				imageView.setImageResource(placeholderResId);
				return true;
			}
			Bitmap bt = (Bitmap) entry.ref.get();
			if (bt != null) {
				imageView.setImageBitmap(bt);
				return true;
			}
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

	/**
	 * Views whose image is now cached are removed through the iterator; any that are still waiting
	 * trigger another load request.
	 */
	private void processPending() {
		Iterator iterator = pendingViews.keySet().iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			ImageView imageView = (ImageView) iterator.next();
			long mediaId = ((Long) pendingViews.get(imageView)).longValue();
			if (showCached(imageView, mediaId)) {
				iterator.remove();
			}
		} while (true);
		if (!pendingViews.isEmpty()) {
			scheduleLoad();
		}
	}

	public int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		Logger2.info("media_icon", "bitmap width =" + width + ",height="
				+ height);
		// Images within the requested size keep 1. Otherwise the shorter side is divided by its
		// requested length and rounded, then the result is raised until the sampled pixel count is
		// at most twice the requested area. Example: 4000x3000 into 152x112 gives
		// round(3000/112)=27; 12,000,000/729 is about 16,461, under the cap of 34,048, so 27
		// stays.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}

			// Images with a strange aspect ratio (e.g. panoramas) may still
			// hold too many pixels, so keep increasing the sample size until
			// the total stays within twice the requested area.
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;

	}

	/**
	 * Looks up the file path in the external images table with a selection built from the id, then
	 * decodes it through loadThumbnail. Returns null when no row matches or the path is empty;
	 * synchronized, so decodes from different threads run one at a time.
	 */
	public synchronized Bitmap loadThumbnailById(long id, int width, int height,
			ContentResolver contentResolver) {
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns.DATA },
				MediaStore.Images.ImageColumns._ID + "=" + id, null, null);
		String path = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor
						.getString(0);
			}
			cursor.close();
		}
		if (TextUtils.isEmpty(path)) {
			return null;
		} else {
			return loadThumbnail(path, width, height);
		}
	}

	/**
	 * 加载图片缩略图
	 * 
	 * @param pathName
	 * @param width
	 * @param height
	 */
	public synchronized Bitmap loadThumbnail(String pathName, int width,
			int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels, which
		// calculateSampleSize needs before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		int sampleSize = calculateSampleSize(options, width, height);
		options.inSampleSize = sampleSize;
		// 加载缩略图
		options.inJustDecodeBounds = false;
		Bitmap thumbPhoto = null;
		try {
			thumbPhoto = BitmapFactory.decodeFile(pathName, options);
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return thumbPhoto;
	}

	public void shutdown() {
		// Pausing first makes cacheBitmap drop any late worker results before the worker is quit
		// and the maps are cleared.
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

	public void display(ImageView imageView, long mediaId) {
		// Id 0 means no image: the placeholder is shown and any queued request for this view is
		// dropped.
		if (mediaId == 0L) {
			imageView.setImageResource(placeholderResId);
			pendingViews.remove(imageView);
		} else {
			if (showCached(imageView, mediaId)) {
				pendingViews.remove(imageView);
			} else {
				pendingViews.put(imageView, Long.valueOf(mediaId));
				// While paused the view stays queued, and resume schedules it.
				if (!paused) {
					scheduleLoad();
				}

			}
		}
	}

	public void clear() {
		pendingViews.clear();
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
			// Cleared before the worker is asked, so a scheduleLoad during its run can post again.
			scheduled = false;
			if (!paused) {
				if (worker == null) {
					worker = new MediaIconThread(this, context
							.getContentResolver());
					worker.start();
				}
				// The worker is created once and reused for each request until shutdown sets it
				// back to null.
				worker.requestThumbnails();
			}
			result = true;
			break;
		case 2:
			// Message 2 shows newly cached bitmaps in the waiting views and is ignored while
			// paused; other codes return false.
			if (!paused) {
				processPending();
			}
			result = true;
			break;
		}
		return result;

	}
}
