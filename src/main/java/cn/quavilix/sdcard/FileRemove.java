/*
 * Deletes one or more files or directories on external storage and answers "1" or "-1". doPost
 * decodes an "@"-separated list of paths and hands each to deleteFileOrDirOnPathName. That method
 * checks that the path is in storage and exists, then deletes it. For plain files it also removes
 * matching MediaStore audio, video and image rows through the inherited resolver.
 */
package cn.quavilix.sdcard;

import android.provider.MediaStore;
import android.text.TextUtils;

import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

public class FileRemove extends BaseServlet {
	private static final long serialVersionUID = 1L;


	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/json;charset=utf-8");
		response.setStatus(HttpURLConnection.HTTP_OK);
		PrintWriter out = response.getWriter();
		Logger.d("sdcard", "------FileRemove---------");
		String filePathNames;
		final String requestQuery = request.getQueryString();
		Logger.d("sdcard", "---requestQuery---" + requestQuery);
		// The value runs from filePathName= up to &random=, so random must follow it in the query.
		filePathNames = Utils.getValue(requestQuery, "filePathName=", "&random=");
		if (!TextUtils.isEmpty(filePathNames)) {
			filePathNames = URLDecoder.decode(filePathNames, "UTF-8");
		}
		Logger.d("sdcard", "filePathName=" + filePathNames);
		if (!TextUtils.isEmpty(filePathNames)) {
			// Paths are handled in order, and the loop stops at the first failure without undoing
			// earlier deletions: for "/a@/b" where /b is missing, /a is already gone when "-1" is
			// sent.
			String[] fileNames = filePathNames.split("@");
			for (String fName : fileNames) {
				Logger.d("sdcard", "fName=" + fName);
				if (deleteFileOrDirOnPathName(out, fName) == -1) {
					Logger.e("sdcard", "remove one_file on sdcard");
					out.print("-1");
					return;
				}
			}
			out.print("1");
		} else {
			Logger.d("sdcard", "isEmpty ");
			out.print("-1");
		}
	}

	/**
	 * Returns 1 on success, and -1 when the path is outside storage, is neither a file nor a
	 * directory (for example, missing), or deletion throws an IOException.
	 */
	private int deleteFileOrDirOnPathName(PrintWriter out, String fName) {

		File f = new File(fName);

		int result =1;
		if (!Utils.isInStorage(f)) {
			Logger.e("sdcard", "path outside sdcard");
			result =-1;
		} else if (!f.isFile() && !f.isDirectory()) {
			Logger.e("sdcard", "!f.isFile()_!f.isDirectory()");
			result =-1;
		} else {
			try {
				if (f.isFile()) {
					try{
						// If delete returns false, forceDelete is tried, and it throws an
						// IOException if it still cannot delete, which lands in the outer catch.
						if (!f.delete()){
							FileUtils.forceDelete(f);
						}
					}catch (Exception e){
						FileUtils.forceDelete(f);
						Logger.d("sdcard", "remove one_file on sdcard--"+e);
					}

					// MediaStore rows are matched by their _data column against the exact path
					// string the client sent.
					resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fName});
					resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fName});
					resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fName});
					Logger.d("sdcard", "remove one_file on sdcard");
				} else {
					//删除文件夹下所有文件和自己
					FileUtils.deleteDirectory(f);
					Logger.d("sdcard", "remove one_folder_and_below_all_files on sdcard");
				}
			} catch (IOException e) {
				e.printStackTrace();
				Logger.d("ex", "remove folder or file exception on sdcard!");
				result = -1;
			}
		}
		return result;
	}

	/**
	 * 删除文件夹
	 *
	 * @param folderPath 文件夹完整绝对路径
	 */
	private String delFolder(String folderPath) {
		// An empty string from delAllFile means every file inside was deleted, and only then is
		// the folder itself removed; otherwise the failing file's path is passed back.
		String delFileResult = delAllFile(folderPath); // 删除完里面所有内容
		if (delFileResult.equals("")) {
			String filePath = folderPath;
			File myFilePath = new File(filePath);
			myFilePath.delete(); // 删除空文件夹
			delFileResult = "";
		}
		return delFileResult;
	}

	/**
	 * 删除指定文件夹下所有文件
	 *
	 * @param path 文件夹完整绝对路径
	 */
	private String delAllFile(String path) {
		// Holds the path of the first file that could not be deleted, and stays empty when the
		// path is missing, is not a directory, or every file went; subdirectories are cleared
		// through delFolder.
		String fontUrl = "";
		File file = new File(path);
		if (!file.exists()) {
			return fontUrl;
		}
		if (!file.isDirectory()) {
			return fontUrl;
		}

		String[] tempList = file.list();
		File temp =null;
		for (int i = 0; i < tempList.length; i++) {

			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				if (!temp.delete()) {
					fontUrl = temp.getPath();
					break;
				}
			}
			if (temp.isDirectory()) {
				delFolder(path + File.separator + tempList[i]);// 再删除空文件夹
			}
		}
		return fontUrl;
	}


	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}
}
