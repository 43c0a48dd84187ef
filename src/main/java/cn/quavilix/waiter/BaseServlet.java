/*
 * Base servlet that, on init, takes the Android content resolver and context from servlet context
 * attributes, records the app package name, and fills the shared static upload paths in Utils. It
 * routes POST into doGet, so a subclass handles both in one method. It also holds shared
 * content-type and JSON/share key constants, a locale tag helper and a device id lookup.
 */
package cn.quavilix.waiter;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *Servlet基类
 *<br>统一规范文件传输协议<br>
 */
public class BaseServlet extends HttpServlet  {

	private static final long serialVersionUID = 3203085156267153962L;

	public static final String TAG = "waiter";
	public static final int web_port = 6789;
	public static final String CONTENT_TYPE_JSON = "application/json;charset=utf-8";
	public static final String CONTENT_TYPE_TEXT_JSON = "text/html;charset=utf-8";
	public static final String CONTENT_TYPE_STREAM = "application/OCTET-STREAM;charset=utf-8";
	public static final String CONTENT_TYPE_STREAM_APP = "application/vnd.android.package-archive;charset=utf-8";
	public static final String UTF_8 = "utf-8";
	
	public static final String JSON_SEND_PROGRESS_PRO = "send_pro";
	public static final String JSON_SEND_PROGRESS_SPEED = "send_speed";
	public static final String JSON_SEND_PROGRESS_EXCEPTION = "send_ex";
	public static final String JSON_SEND_PROGRESS_FILE = "send_file";
	public static final String EX = "ex";
	public static final String JSON_SEND_PROGRESS_IP = "remote_ip";
	
	public static final String SHARE_CATEGORY = "category";
	public static final String SHARE_RES_NAME = "res_name";
	public static final String SHARE_FILE_PATH = "file_path";
	public static final String SHARE_IP_ADDRESS = "ip_addr";
	public static final String SHARE_SPIRIT_NAME = "spirit_name";
	public static final String SHARE_DEVICE_IMEI = "imei";
	public static final String SHARE_APK_PKGNAME = "package_name";
	public static final String SHARE_APK_VERSION = "version";

	/**
	 * Set in init to the application's package name.
	 */
	public String proofOfLife = null;
	public ContentResolver resolver = null;
	public Context androidContext = null;


	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		this.resolver = (ContentResolver) config.getServletContext().getAttribute(
				"org.mortbay.ijetty.contentResolver");
		this.androidContext = (Context) config.getServletContext().getAttribute(
				"org.mortbay.ijetty.context");
		this.proofOfLife = androidContext.getApplicationInfo().packageName;
		// root_path is assigned before the four upload paths below, because each is built from it.
		Utils.root_path = Utils.getRootPath(androidContext);
		Utils.init();
		// Each path has the form root_path/PARENT_PATH/subfolder.
		Utils.VIDEO_PATH = Utils.root_path+"/"+Utils.PARENT_PATH+"/"+Utils.VIDEO_UPLOAD_PATH;
		Utils.AUDEO_PATH = Utils.root_path+"/"+Utils.PARENT_PATH+"/"+Utils.AUDIO_UPLOAD_PATH;
		Utils.IMAGE_PATH = Utils.root_path+"/"+Utils.PARENT_PATH+"/"+Utils.IMAGE_UPLOAD_PATH;
		Utils.OTHER_PATH = Utils.root_path+"/"+Utils.PARENT_PATH+"/"+Utils.OTHER_UPLOAD_PATH;
	}
	
	public static String getLocaleLanguage() {
		Locale l = Locale.getDefault();
		// Locale.US gives "en-US"; a locale with no country gives a trailing dash, such as "en-".
		return String.format("%s-%s", l.getLanguage(), l.getCountry());
	}


	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// POST is delegated to doGet, so subclasses override only doGet.
		doGet(request, response);
	}
	/**
	 * 获取手机设备唯一编码，取不到时使用WIFI的MAC地址
	 */
	public String getDeviceId(Context context)
	{
		String imei;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		// The telephony id is tried first; the WiFi MAC is used only when it is null or empty.
		imei = tm.getDeviceId();
		if(TextUtils.isEmpty(imei))
		{
			WifiManager mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			if(wifiInfo != null && wifiInfo.getMacAddress() != null)
		           imei = wifiInfo.getMacAddress().replace(":", "");
			else imei = "1234567890";
			
		} 
		if(!TextUtils.isEmpty(imei))
		{
			// Dots are removed from whichever id was chosen, so "12.34" becomes "1234".
			imei = imei.replace(".", "");
		}
		return imei;
	}
}
