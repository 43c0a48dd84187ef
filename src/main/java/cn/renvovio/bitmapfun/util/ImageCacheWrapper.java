package cn.renvovio.bitmapfun.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A memory cache of decoded bitmaps in front of a DiskCache, keyed by image path.
 */
public class ImageCacheWrapper {

	private final DiskCache diskCache;
	private final LruCache memoryCache;

	public ImageCacheWrapper(DiskCache diskCache) {
		this.diskCache = diskCache;
		memoryCache = new LruCache(Math.max(1, diskCache.memCacheSize)) {
			@Override
			protected int sizeOf(Object key, Object value) {
				// in KB, like the cache size
				return Math.max(1, ((Bitmap) value).getByteCount() / 1024);
			}
		};
	}

	void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		memoryCache.put(key, bitmap);
		if (diskCache.diskCacheEnabled) {
			diskCache.put(key, bitmap);
		}
	}

	Bitmap getBitmapFromMemCache(String key) {
		return (Bitmap) memoryCache.get(key);
	}

	/**
	 * Reads the disk, so it belongs on a worker thread.
	 */
	Bitmap getBitmapFromDiskCache(String key) {
		return diskCache.diskCacheEnabled ? diskCache.get(key) : null;
	}

	/**
	 * The memory copy, else the disk copy; null when neither holds the key.
	 */
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = getBitmapFromMemCache(key);
		return bitmap != null ? bitmap : getBitmapFromDiskCache(key);
	}

	/**
	 * Files are written when a bitmap is added, so nothing is left to write here.
	 */
	public void flush() {
	}

	/**
	 * Drops the memory copies; the files on disk stay for the next use.
	 */
	public void close() {
		memoryCache.evictAll();
	}
}
