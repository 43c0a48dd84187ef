/*
 * Walks a directory tree on external storage depth-first and collects absolute paths of files
 * whose extension is in a given list. The extension runs from the last dot and is compared
 * case-sensitively, so the list needs entries such as ".vcf". sanning stores the list and a fresh
 * result list in static fields that the recursive helper reads, so each call replaces both.
 */
package org.mortbay.fileop;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the SD card for files whose extensions are in the given list.
 */
public class SDCardFileSanner {
	public static final String LOG_TAG = "SDCardFileSanner";

	public static List<String> filePathNames = null;
	public static List<String> fileExNames = null;

	/**
	 * Returns null for a null extension list or an IOException, an empty list when the root cannot
	 * be listed, else the paths. A null or any-case "SDCARD" root scans the storage root; any
	 * other name is taken as a subdirectory of it.
	 */
	public static List<String> sanning(List<String> fileNames, String sanRootDirName) {
		Log.d(LOG_TAG, "---fileNames=" + fileNames + ",sanRootDirName=" + sanRootDirName);
		filePathNames = new ArrayList<String>();
		fileExNames = fileNames;
		if (fileExNames == null) {
			return null;
		}
		String sdCardDirectory = null;
		// Choose the root directory to scan
		if (sanRootDirName == null || "SDCARD".equalsIgnoreCase(sanRootDirName)) {
			sdCardDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdCardDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + sanRootDirName;
		}
		final File sdCardDir = new File(sdCardDirectory);
		File[] listFiles = sdCardDir.listFiles();
		if (listFiles == null) {
			Log.w(LOG_TAG, "listFiles() returned null (directory: " + sdCardDir + ")");
			return new ArrayList<String>();
		}
		try {
			getVCardFileRecursively(sdCardDir);
		} catch (IOException e) {
			Log.w("EX", "ex--" + e + ")");
			return null;
		}

		return filePathNames;
	}

	private static void getVCardFileRecursively(File parentDir) throws IOException {
		File[] files = null;
		String exName = null;

		files = parentDir.listFiles();
		if (null == files) {
			Log.w(LOG_TAG, "listFiles() returned null (directory: " + parentDir + ")");
			return;
		}

		for (File file : parentDir.listFiles()) {
			if (file.isDirectory()) {
				getVCardFileRecursively(file);
			} else if (file.isFile()) {
				final String fileName = file.getName();
				// 有的没有扩展名字
				final int len = fileName.length();
				if (!fileName.contains(".")) {
					continue;
				}
				// For 'a.b.vcf' the extension is '.vcf'.
				exName = fileName.substring(fileName.lastIndexOf("."), len);
				if (!fileExNames.contains(exName)) {
					continue;
				}
				filePathNames.add(file.getAbsolutePath());
			}
		}
	}

}
