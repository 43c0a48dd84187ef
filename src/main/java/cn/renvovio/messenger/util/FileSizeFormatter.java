/*
 * Formats byte counts for display and holds shared file constants; Chinese and English locales get
 * a fixed 1024-based format, and all others get the platform's short file-size formatter.
 */
package cn.renvovio.messenger.util;

import android.content.Context;
import android.text.format.Formatter;

import java.text.DecimalFormat;
import java.util.HashSet;

public class FileSizeFormatter {

	public static String formatFileSize(Context context, long size) {
		String result = "";
		if (!CommonUtils.isChinese() && !CommonUtils.isEnglish()) {
			result = Formatter.formatShortFileSize(context, size);
		} else {
			// Keeps two decimals: 1536 bytes gives 1536 / 1024 = 1.5, shown as "1.50KB"; sizes of
			// a gigabyte or more use the "G" suffix.
			DecimalFormat df = new DecimalFormat("#.00");
			if (size < 1024) {
				result = df.format(size) + "B";
			} else if (size < 1024 * 1024) {
				result = df.format((double) size / 1024) + "KB";
			} else if (size < 1024 * 1024 * 1024) {
				result = df.format((double) size / (1024 * 1024)) + "MB";
			} else {
				result = df.format((double) size / (1024 * 1024 * 1024)) + "G";
			}
		}
		return result;
	}

	private static String SDCARD_SECURE_PATH = "/mnt/sdcard/.android_secure";

	public static HashSet ignoredFiles = new HashSet() {
		{
			add(SDCARD_SECURE_PATH);
		}
	};

	public static String ZIP_MIME_TYPE = "application/zip";

	public static int STATE_IDLE = 0;
	public static int STATE_ACTIVE = 1;

}
