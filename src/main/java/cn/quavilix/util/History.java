/*
 * Records a file as a history row attributed to a PC in a content provider, then announces the row
 * with a broadcast. saveToHistory fills ContentValues using the column key constants. Path, title
 * and nickname are Base64-encoded by encode, and getCategory picks the category from the file's
 * MIME type. After the insert, the new row id is read from the returned Uri, added to the same
 * values and sent as an extra of the broadcast intent.
 */
package cn.quavilix.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import cn.quavilix.waiter.Utils;

import java.io.File;

public class History {

	public static final Uri CONTENT_URI = Uri
			.parse("content://cn.renvovio.cytavex.provider.history/history");

	/**
	 * Column keys for the provider's ContentValues; the same keys label the values carried in the
	 * broadcast extra.
	 */
	public static final String _PATH = "p2_t1";
	public static final String _TITLE = "t1_t2";
	public static final String CATEGORY = "c1_g4";
	public static final String VERSION_CODE = "v2_c1";
	public static final String TOTAL_SIZE = "t1_s1";
	public static final String CURRENT_SIZE = "c1_s4";
	public static final String DATE_CREATE = "d1_c2";
	public static final String DATE_MODIFIED = "d3_m2";

	public static final String DEVICE_ID = "d1_id3";
	public static final String MAC_ADDR = "m2_a4";
	public static final String DIRECTION = "d3";
	public static final String NET = "n4_t1";
	public static final String NICKNAME = "n3_a4";
	public static final String STATUS = "s3_t2";
	public static final String DELETED = "d1_l8";
	public static final String THUMB_CACHE = "t3_c2";

	public static final String CATEGORY_APP = "app";
	public static final String CATEGORY_IMAGE = "image";
	public static final String CATEGORY_VIDEO = "video";
	public static final String CATEGORY_AUDIO = "audio";
	public static final String CATEGORY_SMS = "sms";
	public static final String CATEGORY_VCARD = "vcard";
	public static final String CATEGORY_RAR = "rar";
	public static final String CATEGORY_EBOOK = "ebk";
	public static final String CATEGORY_DOCUMENT = "doc";
	public static final String CATEGORY_NAMECARD = "name_card";
	public static final String CATEGORY_BIG = "big";
	public static final String CATEGORY_OTHER = "other";
	
	public static final String VlALUE_KEY = "from_pc";
	public static final String PC_IMEI = "sc1377164770187";

	/**
	 * Read once when the class loads, so a later locale change does not change the nickname
	 * language.
	 */
	static String language = Utils.getLocaleLanguage();
	
	/**
	 * Both size columns take the file's current length and both timestamps share one clock
	 * reading, so current equals total and created equals modified.
	 */
	public static void saveToHistory(Context context, File file) {
		ContentValues values = new ContentValues();
		long currentTime = System.currentTimeMillis();
		values.put(History._PATH, encode(file.getAbsolutePath()));
		values.put(History._TITLE, encode(file.getName()));
		values.put(History.CATEGORY, getCategory(file.getName()));
		values.put(History.VERSION_CODE, "(0){}");
		values.put(History.CURRENT_SIZE, Long.valueOf(file.length()));
		values.put(History.TOTAL_SIZE, Long.valueOf(file.length()));
		values.put(History.DATE_CREATE, Long.valueOf(currentTime));
		values.put(History.DATE_MODIFIED, Long.valueOf(currentTime));
		values.put(History.DEVICE_ID, PC_IMEI);
		values.put(History.MAC_ADDR, "");
		values.put(History.DIRECTION, Integer.valueOf(0));
		values.put(History.NET, Integer.valueOf(0));
		values.put(History.DELETED, Integer.valueOf(0));
		
		// Locales whose tag starts with zh- get the Chinese nickname; a null tag or any other
		// language gets My PC.
		final String pc_name=(language != null && language.startsWith("zh-"))?"我的电脑":"My PC";
		values.put(History.NICKNAME, encode(pc_name));
		values.put(History.STATUS, Integer.valueOf(2));
		values.put(History.THUMB_CACHE, "");

		Uri inserted = context.getContentResolver().insert(History.CONTENT_URI,
				values);
		// The id is the last path segment of the inserted Uri, so .../history/42 gives 42; a null
		// Uri or a non-numeric segment leaves 0.
		int newId = 0;
		if (inserted != null) {
			String str = inserted.toString();
			int pos = str.lastIndexOf("/");
			try {
				newId = Integer.valueOf(str.substring(pos + 1));
			} catch (NumberFormatException e) {
			}
		}
		// The id is added after the insert, so it appears only in the broadcast, not in the stored
		// row.
		values.put("id", newId);
		Intent broadcastIntent = new Intent("cn.renvovio.messenger.action.SHARED_DATA");
		broadcastIntent.putExtra(VlALUE_KEY, values);
		context.sendBroadcast(broadcastIntent);
	}

	public static String encode(String str) {
		// getBytes uses the platform default charset, so any decoding must use the same one.
		byte[] encodeByte = str.getBytes();
		return Base64.encodeToString(encodeByte, 8);
	}

	/**
	 * Returns only app, image, audio, video, vcard or other. A name without a dot, or an extension
	 * MimeTypeMap does not know, gives other; song.mp3 maps to audio/mpeg and so to audio.
	 */
	public static String getCategory(String file_name) {
		String category = "";
		/* get extension */
		int dotPosition = file_name.lastIndexOf('.');
		if (dotPosition == -1) {
			category = CATEGORY_OTHER;
		} else {
			String extension = file_name.substring(dotPosition + 1);
			String mimetype = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(extension);
			// The package-archive test comes before the prefix tests, and the vcard test is an
			// exact match that ignores case.
			if (TextUtils.isEmpty(mimetype))
				category = CATEGORY_OTHER;
			else if (mimetype
					.equalsIgnoreCase("application/vnd.android.package-archive"))
				category = CATEGORY_APP;
			else if (mimetype.startsWith("image"))
				category = CATEGORY_IMAGE;
			else if (mimetype.startsWith("audio"))
				category = CATEGORY_AUDIO;
			else if (mimetype.startsWith("video"))
				category = CATEGORY_VIDEO;
			else if (mimetype.equalsIgnoreCase("text/x-vcard"))
				category = CATEGORY_VCARD;
			else
				category = CATEGORY_OTHER;
		}
		return category;
	}
}
