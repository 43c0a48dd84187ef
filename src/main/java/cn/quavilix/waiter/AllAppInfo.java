/*
 * Answers with a JSON array describing each installed app whose FLAG_SYSTEM bit is unset.
 * getAllAppInfo walks the package list and builds one object per app with its installed file path,
 * a label-based .apk name, file size, package name and version code, plus this device's IP,
 * nickname and device id. doGet prints the array, or "-1" when no app qualifies.
 */
package cn.quavilix.waiter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *查询手机所有APP
 */
public class AllAppInfo extends BaseServlet {

	private static final long serialVersionUID = 1L;
	private static final String NICKNAME = "nickname";

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		res.setCharacterEncoding(UTF_8);
		res.setContentType(CONTENT_TYPE_JSON);
		res.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = res.getWriter();
		String info = getAllAppInfo(WifiAPUtil.getIpOnWifiAndAP(androidContext));
		
		Logger.d(TAG, "AllAppInfo---"+info);
		if(TextUtils.isEmpty(info)){
			out.print("-1");
		}else{
			out.print(info);
		}
		out.flush();
		out.close();
	}
	
	private String getAllAppInfo(String localip){
		//获取包管理器，这相当与一个中介，可以获取很多东西
		PackageManager pManager = androidContext.getPackageManager();
		//获取手机内所有应用
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
	
		 JSONArray array = new JSONArray();

		// A package is kept only when FLAG_SYSTEM is unset in its flags, so preinstalled system
		// apps are left out.
		for (int i = 0; i < paklist.size();i++) {
			PackageInfo packageInfo = paklist.get(i);
			JSONObject obj = new JSONObject();
			//判断是否为非系统预装的应用程序 ，这样，我们就可以知道是否为系统应用或第三方应用
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 ) {
				//添加已经安装的应用程序 
				ApplicationInfo app = packageInfo.applicationInfo;
				if(app != null){
					String app_name = app.loadLabel(pManager).toString();
					// If any put throws JSONException the object is never added, so that app is
					// silently left out.
					try{
						obj.put(SHARE_CATEGORY, "app");
						obj.put(SHARE_FILE_PATH, app.sourceDir);
						obj.put(SHARE_RES_NAME, app_name + ".apk");
						obj.put(SHARE_IP_ADDRESS, localip);
						obj.put(SHARE_SPIRIT_NAME, getNickname());
						obj.put(SHARE_DEVICE_IMEI, getDeviceId(androidContext));
						obj.put(SHARE_APK_PKGNAME, packageInfo.packageName);
						obj.put(SHARE_APK_VERSION, packageInfo.versionCode);
						obj.put("size", new File(app.sourceDir).length());
						array.put(obj);
					}catch (JSONException e) {
						//nothing
					}
				}
			}
		}
		
		// An empty array becomes the empty string, which doGet turns into the "-1" reply.
		return array.length() > 0 ? array.toString():"";
	}
	
	/**
	 * 获取昵称
	 * @return 手机设备名
	 */
	private String getNickname(){
		String returnv = "";
		// Reads the nickname from the andou_share preferences, defaulting to empty; on API 11 and
		// later MODE_MULTI_PROCESS makes the file be checked for changes on load rather than
		// served from this process's cache.
		int mode = Context.MODE_WORLD_READABLE;
		if (Build.VERSION.SDK_INT >= 11) {
		    mode = Context.MODE_MULTI_PROCESS;
		}
		SharedPreferences sp = androidContext.getSharedPreferences("andou_share",
				mode);
		returnv = sp.getString(NICKNAME, "");
		return returnv;
	}
}
