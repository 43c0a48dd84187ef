/*
 * Static helpers shared by the servlets. They cover locale-dependent label strings, discovery and
 * measurement of storage volumes, file-size formatting, and lookups in the "andou_share"
 * preferences. language is computed once when the class loads. The is* checks, init() and
 * formatFileSize all read it, so init switches the label fields to Chinese only for a zh-cn
 * locale. getDeviceStorageInfo reflects into StorageManager to produce a map from mounted path to
 * removability, which Stat uses to split phone storage from the SD card.
 */
package cn.quavilix.waiter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {
	public static String root_path;
	public static String VIDEO_PATH, AUDEO_PATH, IMAGE_PATH, OTHER_PATH;

	/**
	 * Loads the generated class named "<package>.R$<resName>" and reads the static int field
	 * resIdName from it. Because the field is static, the object passed to getInt is ignored. Any
	 * failure is logged and 0 is returned.
	 */
	public static int getResId(Context context, String resName, String resIdName) {
		int res = 0;
		try {
			Class<?> forName = Class.forName(context.getPackageName() + ".R$"
					+ resName);
			Field field = forName.getField(resIdName);
			res = field.getInt(resIdName);
		} catch (Exception e) {
			Logger.e("waiter", e.getMessage());
		}
		return res;
	}

	/**
	 * Evaluated once at class initialization, so a later change of the default locale is not seen
	 * by the is* checks.
	 */
	public static String language = getLocaleLanguage();

	public static String getLocaleLanguage() {
		Locale cc = Locale.getDefault();
		// For example, the locale zh_CN gives "zh-CN", which isChinese lowercases to "zh-cn" and
		// matches. A locale with no country gives something like "en-", which still matches
		// isEnglish because the dash is always present.
		return String.format("%s-%s", cc.getLanguage(), cc.getCountry());
	}

	public static boolean isChinese() {
		return (language != null && language.toLowerCase().startsWith("zh-cn")) ? true
				: false;
	}

	public static boolean isEnglish() {
		return (language != null && language.toLowerCase().startsWith("en-")) ? true
				: false;
	}
	
	public static boolean isIT() {
		return (language != null && language.toLowerCase().startsWith("it-")) ? true
				: false;
	}
	
	public static boolean isFA() {
		return (language != null && language.toLowerCase().startsWith("fa-")) ? true
				: false;
	}
	
	public static boolean isFrance() {
		return (language != null && language.toLowerCase().startsWith("fr-")) ? true
				: false;
	}
	
	public static boolean isArabic() {
		return (language != null && language.toLowerCase().startsWith("ar-")) ? true
				: false;
	}
	
	public static boolean isSpanish() {
		return (language != null && language.toLowerCase().startsWith("es-")) ? true
				: false;
	}
	
	/**
	 * Captured at class load, so it holds the primary external storage path as it was at that
	 * moment.
	 */
	public static String EXTERNAL_STORAGE=Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * 好友列表的设备名称
	 */
	public static String	 PC_NM = "My PC";

	/**
	 * WAITER文件夹
	 */
	public static String	 PARENT_PATH = "MultiShare";
	
	public static String	 VIDEO_UPLOAD_PATH = "video";
	public static String	 AUDIO_UPLOAD_PATH = "audio";
	public static String	 IMAGE_UPLOAD_PATH = "image";
	public static String	 APK_UPLOAD_PATH = "apk";
	public static String	 OTHER_UPLOAD_PATH = "other";

	/**
	 * 资源库
	 */
	public static String	 VIDEO = "Video";
	public static String	 VIDEO_CAMERA = "Camcorder";
	public static String	 VIDEO_LIBRARY = "Video Library";
	public static String	 ALL_VIDEO = "All video";

	public static String	 AUDIO = "Phones music";
	public static String	 ALL_AUDIO = "All music";

	public static String	 PICTURES = "Photos";
	public static String	 CAMERA = "Camera";
	public static String	 WALLPAPER = "Wallpaper";
	public static String	 GALLERY = "Gallery";
	public static String	 ALLIMAGES = "All Photos";

	public static String	 THREE = "Latest 3 days";
	public static String	 WEEKDAY = "Latest 1 week";
	public static String	 MONTH = "Latest 1 month";

	/**
	 * 接收文件目录
	 */
	public static String	 SD_CARD = "SD Card";
	public static String	 PHONE_CARD = "Phone storage";

	/**
	 * Only a zh-cn language changes anything, and every other locale keeps the English defaults
	 * above. It must run before the labels are read to take effect.
	 */
	public static  void init() {
		if (isChinese()) {
			PC_NM = "我的电脑";

			/**
			 * WAITER文件夹
			 */
			PARENT_PATH = "闪传收件箱";
			
			VIDEO_UPLOAD_PATH = "视频";
			AUDIO_UPLOAD_PATH = "音乐";
			IMAGE_UPLOAD_PATH = "图片";
			APK_UPLOAD_PATH = "应用";
			OTHER_UPLOAD_PATH = "其他";

			/**
			 * 资源库
			 */
			VIDEO = "录像";
			VIDEO_CAMERA = "摄像机";
			VIDEO_LIBRARY = "视频库";
			ALL_VIDEO = "全部视频";

			AUDIO = "手机歌曲";
			ALL_AUDIO = "全部歌曲";

			PICTURES = "图片";
			CAMERA = "照相机";
			WALLPAPER = "壁纸";
			GALLERY = "图库";
			ALLIMAGES = "全部图片";

			THREE = "最近三天";
			WEEKDAY = "最近一周";
			MONTH = "最近一月";

			/**
			 * 接收文件目录
			 */
			SD_CARD = "SD卡";
			PHONE_CARD = "内置存储卡";
		}
	}

	/**
	 * Returns available bytes as StatFs available blocks times block size. If StatFs throws, for
	 * example on a path it cannot stat, it falls back to File.getFreeSpace, which returns 0 for a
	 * path that does not exist.
	 */
	public static long getAvailSpace(String displayPath) {
		StatFs sf;long size;
		try {
			sf = new StatFs(displayPath);
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			size = availCount * blockSize;
		} catch (Exception e) {
			File dir;
			dir = new File(displayPath);
			size = dir.getFreeSpace();
		}
		
		return size;
	}
	
	/**
	 * Reads the "save_position" preference. A missing or empty value falls back to
	 * EXTERNAL_STORAGE. From Honeycomb on, MODE_MULTI_PROCESS makes the preferences reload values
	 * written by other processes.
	 */
	public static String getRootPath(Context context) {
		int mode = Context.MODE_WORLD_READABLE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mode = Context.MODE_MULTI_PROCESS;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				"andou_share", mode);
		String root = preferences.getString("save_position", "");
		if (TextUtils.isEmpty(root)) {
			root = EXTERNAL_STORAGE;
		}
		return root;
	}
	
	/**
	 * Below API 9 the platform has no query for this, so storage is assumed to be removable.
	 */
	public static boolean isExternalStorageRemovable() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}
	
	/**
	 * Returns the text between the first prefix and the first suffix, or everything after prefix
	 * if suffix is absent, or "" if prefix is absent. For example, "a=1&b=2" with prefix "a=" and
	 * suffix "&" gives "1". The first suffix must not start before the end of the first prefix, or
	 * substring throws.
	 */
	public static String getValue(String alias, String prefix, String suffix) {
		String result = "";
		if (alias.contains(prefix)) {
			if (alias.contains(suffix)) {
				result = alias.substring(
						alias.indexOf(prefix) + prefix.length(),
						alias.indexOf(suffix));
			} else {
				result = alias.substring(alias.indexOf(prefix)
						+ prefix.length());
			}
		}
		return result;
	}
	
	
	
	/**
	 * Returns null if a reflective lookup fails before the map is created. After that, an outer
	 * failure returns the entries collected so far, and a failure on one volume skips only that
	 * volume. Only volumes whose state is "mounted" are kept, keyed by path, with true meaning
	 * removable.
	 */
	public static Map<String, Boolean> getDeviceStorageInfo(Context context) {
		Map<String, Boolean> storagePathAndRemoveable = null;
		try {
			// 通过反射访问StorageManager的隐藏方法
			// 首先，获取到StorageManager
			StorageManager mStorageManager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			// 得到StorageManager的Class。
			Class<?> storageManagerClass = mStorageManager.getClass();
			// 接着，我们需要得到StorageManager中，getVolumeState这个方法
			Method mMethodGetVolumeState = storageManagerClass.getMethod(
					"getVolumeState", String.class);
			// 新建Map储存挂载的path和它是否可移除
			storagePathAndRemoveable = new HashMap<String, Boolean>();
			// 得到StorageManager的getVolumeList方法
			Method getVolumeList = storageManagerClass
					.getDeclaredMethod("getVolumeList");
			// 得到StorageVolume类
			Class<?> storageValumeClass = Class
					.forName("android.os.storage.StorageVolume");
			// 我们得到这些方法
			Method isRemovableMethod = storageValumeClass
					.getDeclaredMethod("isRemovable");
			
			// getVolumeList returns an array of StorageVolume objects, so it is walked with
			// java.lang.reflect.Array and not cast.
			Object object = getVolumeList.invoke(mStorageManager);
			// 要得到volume的path，就要调用StorageVolume的getPath这个方法
			Method getPath = storageValumeClass.getDeclaredMethod("getPath");
			// 开始循环的遍历，把已挂载的存储存在Map中
			int length = Array.getLength(object);
			for (int i = 0; i < length; i++) {
				Object volume = Array.get(object, i);
				String state = "";
				try
				{
					String path = (String) getPath.invoke(volume);
					boolean isRemoveable = (Boolean) isRemovableMethod
							.invoke(volume);
					if (mMethodGetVolumeState != null) {
						state = (String) mMethodGetVolumeState.invoke(
								mStorageManager, path);
					}

					try {
						if (!TextUtils.isEmpty(state) && "mounted".equalsIgnoreCase(state))
						{
							storagePathAndRemoveable.put(path, isRemoveable);
						}
					} catch (Exception e) {

					}
				}
				catch (Exception e)
				{

				}
			}

		} catch (Exception e) {
			
		}
		return storagePathAndRemoveable;
	}
	
	// 文件大小
	public static String formatFileSize(Context mContext, long fileS) {
		String fileSizeString;

		if (Utils.isArabic() || Utils.isFrance() || Utils.isFA()) {
			fileSizeString = Formatter.formatShortFileSize(mContext, fileS);

		} else {
			DecimalFormat df = new DecimalFormat("#.00");

			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "MB";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
		}

		return fileSizeString;
	}

	/**
	 * True if the file resolves inside the external storage directory (or is that directory);
	 * false when its path cannot be resolved.
	 */
	public static boolean isInStorage(File file) {
		try {
			String root = Environment.getExternalStorageDirectory().getCanonicalPath();
			String path = file.getCanonicalPath();
			// The separator check stops a sibling that shares the root as a prefix, such as root
			// plus "1/x", from counting as inside. Canonical paths resolve ".." and symbolic links
			// before the comparison.
			return path.equals(root) || path.startsWith(root + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
