package cn.renvovio.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The settings of an ImageCacheWrapper (memory cache size, whether the disk is used) and its disk
 * part: one JPEG file per key in a folder named uniqueName under the app's cache folder. Past
 * DISK_CACHE_SIZE the oldest files are deleted.
 */
public class DiskCache {

	private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;
	private static final int DEFAULT_MEM_CACHE_SIZE = 5 * 1024; // KB

	/** memory cache size in KB */
	int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
	public boolean diskCacheEnabled = true;
	private final File diskCacheDir;

	public DiskCache(Context context, String uniqueName) {
		// External cache when mounted, else the internal one.
		File root = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = context.getExternalCacheDir();
		}
		if (root == null) {
			root = context.getCacheDir();
		}
		diskCacheDir = new File(root, uniqueName);
	}

	/**
	 * Sizes the memory cache as a share of the largest heap the app may use.
	 */
	public void setMemCacheSizePercent(float percent) {
		memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
	}

	private File fileFor(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : hash) {
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(diskCacheDir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			return new File(diskCacheDir, String.valueOf(key.hashCode()));
		} catch (IOException e) {
			return new File(diskCacheDir, String.valueOf(key.hashCode()));
		}
	}

	synchronized Bitmap get(String key) {
		File file = fileFor(key);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	synchronized void put(String key, Bitmap bitmap) {
		File file = fileFor(key);
		if (file.exists() || (!diskCacheDir.exists() && !diskCacheDir.mkdirs())) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
		} catch (IOException e) {
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		trim();
	}

	private void trim() {
		File[] files = diskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		while (total > DISK_CACHE_SIZE) {
			File oldest = null;
			for (File f : files) {
				if (f != null && (oldest == null || f.lastModified() < oldest.lastModified())) {
					oldest = f;
				}
			}
			if (oldest == null) {
				return;
			}
			total -= oldest.length();
			oldest.delete();
			for (int i = 0; i < files.length; i++) {
				if (files[i] == oldest) {
					files[i] = null;
				}
			}
		}
	}
}
