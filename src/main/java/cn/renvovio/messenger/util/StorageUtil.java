package cn.renvovio.messenger.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

/**
 * Free-space check for the save location.
 */
public class StorageUtil {

	/**
	 * True when the save location (the save_position setting, else the external storage) has at
	 * least bytes free.
	 */
	public static boolean hasEnoughSpace(Context context, long bytes) {
		String base = SettingsStore.getSavePosition(context);
		if (TextUtils.isEmpty(base)) {
			base = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return StorageStats.getAvailable(base) >= bytes;
	}
}
