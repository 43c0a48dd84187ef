package cn.renvovio.messenger.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Sizes for the storage screen: a volume's total and free bytes, the bytes of the APK files on
 * it, and the bytes of the images, audio and video that the media store knows.
 */
public class StorageStats {

	public static long getTotal(String path) {
		return new File(path).getTotalSpace();
	}

	public static long getAvailable(String path) {
		return new File(path).getUsableSpace();
	}

	/**
	 * Sums the .apk files found under path, hidden folders included.
	 */
	public static long getApkSize(String path) {
		File[] files = new File(path).listFiles();
		if (files == null)
			return 0;
		long size = 0;
		for (File f : files) {
			if (f.isDirectory()) {
				size += getApkSize(f.getAbsolutePath());
			} else if (f.getName().toLowerCase().endsWith(".apk")) {
				size += f.length();
			}
		}
		return size;
	}

	public static long getImageSize(ContentResolver cr) {
		return sumSizes(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	public static long getAudioSize(ContentResolver cr) {
		return sumSizes(cr, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
	}

	public static long getVideoSize(ContentResolver cr) {
		return sumSizes(cr, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	}

	private static long sumSizes(ContentResolver cr, Uri uri) {
		long size = 0;
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, new String[] { MediaStore.MediaColumns.SIZE }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				size += cursor.getLong(0);
			}
		} catch (Exception e) {
			Logger2.error("storage", "size of " + uri + ": " + e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return size;
	}
}
