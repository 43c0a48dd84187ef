/*
 * Receives multipart uploads and writes each file part into a folder on external storage. The
 * folder comes first from the TO_SAVE_DIR query parameter and may be replaced by a TO_SAVE_DIR
 * form field found in a first pass over the parts. A second pass then writes the file parts. Both
 * folder choices must pass Utils.isInStorage or the reply is 403. Parse and write failures reply
 * 500. Any other throwable escapes unchecked through rethrow.
 */
package cn.quavilix.multiupload;

import android.os.Environment;
import android.text.TextUtils;

import cn.quavilix.util.History;
import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;
import cn.renvovio.messenger.util.MediaScanner;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;

/***
 * 多文件上传
 */

public class MultiUploadServlet extends BaseServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Resolved once, when the class loads.
	 */
	public static final String EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String TO_SAVE_DIR = "TO_SAVE_DIR";

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			String to_save_dir = request.getParameter(TO_SAVE_DIR);
			if (TextUtils.isEmpty(to_save_dir)) {
				// Each branch ends the path with a separator.
				to_save_dir = EXTERNAL_STORAGE_DIRECTORY + File.separator;
			} else if(to_save_dir.equalsIgnoreCase(EXTERNAL_STORAGE_DIRECTORY)){
				to_save_dir = EXTERNAL_STORAGE_DIRECTORY + File.separator;
			}else{
				to_save_dir = to_save_dir + File.separator;
			}
			File fileSaveFolder = new File(to_save_dir);
			// The storage check runs before any folder is created.
			if (!Utils.isInStorage(fileSaveFolder)) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			if(!fileSaveFolder.exists()){
				fileSaveFolder.mkdirs();
			}
			// If the folder cannot be used, the request ends with no body or error, keeping the
			// default status.
			if (!(fileSaveFolder.isDirectory() && fileSaveFolder.canWrite())) {
				return;
			}
			DiskFileItemFactory fileItemFactory = new DiskFileItemFactory();
			// Parts up to 1 MiB (1048576 bytes) stay in memory; larger parts are buffered in
			// temporary files.
			fileItemFactory.setSizeThreshold(1024 * 1024);
			ServletFileUpload servletFileUpload = new ServletFileUpload(fileItemFactory);
			// a negative size disables the upload size limit
			int maxUploadSize = Integer.MIN_VALUE;
			servletFileUpload.setSizeMax(maxUploadSize);
			// UTF-8 header decoding lets non-ASCII file names arrive intact.
			servletFileUpload.setHeaderEncoding("utf-8");
			
			FileItem formFile;
			String fileName;
			
			try {
				List<FileItem> reqList = servletFileUpload.parseRequest(request);
				Iterator<FileItem> iter;
				/**
				 * 第一步，读取 文件保存的路径-----------------------
				 */
				iter = reqList.iterator();
				while (iter.hasNext()) {
					formFile = iter.next();
					if (formFile.isFormField()) {
						String name = formFile.getFieldName();
						String value = "";
						try {
							// Form values are URL-decoded. If UTF-8 is unsupported, the raw value
							// is kept.
							value = URLDecoder.decode(formFile.getString(),"utf-8");
						} catch (UnsupportedEncodingException e) {
							value = formFile.getString();
						}
						Logger.d("multiupload", "value is="+value+"-------name="+name);
						
						// Each form field is normalized this way, although only TO_SAVE_DIR is
						// used. With root "/storage/emulated/0", "/sdcard/DCIM" becomes
						// "/storage/emulated/0/DCIM", and an empty value becomes the root.
						if(TextUtils.isEmpty(value)){
							value = EXTERNAL_STORAGE_DIRECTORY;
						} else if(value.startsWith("/sdcard/")&&EXTERNAL_STORAGE_DIRECTORY  != "/sdcard"){
							value = EXTERNAL_STORAGE_DIRECTORY + value.replace("/sdcard", "");
						}
						
						// The first TO_SAVE_DIR field wins because of the break below.
						if(TO_SAVE_DIR.equals(name)){
							File saveFolderTemp = new File(value);
							if (!Utils.isInStorage(saveFolderTemp)) {
								response.sendError(HttpServletResponse.SC_FORBIDDEN);
								return;
							}
							if(!saveFolderTemp.exists()){
								// mkdir creates only the last path level. If its parent is
								// missing, the later write fails and is answered with 500.
								saveFolderTemp.mkdir();
							}
							fileSaveFolder = saveFolderTemp;
							break;
						}
					}
				}
				//----------------第二步：把要上传的文件，保存到指定路劲中。-----------
			    iter = reqList.iterator();
				while (iter.hasNext()) {
					formFile = iter.next();
					if (!formFile.isFormField()) {
						// getName drops any client-sent directory part, e.g. "C:\\pics\\a.jpg"
						// becomes "a.jpg", so files land directly in the save folder.
						fileName = FilenameUtils.getName(formFile.getName());
						if(TextUtils.isEmpty(fileName)){
							Logger.d("multiupload", "isEmpty ,so continue!");
							continue;
						}
						if(".".equals(fileName) || "..".equals(fileName)){
							Logger.d("multiupload", "not a file name ,so continue!");
							continue;
						}
						File saveFile = new File(fileSaveFolder, fileName);
						Logger.d("multiupload", "fileName="+fileName+"-----"+formFile.getName());
						formFile.write(saveFile);
						// Only when scanFile returns 1 is the file also recorded through
						// History.saveToHistory.
						int re = MediaScanner.scanFile(saveFile,androidContext);
						if(re==1){
							History.saveToHistory(androidContext,saveFile);
							Logger.d("multiupload", "Re-run-media-scanner, File is [" + saveFile.getName() + "]");
						}
						Logger.d("multiupload", "write one sdcard file ok,saveFile = "+saveFile);
					}
				}
				
			} catch (FileUploadException e) {
				Logger.e("multiupload", "FileUploadException,e="+e);
				// Files already written by this point are left in place.
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} catch (Exception e) {
				Logger.e("multiupload", "Exception,e="+e);
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}finally{
				Logger.d("multiupload", "upload finally ");
			}

		} catch (Throwable th) {
			// Passes the original throwable on unwrapped, even checked ones not declared here.
			throw rethrow(th);
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so nothing is converted; the RuntimeException return type only
		// lets callers write "throw rethrow(th)".
		throw (T) thrown;
	}

}
