/*
 * Static helpers used across the app: pixel and screen metrics, locale checks that choose Chinese
 * or other text and date patterns, and channel values read from the app's manifest meta-data. They
 * also cover MIME-type to category mapping, file-name checks, URL-safe Base64, and storage queries
 * through the history content provider and through reflection on StorageManager. The locale checks
 * all go through getLocale, which renders the default Locale as "language-country"; each check
 * lowercases that string and tests a prefix. The dateFormat pattern is fixed once when the class
 * loads, while the is... checks are worked out again on every call.
 */
package cn.renvovio.messenger.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.renvovio.messenger.R;
import cn.renvovio.provider.HistoryContract;

@SuppressLint("DefaultLocale")
public class CommonUtils {
	public static boolean debugEnabled = false;
	public static boolean useLocaleDefaults = true;

	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Finds a generated resource constant by reflection on the nested class <package>.R$<type>,
	 * e.g. type "drawable" and name "icon"; returns 0 when the class or field is missing or
	 * unreadable.
	 */
	public static int getResourceId(Context context, String pVariableName, String pResourcename) {
		int resId = 0;
		try {
			Class<?> clazz = Class.forName(context.getPackageName() + ".R$" + pVariableName);
			Field f = clazz.getField(pResourcename);
			// The field is static, so the object passed to getInt plays no part in the read.
			resId = f.getInt(pResourcename);
		} catch (Exception e) {
			Logger2.error("priredor", e.getMessage());
		}
		return resId;
	}

	/**
	 * Sums column t1_s1 of the history provider over rows whose d3 equals type; returns 0 when the
	 * query gives no cursor or the cursor has no row.
	 */
	public static long getTotalSize(ContentResolver cr, int type) {
		long totalsize = 0;
		String where = "d3=" + type;
		Cursor cursor = cr.query(HistoryContract.CONTENT_URI, new String[] { "sum(t1_s1)" }, where, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				totalsize = cursor.getLong(0);
			}
			cursor.close();
		}
		return totalsize;
	}

	public static String getAppName() {
		if (isChinese()) {
			return "闪传";
		}
		return "flashtransfer";
	}

	/**
	 * Set in the static initializer below, so the pattern follows the locale at class-load time
	 * and does not change if the locale changes later.
	 */
	public static String dateFormat;
	static {
		if (isChinese()) {
			dateFormat = "yyyy年MM月dd日";
		} else {
			dateFormat = "yyyy/MM/dd";
		}
	}

	public static String formatDate(long date) {
		return formatDateWithPattern(date, "yyyy/MM/dd kk:mm");
	}

	public static String formatDateWithPattern(long date, String pattern) {
		return DateFormat.format(pattern, date).toString();
	}

	/**
	 * Maps category codes 0 to 8 to a display name; 0 depends on isChinese, 6 and 7 give fixed
	 * dot-prefixed names instead of resources, and any other code gives an empty string.
	 */
	public static String getCategoryName(Context context, int c) {
		String result = "";
		switch (c) {
		case 0:
			if (CommonUtils.isChinese()) {
				result = "闪传收件箱";
			} else {

				result = "MultiShare";
			}
			break;
		case 1:
			result = context.getString(R.string.text_image);
			break;
		case 3:
			result = context.getString(R.string.audio_button_text);
			break;
		case 2:
			result = context.getString(R.string.video_button_text);
			break;
		case 4:
			result = context.getString(R.string.text_app);
			break;
		case 5:
			result = context.getString(R.string.text_other);
			break;
		case 6:
			result = ".icon";
			break;
		case 7:
			result = ".cache";
			break;
		case 8:
			result = context.getString(R.string.contacts_info);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Reads the channel from manifest meta-data, first as a string and, if that is empty, as an
	 * int turned into text; a missing int reads as 0, giving "0". With check_ftchanell true the
	 * result needs FT_CHANNEL equal to 1, otherwise FP_SHOW equal to 1; a missing flag reads as 0
	 * and gives null. Null also comes back when the app info or its meta-data is unavailable.
	 */
	static public String getChannel(Context context, boolean check_ftchanell) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.error("andou", "getChannel NameNotFoundException");
		}
		if (appInfo == null || appInfo.metaData == null) {
			return null;
		}
		String channel = appInfo.metaData.getString("UMENG_CHANNEL");
		if (TextUtils.isEmpty(channel)) {
			channel = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
		}
		if (check_ftchanell) {
			int ft_channel = appInfo.metaData.getInt("FT_CHANNEL");
			Logger2.info("andou", "ft_channel is " + ft_channel + "channel is " + channel);
			if (TextUtils.isEmpty(channel) || !("" + ft_channel).equals("1")) {
				return null;
			}
			return channel;
		} else {
			int fpshow_channel = appInfo.metaData.getInt("FP_SHOW");
			if (TextUtils.isEmpty(channel) || !("" + fpshow_channel).equals("1")) {
				return null;
			}
			return channel;
		}
	}

	/**
	 * The exact APK type is tested before the prefix tests; "image/png" gives "image", while null
	 * or unmatched types give "other".
	 */
	public static String getFileCategory(String MimeType) {
		String category = null;

		if (MimeType == null) {
			category = "other";
		} else {
			if (MimeType.equals("application/vnd.android.package-archive")) {
				category = "app";
			} else if (MimeType.startsWith("image")) {
				category = "image";
			} else if (MimeType.startsWith("video")) {
				category = "video";
			} else if (MimeType.startsWith("audio")) {
				category = "audio";
			} else if (MimeType.startsWith("contacts/vcf")) {
				category = "vcard";
			} else {
				category = "other";
			}
		}
		return category;
	}

	public static void openPath(Context context, String path, Handler handler, boolean is_cloudbox) {
		File file = new File(path);
		FileUtil.openFile(context, file);
	}

	/**
	 * True only when the FT_CHANNEL-gated lookup returns a non-empty channel.
	 */
	public static boolean hasChannel(Context context) {
		return !TextUtils.isEmpty(getChannel(context, true));
	}

	/**
	 * A null or empty package name returns false without a query; a NameNotFoundException also
	 * gives false.
	 */
	public static boolean isPackageInstalled(Context context, String pkg) {
		if (TextUtils.isEmpty(pkg)) {
			return false;
		}
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			info = null;
		}
		return info != null;
	}

	/**
	 * Gives e.g. "zh-CN"; with no country set it gives "en-", which still passes the prefix checks
	 * below.
	 */
	public static String getLocale() {
		Locale locale = Locale.getDefault();
		return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
	}

	/**
	 * Same lookup as getChannel but with neither flag gate, and it returns an empty string instead
	 * of null when the app info or meta-data is missing.
	 */
	public static String getChannelOrEmpty(Context context) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.error("andou", "getChannel NameNotFoundException");
		}
		if (appInfo == null || appInfo.metaData == null) {
			return "";
		}
		String channel = appInfo.metaData.getString("UMENG_CHANNEL");
		if (TextUtils.isEmpty(channel)) {
			channel = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
		}

		return channel;
	}

	/**
	 * Decodes with the URL-safe alphabet ('-' and '_' in place of '+' and '/') and reads the bytes
	 * as UTF-8; the unsupported-encoding case returns an empty string.
	 */
	public static String decodeBase64(String input) {
		byte[] data;
		String text = null;
		try {
			data = Base64.decode(input, Base64.URL_SAFE);
			text = new String(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
		return text;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Encodes the string's bytes in the platform default charset with the same URL-safe alphabet
	 * that decodeBase64 reads.
	 */
	public static String encodeBase64(String userPassword) {
		byte[] data = userPassword.getBytes();
		String txt = Base64.encodeToString(data, Base64.URL_SAFE);
		return txt;
	}

	/**
	 * Matches only "zh-CN": it becomes "zh-cn" and passes, while "zh-TW" fails.
	 */
	public static boolean isChinese() {
		String locale = getLocale();
		if (locale != null && locale.toLowerCase().startsWith("zh-cn")) {
			return true;
		} else {
			return false;
		}
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isEnglish() {
		String locale = getLocale();
		return locale != null && locale.toLowerCase().startsWith("en-");
	}

	/**
	 * Null or empty names also count as illegal: "a:b.txt" and "" both return true, "a.txt"
	 * returns false.
	 */
	public static boolean hasIllegalChar(String name) {
		if (TextUtils.isEmpty(name))
			return true;
		if (name.contains("\\") || name.contains("/") || name.contains(":") || name.contains("*") || name.contains("?") || name.contains("\"") || name.contains("<") || name.contains(">") || name.contains("|")) {
			return true;
		}
		return false;
	}

	/** Maps each mounted storage volume path to whether it is removable. */
	public static Map getVolumes(Context context) {
		// Stays null if getVolumeState cannot be found, because that lookup runs before the map is
		// created; a failure later returns whatever entries were already added.
		Map mountedPath = null;
		try {
			StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			Method getVolumeState = manager.getClass().getMethod("getVolumeState", String.class);
			mountedPath = new HashMap();
			// These methods are reached by reflection, so if any of them is absent at runtime
			// control ends in the outer catch.
			Method getVolumeList = manager.getClass().getDeclaredMethod("getVolumeList");
			Class<?> StorageVolumeClass = Class.forName("android.os.storage.StorageVolume");
			Method isRemovable = StorageVolumeClass.getDeclaredMethod("isRemovable");
			Object volumes = getVolumeList.invoke(manager);
			Method getPath = StorageVolumeClass.getDeclaredMethod("getPath");
			// The volume list comes back as a plain Object, so java.lang.reflect.Array reads its
			// length and elements.
			int length = Array.getLength(volumes);
			for (int i = 0; i < length; i++) {
				Object volume = Array.get(volumes, i);
				// A failure on one volume skips only that volume.
				try {
					String path = (String) getPath.invoke(volume);
					boolean removable = (Boolean) isRemovable.invoke(volume);
					String state = "";
					if (getVolumeState != null) {
						state = (String) getVolumeState.invoke(manager, path);
					}
					// Keeps only volumes whose state equals "mounted" ignoring case, mapping each
					// path to its removable flag; read-only or unmounted volumes are left out.
					if (!TextUtils.isEmpty(state) && Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
						mountedPath.put(path, removable);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return mountedPath;
	}

	public static boolean isFarsi() {
		String locale = getLocale();
		return locale != null && locale.toLowerCase().startsWith("fa-");
	}

	public static boolean isFrench() {
		String locale = getLocale();
		return locale != null && locale.toLowerCase().startsWith("fr-");
	}

	public static boolean isArabic() {
		String locale = getLocale();
		return locale != null && locale.toLowerCase().startsWith("ar-");
	}

	public static boolean isSpanish() {
		String locale = getLocale();
		return locale != null && locale.toLowerCase().startsWith("es-");
	}

	/**
	 * Checks only the primary external storage; a read-only mount does not count, since its state
	 * string differs.
	 */
	public static boolean isExternalStorageMounted() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}

}
