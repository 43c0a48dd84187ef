/*
 * Deletes, from the top level of external storage only, every entry whose name (ignoring case)
 * starts with "upload_" and ends with ".tmp". The reply is always 200 with a JSON content type and
 * an empty body. GET is handled like POST.
 */
package cn.quavilix.multiupload;

import android.os.Environment;

import cn.quavilix.waiter.Logger;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

/**
 * 删除临时上传文件
 */

public class TempUploadFileRemoveServlet extends BaseServlet {

	private static final long serialVersionUID = 1L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/json;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		
		Logger.d("multiupload", "------TempUploadFileRemoveServlet---------");
		// Subfolders are not searched; listFiles reads only this directory.
		File rootfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		try{
			File[] tmpFile = rootfile.listFiles(new FileFilter(){
				@Override
				public boolean accept(File pathname) {
					String namecase = pathname.getName().toLowerCase();
					return namecase.startsWith("upload_")&&namecase.endsWith(".tmp");
				}
			});
			// listFiles returns null if the root cannot be listed, and the resulting
			// NullPointerException is caught below. A failed forceDelete also stops the remaining
			// deletions. Matching directories are removed with their contents.
			for ( int i = 0; i < tmpFile.length; i++)
			  FileUtils.forceDelete(tmpFile[i]);
		}catch(Exception e){
			Logger.d("uploadDelete", "uploadDelete exception---e="+e);
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

}
