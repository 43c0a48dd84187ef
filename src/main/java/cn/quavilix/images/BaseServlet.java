/*
 * Base class for the image servlets. In init it takes the ContentResolver and Android Context that
 * the container stores as servlet-context attributes. The resolver goes into a static field that
 * every subclass instance shares. init also builds the upload directory paths in Utils's static
 * fields. The helper methods query external MediaStore images to count pictures or to fill an
 * ImageDirJson for the Camera and Wallpaper groups, so they need init to have run first. A static
 * initializer creates a "wallpaper" folder under external storage when the class loads.
 */
package cn.quavilix.images;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.quavilix.images.domain.ImageDirJson;
import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class BaseServlet extends HttpServlet {

	public static final String CONTENT_TYPE_TEXT_JSON = "text/html;charset=utf-8";
	public static final String CONTENT_TYPE_JSON = "application/json;charset=utf-8";
	public static final String UTF_8 = "utf-8";
	public static final String DIR_DIVIDE = "-@-@-";
	public static final String STATIC_TITLE = "-#-#-";

	public static final String CATA = "cata";
	public static final String MATA = "mata";
	public static final String EX = "ex";

	private static final long serialVersionUID = 3203085156267153962L;
	public static final String LOCATION_EXTERNAL = "external";
	public static final String LOCATION_INTERNAL = "internal";
	/**
	 * Static, so every servlet shares it and the most recent init call sets it; it stays null
	 * until then.
	 */
	public static ContentResolver resolver = null;
	public static final String IMAGES_ROOT = "/images/";

	public static final String[] IMAGE_EX_FILE_NAMES = { ".jpg", ".png", };
	public static final String TAG = "images";
	public static final String DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";

	public static final File __DEFAULT_WALLPAPER;
	static {
		// Runs once at class load; mkdir creates only this one level and only when it is absent.
		__DEFAULT_WALLPAPER = new File(Environment.getExternalStorageDirectory(), "wallpaper");
		if (!__DEFAULT_WALLPAPER.exists()) {
			__DEFAULT_WALLPAPER.mkdir();
		}
	}
	/**
	 * Set in init to the application's package name.
	 */
	public String proofOfLife = null;
	// Android context handed over by the servlet container
	public Context androidContext = null;
	// 可处理的mediauris
	Uri mediaUris[] = { MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			MediaStore.Images.Media.INTERNAL_CONTENT_URI };

	/**
	 * Converting InputStream to Byte array
	 */
	private static byte[] readStream(InputStream inStream) throws IOException {
		// Copies the stream to its end in 1 KB chunks, then closes both streams, so the caller
		// cannot reuse inStream afterwards.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		resolver = (ContentResolver) config.getServletContext().getAttribute(
				"org.mortbay.ijetty.contentResolver");
		androidContext = (Context) config.getServletContext().getAttribute(
				"org.mortbay.ijetty.context");
		// Dereferences androidContext right away, so a container that lacks the context attribute
		// makes init fail here.
		proofOfLife = androidContext.getApplicationInfo().packageName;
		// The order matters: root_path is set before Utils.init runs, and each upload path below
		// is root_path + "/" + PARENT_PATH + "/" + its subfolder.
		Utils.root_path = Utils.getRootPath(androidContext);
		Utils.init();
		Utils.VIDEO_PATH = Utils.root_path + "/" + Utils.PARENT_PATH + "/"
				+ Utils.VIDEO_UPLOAD_PATH;
		Utils.AUDEO_PATH = Utils.root_path + "/" + Utils.PARENT_PATH + "/"
				+ Utils.AUDIO_UPLOAD_PATH;
		Utils.IMAGE_PATH = Utils.root_path + "/" + Utils.PARENT_PATH + "/"
				+ Utils.IMAGE_UPLOAD_PATH;
		Utils.OTHER_PATH = Utils.root_path + "/" + Utils.PARENT_PATH + "/"
				+ Utils.OTHER_UPLOAD_PATH;
	}

	/**
	 * Number of external images of at least 100 KB
	 */
	public int getImageMediaCount() {

		int count = 0;
		final String[] projection = null;
		StringBuilder sb = new StringBuilder();
		// 102400 bytes is 100 KB. Only getCount is used, so a null projection is enough.
		sb.append("_size>=102400");
		String selection = sb.toString();
		Cursor cur = resolver.query(mediaUris[0], projection, selection,
				null, null);
		if (cur != null) {
			count += cur.getCount();
			cur.close();
		}
		return count;
	}

	// 找到最近几天的照片
	public int getImageLastedCount(String day) {
		int count = 0;
		final String[] projection = null;
		StringBuilder sb = new StringBuilder();
		// Counts images whose day gap, from their date_added (Unix seconds in local time) to
		// today's date, is strictly below day. With "4", an image added 3.5 days ago is counted
		// and one added 4 days ago is not. The day string is placed directly into the selection
		// text.
		sb.append("(julianday(date('now'))-julianday(datetime(date_added,'unixepoch','localtime')))<"
				+ day + " and _size>=102400");
		String selection = sb.toString();

		Cursor cur = resolver.query(mediaUris[0], projection, selection,
				null, null);
		if (cur != null) {
			count += cur.getCount();
			cur.close();
		}
		return count;
	}

	/**
	 * Keeps everything before the last slash, so "/sdcard/DCIM/Camera/a.jpg" gives
	 * "/sdcard/DCIM/Camera". A string without a slash makes substring(0, -1) throw.
	 */
	public String getDirByData(String data) {
		int i = data.lastIndexOf('/');
		String result = data.substring(0, i);
		return result;
	}

	public void fillCameraAndWallpaperData(ImageDirJson oneDir,
			String typeCorW) {
		int count = 0;
		String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, };
		// "1 = 2" matches no rows. An unrecognised typeCorW therefore leaves num at "0", title and
		// url empty, and sdcard_path set to IMAGE_PATH.
		String selection = "1 = 2 ";
		String title = "";
		String url = "";
		// Matching ignores case, so "camera" and "CAMERA" also take this branch.
		if ("Camera".equalsIgnoreCase(typeCorW)) {
			selection = "bucket_display_name in ('100ANDRO','Camera','camera','100MEDIA','100MSDCF','Pictures','Photo','我的照片','照片','My Pictures') and _size>=102400";
			title = Utils.CAMERA;
			url = "listtype=all&value=Camera";
		}
		if ("Wallpaper".equalsIgnoreCase(typeCorW)) {
			// Wallpaper has no size floor, unlike Camera. The _data pattern "%allpaper/%" matches
			// both "wallpaper/" and "Wallpaper/".
			selection = "bucket_display_name in ('wallpaper','Wallpaper') and _data like '%allpaper/%' ";
			title = Utils.WALLPAPER;
			url = "listtype=all&value=Wallpaper";
		}

		Logger.d(BaseServlet.TAG, "selection=" + selection);
		Cursor c = resolver.query(mediaUris[0], projection, selection, null,
				null);
		// When the query returns null, oneDir is left exactly as the caller passed it.
		if (c != null) {
			count = c.getCount();
			oneDir.num = "" + count;
			oneDir.title = title;
			oneDir.url = url;
			if (c.moveToNext()) {
				// Index 3 is the DATA column from the projection, so the folder of the first
				// matching image becomes the path.
				oneDir.sdcard_path = getDirByData(c.getString(3));
			} else {
				oneDir.sdcard_path = Utils.IMAGE_PATH;
			}
		}
		if (c != null) {
			c.close();
		}

	}
}
