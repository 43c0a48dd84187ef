/*
 * Static helpers for files on local storage: opening them in other apps, copying single files or
 * whole trees, deleting them, and finding their MIME type. MIME lookup goes through a map held in
 * a static field, which is built from an XML resource on first use and then shared by every later
 * call. openFile and isVideoFile both depend on getMimeType for the type they use. Copying goes
 * from copyFilesInto to copyFileInto to copyFile, with createPath making the missing destination
 * file first.
 */
package cn.renvovio.messenger.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

import cn.renvovio.messenger.R;

public class FileUtil {

	private final static String		TAG			= "FileUtil";

	/**
	 * Stays null until initMimeTypes parses the resource, and is then reused for the rest of the
	 * process.
	 */
	private static MimeMap mimeTypes = null;

	/**
	 * Convert File to Uri without the system's visiting and return it.
	 */
	public static Uri toUri(File file) {
		return Uri.parse("file://" + file.getAbsolutePath());
	}

	/**
	 * The result keeps the dot, so "Report.pdf" gives ".pdf" and "README" gives "", while a null
	 * or empty name gives null.
	 */
	public static String getExtension(String fileName) {
		String extension = null;
		if (fileName != null && fileName.length() != 0) {
			int dot = fileName.lastIndexOf(".");
			if (dot >= 0) {
				extension = fileName.substring(dot);
			} else {
				extension = "";
			}
		}
		return extension;
	}

	private static void initMimeTypes(Context context) {
		Logger2.debug(TAG, "==> initMimeTypes");
		// Parsing runs once, because later calls see the map already built.
		if (mimeTypes != null) {
			return;
		}
		MimeTypeParser mtp = new MimeTypeParser();
		XmlResourceParser in = context.getResources().getXml(
				R.xml.mime_types);
		Logger2.debug(TAG, "before fromXmlResource");
		// Parse failures are rethrown as unchecked exceptions, so the getMimeType call that
		// triggered the first load fails too.
		try {
			mimeTypes = mtp.parse(in);
		} catch (XmlPullParserException e) {
			Logger2.error(TAG, "==>XmlPullParserException" + e);
			throw new RuntimeException("==>XmlPullParserException");
		} catch (IOException e) {
			Logger2.error(TAG, "==>IOException" + e);
			throw new RuntimeException("==>IOException", e);
		}
	}

	public static void openFile(Context context, File file) {
		Logger2.info(TAG, "==>openFile");
		if ((file == null) || (!file.exists())) {
			Toast.makeText(context, R.string.file_does_not_exist,
					Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent();

		String fileName = file.getName().toLowerCase();

		Uri uri = FileUtil.toUri(file);
		Logger2.info(TAG, "==> FileUri = " + uri.toString());
		// Calendar files are not opened through a viewer but broadcast to a calendar import
		// action, with the file's URI string in the "Path" extra.
		if (fileName.endsWith(".ics")) {
			intent.setAction("com.android.calendar.import");
			intent.putExtra("Operation", "add");
			intent.putExtra("Path", Uri.fromFile(file).toString());
			context.sendBroadcast(intent);
		} else {
			// A null type is possible here, because getMimeType returns null when the lookup finds
			// nothing.
			String type = getMimeType(context, file);
			Logger2.debug(TAG, "the mimetype is " + type);
			intent.setAction("android.intent.action.VIEW");
			intent.setDataAndType(uri, type);
			if (isVideoFile(context, file)) {
				intent.putExtra("video_title", file.getName());
			}
			// Needed because context may not be an Activity; starting an activity from such a
			// context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// With no app able to handle the type, the user sees a toast and no exception is
				// thrown.
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger2.debug(TAG, "can not open this file");
				Toast.makeText(context, R.string.wouldnot_open,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static void openFile(Context context, String fileName) {
		openFile(context, new File(fileName));
	}

	public static byte[] buffer;

	/**
	 * Read and write failures are only printed, so callers get no signal that the copy did not
	 * happen.
	 */
	public static void copyFile(File destFile, File srcFile) {
		if (!destFile.exists()) {
			FileUtil.createPath(destFile, true);
		}

		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(srcFile);
			os = new FileOutputStream(destFile);
			// The buffer is no larger than the file, so a 300-byte source reads into a 300-byte
			// array. An empty source gets a zero-length array, for which read returns 0, so the
			// loop ends with nothing written.
			if (srcFile.length() < 1024) {
				buffer = new byte[(int) srcFile.length()];
			} else {
				buffer = new byte[1024];
			}
			int count = 0;

			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * This reaches up to two levels, the parent and the grandparent. On a call where the parent
	 * does not yet exist, only the parent is made and srcFile itself is not created.
	 */
	public static void createPath(File srcFile, boolean isFile) {
		if (!srcFile.exists()) {
			if (!srcFile.getParentFile().getParentFile().exists()) {
				createPath(srcFile.getParentFile().getParentFile(), false);
			}
			if (!srcFile.getParentFile().exists()) {
				createPath(srcFile.getParentFile(), false);
			} else {
				if (isFile) {
					try {
						srcFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					srcFile.mkdir();
				}
			}
		}
	}

	public static void copyFileInto(String destPath, File srcFile,
			String destName) {
		String filePath;
		// A null or empty destName keeps the source's own name, so copying "/a/b.txt" into "/out"
		// writes "/out/b.txt".
		if (destName == null || "".equals(destName)) {
			filePath = destPath + "/" + srcFile.getName();
		} else {
			filePath = destPath + "/" + destName;
		}
		copyFile(new File(filePath), srcFile);
	}

	public static void copyFilesInto(String destPath, String... srcFiles) {
		// The copy stops silently when the destination is blank or exists as a non-directory, and
		// mkdir makes only its last path level.
		if (destPath == null || "".equals(destPath)) {
			return;
		}
		File toPath = new File(destPath);
		if (!toPath.exists()) {
			toPath.mkdir();
		} else {
			if (!toPath.isDirectory()) {
				return;
			}
		}
		for (String string : srcFiles) {
			File file = new File(string);
			// Each subdirectory becomes a same-named folder under destPath, and its children are
			// copied into it recursively.
			if (file.isDirectory()) {
				copyFilesInto(destPath + "/" + file.getName(),
						FileUtil.listChildPaths(file));
			} else {
				copyFileInto(destPath, file, "");
			}
		}
	}

	/**
	 * Returns 1 only when the file existed and was deleted, and -1 for null, missing or undeleted
	 * files.
	 */
	public static int deleteFile(Context context, File file) {
		if ((file != null) && (file.exists())) {
			if (file.delete()) {
				return 1;
			}
		}
		return -1;
	}

	public static int deleteFile(Context context, String path) {
		return FileUtil.deleteFile(context, new File(path));
	}

	public static String[] listChildPaths(File file) {
		String parPath = file.getAbsolutePath();
		String[] children = file.list();
		// File.list returns null for a non-directory or on an I/O error, which is mapped to an
		// empty array here.
		if (children == null) {
			return new String[0];
		}
		String[] result = new String[children.length];
		for (int i = 0; i < children.length; i++) {
			result[i] = parPath + "/" + children[i];
		}
		return result;
	}

	/**
	 * Judge if the file is a video file. It`s judged by the MIMEType of the
	 * file.
	 */
	public static boolean isVideoFile(Context context, File file) {
		boolean flag = false;
		if ((file != null) && (file.isFile())) {
			String mimeType = getMimeType(context, file);
			if (null == mimeType) {
				return false;
			}
			// Matches any type starting with "video", for example "video/mp4".
			flag = mimeType.startsWith("video");
		}
		return flag;
	}

	public static String getMimeType(Context context, File file) {
		String mimeType = null;
		// Null comes back for a null file or a directory, and the map is built before the first
		// lookup.
		if (file == null) {
			Logger2.error(TAG, "file is invalid in getMimeTypeOfFile");
			return null;
		}
		if (file.isDirectory()) {
			Logger2.debug(TAG, "can not get mimetype for a folder");
			return null;
		}

		if (mimeTypes == null) {
			initMimeTypes(context);
		}
		// The key is the whole lowercased file name, so "Clip.MP4" is looked up as "clip.mp4".
		mimeType = mimeTypes.lookup(file.getName().toLowerCase());
		return mimeType;
	}

}
