package cn.quavilix.sdcard;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.quavilix.audio.domain.UILeft;
import cn.quavilix.file.domain.FileJson;
import cn.quavilix.file.domain.FileList;
import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONValue;

public class DirList extends BaseServlet {

	private static final long serialVersionUID = 1L;
	List<UILeft> audioDirList = new ArrayList<UILeft>();
	UILeft oneDir = null;

	private String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding(UTF_8);
		response.setContentType(CONTENT_TYPE_JSON);
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();
		Logger.d(TAG, "------DirList------------");
		String requestQuery = request.getQueryString();
		Logger.d(TAG, "---requestQuery---" + requestQuery);
		String filePath = Utils.getValue(requestQuery, "&value=", "&random=");
		String listType = request.getParameter("listtype");
		if (!TextUtils.isEmpty(filePath))
			filePath = URLDecoder.decode(filePath, "UTF-8");

		Logger.d(TAG, "filePath" + filePath + ",listtype=" + listType);
		audioDirList = new ArrayList<UILeft>();
		if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(listType)) {
			List<UILeft> fileDirList = new ArrayList<UILeft>();
			if (Build.VERSION.SDK_INT < 9) {
				UILeft oneDir = new UILeft();
				oneDir = new UILeft();
				oneDir.id = "1";
				oneDir.title = Utils.SD_CARD;
				oneDir.url = "listtype=all&value=" + sdPath;
				oneDir.sdcard_path = sdPath;
				fileDirList.add(oneDir);
			} else
				fileDirList = initStorage();
			String outJson = "{\"" + CATA + "\":" + JSONValue.toJSONString(fileDirList) + "}";
			out.print(outJson);
			out.flush();
		} else {
			File rootFile = new File(filePath);
			Logger.d(TAG, "rootFile is ok , " + rootFile);
			if (!rootFile.exists()) {
				Logger.e(EX, "{Ex:FileNotExist_" + filePath + "}");
				out.print("-1");
				out.flush();
			} else if (!rootFile.canRead()) {
				Logger.e(EX, "{Ex:FileNotCanRead_" + filePath + "}");
				out.print("-1");
				out.flush();
			} else {
				File[] osFiles = rootFile.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						return !pathname.isHidden();
					}
				});
				if (osFiles == null)
					osFiles = new File[0];
				ArrayList<File> dirs = new ArrayList<File>();
				ArrayList<File> all_files = new ArrayList<File>();
				FileList fileListJson = new FileList();
				fileListJson.mata = MATA;
				int index = 0;
				for (File f : osFiles) {
					if (f.isDirectory())
						dirs.add(f);
					else if (f.isFile())
						all_files.add(f);
				}
				Collections.sort(dirs);
				Collections.sort(all_files);
				for (File f : dirs) {
					index++;
					FileJson fileJson = FileJson.build(f);
					fileJson.id = index + "";
					fileListJson.files.add(fileJson);
				}
				for (File f : all_files) {
					index++;
					FileJson fileJson = FileJson.build(f);
					fileJson.id = index + "";
					fileListJson.files.add(fileJson);
				}
				Logger.d(TAG, "fileListJson is " + fileListJson);
				out.print("" + fileListJson.toString());
				out.flush();
			}
		}
	}

	private List<UILeft> initStorage() {
		List<UILeft> audioDirList = new ArrayList<UILeft>();
		Map<String, Boolean> sdList = Utils.getDeviceStorageInfo(androidContext);

		if (sdList == null || sdList.size() <= 0) {
			UILeft oneDir = new UILeft();
			oneDir.id = "0";
			oneDir.title = Utils.isExternalStorageRemovable() ? Utils.SD_CARD : Utils.PHONE_CARD;
			oneDir.url = "listtype=all&value=" + sdPath;
			oneDir.sdcard_path = sdPath;
			audioDirList.add(oneDir);
		} else {
			switch (sdList.size()) {
			case 1: {
				UILeft oneDir = new UILeft();
				oneDir.id = "0";
				String path = "";
				for (Map.Entry<String, Boolean> entry : sdList.entrySet()) {
					path = entry.getKey();
					boolean isRemoveable = entry.getValue();
					if (isRemoveable)
						oneDir.title = Utils.SD_CARD;
					else
						oneDir.title = Utils.PHONE_CARD;
					break;
				}

				oneDir.url = "listtype=all&value=" + path;
				oneDir.sdcard_path = path;
				audioDirList.add(oneDir);
			}
				break;
			default:
				int i = 0;
				
				// at most two storage locations are listed
				for (Map.Entry<String, Boolean> entry :  sdList.entrySet()) {
					if (i > 1)
						break;
					
					String path1 = entry.getKey();
					boolean isRemoveable = entry.getValue();
					UILeft oneDir = new UILeft();
					oneDir.id = i + "";
					if (isRemoveable)
						oneDir.title = Utils.SD_CARD;
					else
						oneDir.title = Utils.PHONE_CARD;
					
					oneDir.url = "listtype=all&value=" + path1;
					oneDir.sdcard_path = path1;
					audioDirList.add(oneDir);
					i++;
				}
				break;
			}
		}
		return audioDirList;
	}
}
