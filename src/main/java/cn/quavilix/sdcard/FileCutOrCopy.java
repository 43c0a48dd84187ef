package cn.quavilix.sdcard;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;
import cn.renvovio.messenger.util.MediaScanner;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

public class FileCutOrCopy extends BaseServlet {

	private static final long serialVersionUID = 1L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding(UTF_8);
		response.setContentType(CONTENT_TYPE_JSON);
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();
		Logger.d(TAG, "------FileCutOrCopy---------");
		String requestQuery = request.getQueryString();
		Logger.d(TAG, "---requestQuery---" + requestQuery);
		String toFolder = Utils.getValue(requestQuery, "&toFolder=", "&isCut=");
		String filePath = Utils.getValue(requestQuery, "filePath=", "&toFolder=");
		String isCut = request.getParameter("isCut");
		Logger.d(TAG, "filePath=" + filePath + ",toFolder=" + toFolder + ",newName=" + isCut);
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(isCut)) {
			Logger.d(TAG, "{SOME_INPUT_UNLL}");
			out.print("-1");
			return;
		}

		if (TextUtils.isEmpty(toFolder))
			toFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!TextUtils.isEmpty(filePath))
			filePath = URLDecoder.decode(filePath, "UTF-8");
		if (!TextUtils.isEmpty(toFolder))
			toFolder = URLDecoder.decode(toFolder, "UTF-8");

		File toFolderFile = new File(toFolder);
		if (!Utils.isInStorage(toFolderFile)) {
			Logger.d(TAG, "{toFolderFile is outside storage}");
			out.print("-1");
			return;
		}
		if (!toFolderFile.exists()) {
			Logger.d(TAG, "{toFolderFile is not exists}");
			out.print("-1");
			return;
		}

		String[] fileNames = filePath.split("@");
		for (String fName : fileNames) {
			Logger.d(TAG, "fName=" + fName);
			File sourceFile = new File(fName);
			if (!Utils.isInStorage(sourceFile)) {
				Logger.d(TAG, "{sourceFile is outside storage}");
				out.print("-1");
				return;
			}
			File deFile = new File(toFolderFile, fName.substring(fName.lastIndexOf("/")));
			if (deFile.exists()) {
				Logger.d(TAG, "{not can cover,deFile is exists}");
				continue;
			}
			try {
				if (sourceFile.isDirectory()) {
					File newDir = new File(toFolderFile, sourceFile.getName());
					FileUtils.forceMkdir(newDir);
					FileUtils.copyDirectory(sourceFile, newDir);
				} else {
					FileUtils.copyFileToDirectory(sourceFile, toFolderFile);
					MediaScanner.scanFile(deFile, androidContext);
				}

			} catch (Exception e) {
				Logger.d(TAG, "No space left on device");
				out.print("-1");
				return;
			}
			if ("1".equalsIgnoreCase(isCut)) {
				String _filePath = sourceFile.getAbsolutePath();
				boolean isFile = sourceFile.isFile();
				FileUtils.forceDelete(sourceFile);
				if (isFile) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Audio.Media.DATA, deFile.getAbsolutePath());
					resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media.DATA + "=?",
							new String[] { _filePath });
					resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.Media.DATA + "=?",
							new String[] { _filePath });
					resolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Images.Media.DATA + "=?",
							new String[] { _filePath });
					MediaScanner.scanFile(deFile, androidContext);
				}
			}
			Logger.d(TAG, "{CutOrCopy is OK , pls check sdcard! }");
		}

		out.print("1");
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

}
