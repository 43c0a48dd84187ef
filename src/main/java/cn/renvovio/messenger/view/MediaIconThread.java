/*
 * Background thread that loads bitmaps for media ids queued in a MediaIconLoader.
 * requestThumbnails lazily binds a Handler to this thread's looper and posts a message;
 * handleMessage drains the pending ids and then sends message 2 to the loader's handler. The
 * loader's mode chooses the source for each id, and each result, null included, is handed to
 * MediaIconLoader.onBitmapLoaded.
 */
package cn.renvovio.messenger.view;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import cn.renvovio.messenger.util.CommonUtils;

/**
 * 获取媒体文件icon
 * 
 */
class MediaIconThread extends HandlerThread implements Handler.Callback {
	private final ArrayList pendingIds = new ArrayList();
	private final ContentResolver resolver;
	final MediaIconLoader iconLoader;

	private Handler handler;

	public MediaIconThread(MediaIconLoader loader, ContentResolver resolver) {
		super("ContactPhotoLoader");
		this.iconLoader = loader;
		this.resolver = resolver;
	}

	/**
	 * 获取图片文件缩略图
	 */
	private Bitmap loadImageThumbnail(long id) {
		// Store thumbnails are fetched at mini size and then scaled to the loader's thumbWidth by
		// thumbHeight.
		Bitmap    back = MediaStore.Images.Thumbnails.getThumbnail(resolver,
				id, MediaStore.Images.Thumbnails.MINI_KIND, null);
		return ThumbnailUtils.extractThumbnail(back, iconLoader.thumbWidth, iconLoader.thumbHeight, 2);// 缩放
	}

	/**
	 * 获取视频文件缩略图
	 */

	private Bitmap loadVideoThumbnail(long id) {

		Bitmap back = null;
		// A failed lookup leaves back null, which still goes on to scaling.
		try {
			back = MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
		} catch (Exception er) {
		}

		return ThumbnailUtils.extractThumbnail(back, iconLoader.thumbWidth, iconLoader.thumbHeight, 2);// 缩放

	}

	/**
	 * 待载入的缩略图
	 */
	private void loadPendingThumbnails() {

		iconLoader.collectPending(pendingIds);
		int count = pendingIds.size();
		if (count == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			// Reads the head each pass; the finally block removes it whether or not loading
			// worked, so the loop moves on.
			Long id = (Long) pendingIds.get(0);

			try {
				Bitmap bitmap;
				if (iconLoader.mode == 10) {
					bitmap = loadImageThumbnail(id);
				} else if (iconLoader.mode == 11) {
					bitmap = loadVideoThumbnail(id);
				} else if (iconLoader.mode == 12) {
					// This mode passes the screen size, not the thumb size, to loadThumbnailById.
					int width = CommonUtils.getScreenWidth(iconLoader.context);
					int height = CommonUtils.getScreenHeight(iconLoader.context);
					bitmap = iconLoader.loadThumbnailById(id, width, height, resolver);
				} else if (iconLoader.mode == 13) {
					bitmap = loadAlbumArt(id, iconLoader.context);
				} else {
					// An unknown mode still reports the id, with a null bitmap.
					bitmap = null;
				}
				MediaIconLoader.onBitmapLoaded(iconLoader, id, bitmap);
			} catch (OutOfMemoryError ex) {
				// On OutOfMemoryError the id is removed by finally but gets no onBitmapLoaded
				// call.
				ex.printStackTrace();
			} finally {
				pendingIds.remove(id);
			}

		}

		// 遍历未处理的内容
		int size = pendingIds.size();
		// Ids still listed after the loop are reported with null.
		for (int i = 0; i < size; i++) {
			MediaIconLoader.onBitmapLoaded(iconLoader, (Long) pendingIds.get(i), null);
		}
	}

	public Bitmap loadAlbumArt(long albid, Context context) {
		Uri uri = Uri.parse("content://media/external/audio/albumart");
		uri = ContentUris.withAppendedId(uri, albid);
		ParcelFileDescriptor pfd = null;
		try {
			// Any failure to open, a missing file included, returns null before decoding starts.
			pfd = context.getContentResolver().openFileDescriptor(uri, "r");
			if (pfd == null) {
				return null;
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (Throwable e) {
			return null;
		}
		FileDescriptor fd = pfd.getFileDescriptor();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills opts with the image bounds so computeSampleSize can see
		// them; the second decode uses the sample size it returns.
		opts.inJustDecodeBounds = true;
		Bitmap bitmap;
		try {
			BitmapFactory.decodeFileDescriptor(fd, null, opts);

			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inSampleSize = MediaIconLoader.computeSampleSize(opts, 50);
			bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opts);
		} finally {
			// Closed even when decoding throws; a close error is ignored.
			if (pfd != null) {
				try {
					pfd.close();
				} catch (IOException ex) {
				}
			}
		}

		return bitmap;
	}

	public void requestThumbnails() {
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		loadPendingThumbnails();
		iconLoader.handler.sendEmptyMessage(2);
		return true;
	}
}
