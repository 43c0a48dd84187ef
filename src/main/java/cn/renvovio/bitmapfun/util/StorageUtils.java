package cn.renvovio.bitmapfun.util;

import android.os.Environment;

/**
 * Questions about the primary external storage.
 */
public class StorageUtils {

	/**
	 * True when the primary external storage is part of the internal memory.
	 */
	public static boolean isExternalStorageEmulated() {
		return Environment.isExternalStorageEmulated();
	}

	/**
	 * True when the primary external storage is a mounted, removable SD card.
	 */
	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.isExternalStorageRemovable();
	}
}
