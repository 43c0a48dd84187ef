/*
 * Renames one file or directory on external storage in place and answers "1" or "-1". doPost
 * decodes oldName, newName and oldLocation from the raw query, defaults the location to the
 * storage root, and calls renameFile with the joined old path. renameFile refuses when either path
 * is outside storage or the target exists. After a rename it rescans the new file and rewrites the
 * MediaStore audio, video and image rows that pointed at the old path.
 */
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
import java.net.HttpURLConnection;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;


public class FileRename extends BaseServlet {
	private static final long serialVersionUID = 1L;


	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/json;charset=utf-8");
		response.setStatus(HttpURLConnection.HTTP_OK);
		PrintWriter out = response.getWriter();

		Logger.d("sdcard","------FileReName---------");

		final String requestQuery = request.getQueryString();
		Logger.d("sdcard","---requestQuery---"+requestQuery);


		// The markers expect the query order oldName, newName, oldLocation, random; oldLocation is
		// searched with a leading & because it never comes first.
		String oldLocation = Utils.getValue(requestQuery, "&oldLocation=", "&random=");
		String oldName = Utils.getValue(requestQuery, "oldName=", "&newName=");
		String newName = Utils.getValue(requestQuery, "&newName=", "&oldLocation=");


		if(!TextUtils.isEmpty(oldLocation)){
			oldLocation = URLDecoder.decode(oldLocation, "UTF-8");
		}
		if(!TextUtils.isEmpty(oldName)){
			oldName = URLDecoder.decode(oldName, "UTF-8");
		}
		if(!TextUtils.isEmpty(newName)){
			newName = URLDecoder.decode(newName, "UTF-8");
		}

		Logger.d("sdcard","oldLocation="+oldLocation+",oldName="+oldName+",newName="+newName);


		if(TextUtils.isEmpty(oldName)  || TextUtils.isEmpty(newName)){
			Logger.d("sdcard","{INPUT_UNLL}");
			out.print("-1");
		}else{
			if(TextUtils.isEmpty(oldLocation)){
				oldLocation =Environment.getExternalStorageDirectory().getAbsolutePath();
				Logger.d("sdcard","{Rename location under the sdcard root directory}");
			}
			int result = renameFile(oldLocation+"/" + oldName, newName);

			// Both 0 (name taken) and -1 reach the client as "-1"; only the log tells them apart.
			if(result==1){
				Logger.d("sdcard","{Rename File OK}");
				out.print("1");
			}else if(result==0){
				Logger.d("sdcard","{File New Name is exists}");
				out.print("-1");
			}else{
				Logger.d("sdcard","{NOT_RENAME,Failure}");
				out.print("-1");
			}
		}

	}

	/**
	 * 文件重命名
	 *
	 * @param filePath    完整文件路径，包括文件名
	 * @param newFilename 新文件名
	 * @return 1 重命名成功, 0 新文件名已存在, -1 失败
	 */
	private int  renameFile(String filePath, String newFilename) {
		Logger.d("sdcard","oldfile="+filePath+"---newFilename="+newFilename);
		int result =-1;
		if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(newFilename)) {
			File f = new File(filePath);
			if (!f.exists()) return result;
			if (!f.canRead()) return result;
			// The new name is joined to the old file's parent, so for a plain name the file stays
			// in the same directory.
			File newFile = new File(f.getParent() + File.separator + newFilename);
			if (!Utils.isInStorage(f) || !Utils.isInStorage(newFile)) return result;
			if (newFile.exists()) {
				//文件已经存在,需要重命名的文件名已经存在
				result = 0;
			} else {
				if (!newFile.exists() && f.renameTo(newFile)) { //使用重命名
					//重命名之后进行:
					MediaScanner.scanFile(newFile, androidContext);
					ContentValues values = new ContentValues();
					values.put("_data", newFile.getAbsolutePath());
					values.put("_display_name", newFilename);
					// The title drops only the last extension: "song.mp3" gives "song", "a.b.txt"
					// gives "a.b", and "notes" stays "notes".
					if (newFilename.lastIndexOf(".") != -1) {
						values.put("title", newFilename.substring(0, newFilename.lastIndexOf(".")));
					} else {
						values.put("title", newFilename);
					}

					// Rows are found by the old path in _data and moved to the new path, name and
					// title; a table with no matching row is left unchanged.
					resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{filePath});
					resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{filePath});
					resolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{filePath});
					result = 1;
				}
			}
		}
		return result;
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}
}
