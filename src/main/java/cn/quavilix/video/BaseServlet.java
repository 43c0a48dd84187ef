/*
 * Base servlet for the video endpoints. It holds shared constants, a static ContentResolver and an
 * Android Context, both taken from the servlet context in init(). It also has helpers that count
 * rows in the external video media table and format durations. Subclasses must be initialised
 * through init() before any helper runs, because every query goes through the static resolver that
 * init() sets. Each servlet's init() replaces that same resolver, and all servlets share it.
 */
package cn.quavilix.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.quavilix.waiter.Utils;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * 
 *  VIDEO BaseServlet
 */
public class BaseServlet extends HttpServlet {

	private static final long serialVersionUID = 3203085156267153962L;
	/**
	 * Shared by every subclass instance and set in init(); it stays null until the first servlet
	 * is initialised.
	 */
	public static ContentResolver resolver = null;
	public static final String TAG = "video";
	public static final String LOCATION_INTERNAL = "internal";
	public static final String LOCATION_EXTERNAL = "external";
	public static final String UTF_8 = "utf-8";
	// JSON
	public static final String CATA = "cata";
	public static final String EX = "ex";
	public static final String MATA = "mata";
	public static final String VIDEO_ROOT = "/video/"; // must include
														// '/';

	public static final String[] VIDEO_CAMERA_PATH = { "/DCIM/100MEDIA/",
			"/DCIM/100MSDCF/",
			"/DCIM/Camera/", "/camera/Videos/", "/Videos/Videocamera/","/Camera/Video/","/Video/" };

	public String proofOfLife = null;
	public Context androidContext = null;
	/**
	 * Index 0 is the external video table and index 1 the internal one; the helpers and listings
	 * here query only index 0.
	 */
	Uri mediaUris[] = { MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
			MediaStore.Video.Media.INTERNAL_CONTENT_URI };

	public static final File __DEFAULT_VIDEO = new File(
			Environment.getExternalStorageDirectory(), "video");
	public static final String DIR_DIVIDE = "-@-@-";
	/**
	 * Used as the url of header entries that are titles rather than links.
	 */
	public static final String STATIC_TITLE = "-#-#-";
	public static final String CONTENT_TYPE_JSON = "application/json;charset=utf-8";
	public static final String CONTENT_TYPE_TEXT_JSON = "text/html;charset=utf-8";
	public static final String DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";

	static {
		// Runs at class load and creates only the last path level; the mkdir result is not
		// checked.
		if (!__DEFAULT_VIDEO.exists())
			__DEFAULT_VIDEO.mkdir();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Both context attributes must be present, because androidContext is dereferenced a few
		// statements later and a missing one makes init fail with a NullPointerException.
		resolver = (ContentResolver) config.getServletContext().getAttribute(
				"org.mortbay.ijetty.contentResolver");
		androidContext = (Context) config.getServletContext().getAttribute(
				"org.mortbay.ijetty.context");
		proofOfLife = androidContext.getApplicationInfo().packageName;



		// root_path is assigned before Utils.init() runs, and the four upload paths are composed
		// after it, each as root/PARENT_PATH/subdirectory.
		Utils.root_path = Utils.getRootPath(androidContext);
		Utils.init();
		Utils.VIDEO_PATH = Utils.root_path +"/"+Utils.PARENT_PATH+"/"+Utils.VIDEO_UPLOAD_PATH;
		Utils.AUDEO_PATH = Utils.root_path +"/"+Utils.PARENT_PATH+"/"+Utils.AUDIO_UPLOAD_PATH;
		Utils.IMAGE_PATH = Utils.root_path +"/"+Utils.PARENT_PATH+"/"+Utils.IMAGE_UPLOAD_PATH;
		Utils.OTHER_PATH = Utils.root_path +"/"+Utils.PARENT_PATH+"/"+Utils.OTHER_UPLOAD_PATH;
	}

	public int getImageMediaCount() {
		int count = 0;
		// Counts every row of the external video table (mediaUris[0]); a null cursor yields 0.
		Cursor cur = resolver.query(mediaUris[0], null, null, null, null);
		if (null != cur) {
			count = cur.getCount();
			cur.close();
			cur = null;
			return count;
		}
		return count;
	}

	/**
	 * Number of videos added within the last {@code limit} days.
	 * @return the video count
	 */
	public int getVideoLastestCount(String limit) {
		int count = 0;
		// The selection compares the day difference between the current date and date_added (in
		// local time) against limit, which is appended as text and so must be a numeric string.
		Cursor cur = resolver.query(mediaUris[0], null,
				"(julianday(date('now'))-julianday(datetime(date_added,'unixepoch','localtime')))<"+limit, null, null);
		if (null != cur) {
			count = cur.getCount();
			cur.close();
			cur = null;
			return count;
		}
		return count;
	}

	public String getDirByData(String data) {
		// Drops the file name, so "/sdcard/video/a.mp4" gives "/sdcard/video"; a string with no
		// '/' makes substring throw.
		return data.substring(0, data.lastIndexOf('/'));
	}

	public String getVideoDuration(long time,long file_size){
		long duration = 0;
	   // A time of 0 or -1 means the duration is unknown, so one is estimated from the size:
	   // 10485760 bytes gives 10, then 80, then 81920, then 81, then 81000 ms, which formats as
	   // "00:01:21"; files under 1 MiB estimate 0.
	   if (time == 0 || time == -1) {
			duration = ((file_size / 1024) / 1024) * 8 * 1024 / 1000 * 1000;
		} else
			duration = time;
		// Splits milliseconds into hours, minutes and seconds: 3723000 gives 1, 2 and 3, which
		// formats as "01:02:03"; hours above 99 print in full.
		int hour = (int) (duration / 3600000);
		int min = (int) ((duration - 3600000 * hour) / 60000);
		int sec = (int) (duration / 1000 - hour * 3600 - min * 60);
		String s_hour = "";
		String s_min = "";
		String s_sec = "";
		if (hour < 10) {
			s_hour = "0";
		}
		if (min < 10) {
			s_min = "0";
		}
		if (sec < 10) {
			s_sec = "0";
		}
		return s_hour + hour + ":" + s_min + min + ":" + s_sec + sec;
	}
}
