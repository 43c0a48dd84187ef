package cn.quavilix.sdcard;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;

import cn.quavilix.waiter.Utils;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class BaseServlet extends HttpServlet {
	private static final long serialVersionUID = 3203085156267153962L;

	public static final String UTF_8 = "utf-8";
	public static final String CONTENT_TYPE_JSON = "application/json;charset=" + UTF_8;
	public static final String CONTENT_TYPE_STREAM = "application/OCTET-STREAM;charset=" + UTF_8;
	public static final String CONTENT_TYPE_TEXT_JSON = "text/html;charset=" + UTF_8;
	/** Package name of the hosting Android application. */
	public String proofOfLife = null;
	public static Context androidContext = null;
	public ContentResolver resolver = null;
	
	public static final String SDCARD_BASE_UPLOAD_DIR=Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String TAG="sdcard";
	public static final String MATA="mata";
	public static final String CATA="cata";
	public static final String EX="ex";
	
	public void init(ServletConfig sc) throws ServletException {
		super.init(sc);
		resolver=((ContentResolver) sc.getServletContext().getAttribute("org.mortbay.ijetty.contentResolver"));
		androidContext = ((Context) sc.getServletContext().getAttribute("org.mortbay.ijetty.context"));
		proofOfLife =androidContext.getApplicationInfo().packageName;
		Utils.root_path=Utils.getRootPath(androidContext);
		Utils.init();
		Utils.VIDEO_PATH=Utils.root_path+"/"+Utils.PARENT_PATH+"/"+Utils.VIDEO_UPLOAD_PATH;
		Utils.AUDEO_PATH=Utils.root_path+"/"+Utils.PARENT_PATH+"/"+Utils.AUDIO_UPLOAD_PATH;
		Utils.IMAGE_PATH=Utils.root_path+"/"+Utils.PARENT_PATH+"/"+Utils.IMAGE_UPLOAD_PATH;
		Utils.OTHER_PATH=Utils.root_path+"/"+Utils.PARENT_PATH+"/"+Utils.OTHER_UPLOAD_PATH;
	}
}
