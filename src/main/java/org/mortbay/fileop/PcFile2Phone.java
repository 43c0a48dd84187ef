/*
 * Receives multipart HTTP uploads from a PC and saves each file part into a directory on the
 * phone. The public upload overloads lead to one private upload. That method parses the request
 * once and takes an optional TO_SAVE_DIR form field as the target directory. It then writes every
 * named file part there under a free name from fileExistsOperation. When an UploadParam is passed,
 * an UploadListener reports progress into it and can cancel the parse.
 */
package org.mortbay.fileop;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.quavilix.waiter.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.mortbay.fileop.UploadListener.CancelableUpload;
import org.mortbay.fileop.UploadListener.UploadParam;

/**
 * 从PC向手机通过http的方式发送文件接收的功能
 *
 */
public class PcFile2Phone {
	public static final String TAG = "PcFile2Phone";

	public static final String TO_SAVE_DIR = "TO_SAVE_DIR";
	
	/**
	 * Shared by all callers: each upload sets it to the default directory, then to an accepted
	 * TO_SAVE_DIR value.
	 */
	public static String target_save_dir = null;

	public static final int SUCCESS = 1;
	public static final int NOT_MULTIPART = -1;

	/**
	 * 检查上传请求，并填好上传参数：上传编号（参数 id，没有时用当前时间）与默认保存目录
	 */
	public static int checkParameter(HttpServletRequest request, UploadParam param, String fileSaveDefaultDir) {
		if (!ServletFileUpload.isMultipartContent(request)) {
			return NOT_MULTIPART;
		}
		// A missing or empty id becomes the current time in milliseconds; UploadListener uses the
		// id to find the stop_<id> context attribute.
		param.id = request.getParameter("id");
		if (TextUtils.isEmpty(param.id)) {
			param.id = String.valueOf(System.currentTimeMillis());
		}
		param.saveDir = fileSaveDefaultDir;
		return SUCCESS;
	}

	/**
	 * 带进度的上传：进度与终止由 UploadListener 经 context 处理
	 */
	public static List<String> upload(HttpServletRequest request, UploadParam param, ServletContext context) {
		// Uses param.saveDir as the default directory, so checkParameter must fill param first.
		return upload(param.saveDir, request, param, context);
	}

	/**
	 * 将request内的文件数据保存到参数到目录下
	 * 
	 * @param fileSaveDefaultDir
	 *            手机本地的文件保存目录
	 * @param request
	 *            PC上传的请求
	 * @param deletebeforedir
	 *            未使用
	 * @return 返回所有上传的文件
	 */
	public static List<String> upload(String fileSaveDefaultDir,
			HttpServletRequest request, boolean deletebeforedir) {
		// The boolean is ignored, and with no param no listener is attached, so this upload cannot
		// be canceled.
		return upload(fileSaveDefaultDir, request, null, null);
	}

	/**
	 * Returns the saved paths, or null when the request is not multipart, Utils.isInStorage
	 * refuses TO_SAVE_DIR, or parsing or writing throws; files written before a failure stay on
	 * disk.
	 */
	@SuppressWarnings("unchecked")
	private static List<String> upload(String fileSaveDefaultDir,
			HttpServletRequest request, UploadParam param, ServletContext context) {
			Log.d(TAG, "--------PcFile2Phone.upload---------");
			// 先对request进行检测 request对象中是否有上传的文件
			boolean isMultipart = ServletFileUpload.isMultipartContent(request);

			if (!isMultipart) {
				Log.e(TAG,
						"request is not FileFormat , (isMultipartContent)");
				return null;
			}
			List<String> fileNames = new ArrayList<String>();
			File parentDir = new File(fileSaveDefaultDir);
			if (!parentDir.exists())
				parentDir.mkdirs();

			target_save_dir = fileSaveDefaultDir;

			DiskFileItemFactory factory = null;
			ServletFileUpload upload = null;
				// Parts up to 1 MB stay in memory, and larger ones go to temporary files.
				factory = new DiskFileItemFactory();
				// 1M
				factory.setSizeThreshold(1024 * 1024);
				upload = new CancelableUpload(factory);
				// A negative maximum turns off the overall request size limit.
				upload.setSizeMax(Integer.MIN_VALUE);
				if (param != null) {
					upload.setProgressListener(new UploadListener(param.id, context, (CancelableUpload) upload, param));
				}
			try {
				// After a cancel, the failing body read ends the parse, and the catch blocks below
				// return null.
				List<FileItem> fileItems = upload.parseRequest(request);
				// 检查所有的表单中有么有需要保存的文件的存储目录
				Iterator<FileItem> it = fileItems.iterator();
				while (it.hasNext()) {
					FileItem item = it.next();
					// 检查所有的参数
					if (item.isFormField()) {
						String fieldName = item.getFieldName();
						String value = null;
						try {
							// Every form field is URL-decoded.
							value = URLDecoder.decode(item.getString(), "utf-8");
						} catch (UnsupportedEncodingException e) {
							value = item.getString();
						}
						// 取得可用的fileSaveDir
						if (TextUtils.isEmpty(value)) {
							// An empty value falls back to the external storage root.
							value = Environment.getExternalStorageDirectory().getAbsolutePath();
						}

						if (TO_SAVE_DIR.equals(fieldName)) {
							// 把这个表单设置的目录作为文件保存目录
							parentDir = new File(value);
							if (!Utils.isInStorage(parentDir)) {
								Log.e(TAG, "TO_SAVE_DIR is outside the storage: " + value);
								return null;
							}
							if (!parentDir.exists())
								parentDir.mkdirs();
							// 如果 发现表单中已经指定了SAVE_FIELD,那么就跳出表单的解析，直接
							// 交给写文件操作去进行
							target_save_dir = value;
							// Only the first TO_SAVE_DIR field counts.
							break;
						}
					}

				}
				// Files are written only after the directory is settled, so parts placed before
				// TO_SAVE_DIR in the body also land there.
				it = fileItems.iterator();
				while (it.hasNext()) {
					FileItem item = it.next();
					if (item.isFormField()) {
						continue;
					}
					Log.d(TAG, "isNotFormField=" + item);
					// 表单中有文件就进行保存操作
					String fileFullName = item.getName();
					if (TextUtils.isEmpty(fileFullName)) {
						// 文件名是空的
						Log.d(TAG, "isEmpty ,so continue!");
						continue;
					}
					// getFileOnlyName drops a backslash path and File.getName a slash path, so
					// 'dir/../a.txt' becomes 'a.txt' inside parentDir.
					String fileName = new File(getFileOnlyName(fileFullName)).getName();
					if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
						// 文件名不可用
						Log.d(TAG, "invalid file name ,so continue!");
						continue;
					}
					File saveFile = fileExistsOperation(parentDir, fileName);
					item.write(saveFile);
					fileNames.add(parentDir + "/" + saveFile.getName());
					Log.d(TAG, "write one sdcard file ok,saveFile = "
							+ saveFile);
				}
				return fileNames;
			} catch (FileUploadException e) {
				Log.e(TAG, "FileUploadException,e=" + e);
				return null;
			} catch (Exception e) {
				Log.e(TAG, "Exception,e=" + e);
				return null;
		}

	}

	/**
	 * On a clash, appends '_' plus the digits of currentTimeMillis from index 9 to the part before
	 * the last dot, then checks again recursively. With suffix 5678, 'a.b.jpg' becomes
	 * 'a.b_5678.jpg' and 'readme' becomes 'readme_5678'.
	 */
	private static File fileExistsOperation(File parentDir, String fileName) {

		File file = new File(parentDir, fileName);
		if (file.exists()) {
			String newFileName = "";
			String[] fileNames = file.getName().split("\\.");
			int len = fileNames.length;
			if (len >= 2) {
				String timeSuffix = String.valueOf(System.currentTimeMillis()).substring(9);
				fileNames[len - 2] = fileNames[len - 2] + "_" + timeSuffix;
				for (int i = 0; i < fileNames.length; i++) {
					newFileName = newFileName + "." + fileNames[i];
				}
				newFileName = newFileName.substring(1);
				file = fileExistsOperation(parentDir, newFileName);
			} else {
				String timeSuffix = String.valueOf(System.currentTimeMillis()).substring(9);
				file = fileExistsOperation(parentDir, file.getName() + "_" + timeSuffix);
			}
		}
		return file;
	}

	/**
	 * Keeps the text after the last backslash and URL-decodes it, so '+' becomes a space. A
	 * malformed % escape throws IllegalArgumentException, which upload turns into null.
	 */
	public static String getFileOnlyName(String fileFullName) {
		String backFileName = null;
		int index = 0;
		int len = 0;
		if (fileFullName.contains("\\")) {
			index = fileFullName.lastIndexOf("\\");
			len = fileFullName.length();
			try {
				backFileName = java.net.URLDecoder.decode(fileFullName.substring(index + 1, len), "utf-8");
			} catch (UnsupportedEncodingException e) {
				backFileName = fileFullName.substring(index + 1, len);
			}
		} else {
			try {
				backFileName = java.net.URLDecoder.decode(fileFullName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				backFileName = fileFullName;
			}
		}
		return backFileName;
	}

	public static void main(String[] args) {
		String aa = "C:\\Documents and Settings\\someuser\\My Documents\\My Pictures\\100.jpg";
		String bb = getFileOnlyName(aa);
		System.out.println(aa);
		System.out.println(bb);
	}
}
