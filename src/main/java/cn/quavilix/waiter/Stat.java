/*
 * Reports the device's free and total storage plus its model as a JSON object. doPost picks the
 * source by API level. Before Gingerbread it calls getSDCARD. From Gingerbread on it calls
 * getStorage, which lists mounted volumes through Utils.getDeviceStorageInfo and measures each
 * path with countSpace. Each space value is "free;total", and both parts are formatted by
 * Utils.formatFileSize. getStorage also sets the isPhoneCard field, and doPost reads it right
 * afterwards, so the two calls must stay in that order. doGet delegates to doPost.
 */
package cn.quavilix.waiter;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class Stat extends BaseServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Instance state on the servlet, written as a side effect of getStorage and read in doPost
	 * immediately after. It only matters when getStorage returns a single value.
	 */
	private boolean isPhoneCard = false;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html; charset=utf-8"); // 设置response的内容类型及编码
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();
		MoblieStat ms = new MoblieStat();
		// Below API 9 only external storage is measured, and PHONE_CARD keeps its default.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			isPhoneCard = false;
			ms.SDCARD = getSDCARD();
		} else {
			String[] space = getStorage();
			// 存储未挂载时保留默认值
			if (space != null) {
				// getStorage returns either one value or two values ordered as internal then
				// removable. A single value goes to PHONE_CARD when getStorage judged that volume
				// non-removable.
				switch (space.length) {
				case 1:
					if (isPhoneCard) {
						ms.PHONE_CARD = space[0];
					} else {
						ms.SDCARD = space[0];
					}
					break;
				case 2:
					ms.PHONE_CARD = space[0];
					ms.SDCARD = space[1];
					break;
				default:
					ms.PHONE_CARD = space[0];
					ms.SDCARD = space[1];
					break;
				}
			}
		}
		// Build.MODEL is the device model string and is filled in regardless of the storage
		// outcome.
		ms.device_name=Build.MODEL;
		out.print(ms.toString());
		out.flush();
	}
	
	/**
	 * When external storage is not mounted, count and sum stay 0, so the result is the formatted
	 * zero for both halves.
	 */
	private String getSDCARD()
	{
		StatFs sf = null;
		long count = 0;
		long sum = 0;
		String state = Environment.getExternalStorageState();
		// 判断SD卡是否存在 
		if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			sf = new StatFs(Utils.EXTERNAL_STORAGE); 
			long blockSize = sf.getBlockSize(); // 获取SD卡的Block的大小
			long blockCount = sf.getBlockCount(); // 获取SD卡block的数量
		    long availCount = sf.getAvailableBlocks(); // 获取可使用的Block的数量
		    // The sizes are held in long variables, so the product is computed in long and does
		    // not overflow int. For example, 1000 available blocks of 4096 bytes gives 4096000
		    // bytes, which formats as "3.91MB".
		    count = availCount * blockSize; // size为SD卡上可使用的空间
		    sum = blockSize * blockCount; // size为SD卡总容量
		}
		return Utils.formatFileSize(androidContext, count) +";" +Utils.formatFileSize(androidContext, sum);
	}
	
	/**
	 * Returns "usable;total" for the file system that holds path. Before Gingerbread it counts
	 * StatFs blocks, and from Gingerbread on it uses the File space queries.
	 */
	private String countSpace(String path) {
		long count =0, sum=0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			StatFs sf = new StatFs(path);
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			count = availCount * blockSize;
			sum = blockSize * blockCount;
		} else {
			File dir = new File(path);
			sum = dir.getTotalSpace();
		    count = dir.getUsableSpace();
		}
		return Utils.formatFileSize(androidContext, count) +";" +Utils.formatFileSize(androidContext, sum);
	    
	}

	/**
	 * Returns null when external storage is not mounted, otherwise an array of length 1 or 2.
	 */
	private String[] getStorage() {
		String[] storageSpace = null;
		String state = Environment.getExternalStorageState();
		// 判断SD卡是否存在
		if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			Map<String, Boolean> storageInfo = Utils
					.getDeviceStorageInfo(androidContext);
			// A null map comes from a reflection failure in Utils, and an empty map means no
			// volume reported "mounted". Both cases fall back to the primary external storage
			// directory.
			if (storageInfo != null && storageInfo.size() > 0) {
				switch (storageInfo.size()) {
				case 1:
					String path = "";
					// The map holds exactly one entry here. Its value is true when the volume is
					// removable, so a non-removable volume marks the result as phone storage.
					for (Iterator<Entry<String, Boolean>> it = storageInfo
							.entrySet().iterator(); it.hasNext();) {
						Entry<String, Boolean> entry = it.next();
						path = entry.getKey();
						isPhoneCard = !entry.getValue();
					}
					storageSpace = new String[] { countSpace(path) };
					break;
				case 2:
					String internalFile = "", externalFile = "";
					int i = 0;
					for (Iterator<Entry<String, Boolean>> it = storageInfo
							.entrySet().iterator(); it.hasNext();) {
						// Only the first two entries in HashMap iteration order are considered. If
						// both have the same removability, the later one overwrites the path and
						// the other path stays "".
						if (i > 1) {
							break;
						}
						Entry<String, Boolean> entry = it.next();
						String path1 = entry.getKey();
						if (entry.getValue()) {
							externalFile = path1;
						} else {
							internalFile = path1;
						}
						i++;
					}

					storageSpace = new String[] { countSpace(internalFile),
							countSpace(externalFile) };
					break;
				default:
					String internalFile1 = "", externalFile1 = "";
					int n = 0;
					for (Iterator<Entry<String, Boolean>> itera = storageInfo
							.entrySet().iterator(); itera.hasNext();) {
						if (n > 1) {
							break;
						}
						Entry<String, Boolean> entry = itera.next();
						String path2 = entry.getKey();
						if (entry.getValue()) {
							externalFile1 = path2;
						} else {
							internalFile1 = path2;
						}
						n++;
					}

					storageSpace = new String[] { countSpace(internalFile1),
							countSpace(externalFile1) };
					break;
				}
			} else {
				// Falls back to the platform's removability flag for the primary external storage.
				if (!Utils.isExternalStorageRemovable()) {
					isPhoneCard = true;
				} else {
					isPhoneCard = false;
				}
				storageSpace = new String[] { countSpace(Utils.EXTERNAL_STORAGE)};
			}
		}
		return storageSpace;
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * Defaults of "0,0" remain for any storage field that doPost does not fill. toJSONString
	 * builds the object by hand and passes each value through JSONObject.escape. An example result
	 * is {"SDCARD":"1.20G;7.50G","PHONE_CARD":"0,0","device_name":"X"}.
	 */
	class MoblieStat implements JSONAware {
		public String SDCARD; // 外置存储
		public String PHONE_CARD; // 内置存储
		public String device_name; // 设备名称型号
	    public MoblieStat(){
			this.SDCARD = "0,0";
			this.PHONE_CARD = "0,0";
			this.device_name = "";
	    }

		@Override
		public String toJSONString() {
			StringBuffer sb = new StringBuffer("");

			sb.append("{");
			sb.append("\"SDCARD\"");
			sb.append(":");
			sb.append("\"" + JSONObject.escape(SDCARD) + "\"");
			sb.append(",");
			sb.append("\"PHONE_CARD\"");
			sb.append(":");
			sb.append("\"" + JSONObject.escape(PHONE_CARD) + "\"");
			sb.append(",");
			sb.append("\"device_name\"");
			sb.append(":");
			sb.append("\"" + JSONObject.escape(device_name) + "\"");
			sb.append("");
			sb.append("}");

			return sb.toString().trim();
		}

		@Override
		public String toString() {
			return toJSONString();
		}
	}
}
