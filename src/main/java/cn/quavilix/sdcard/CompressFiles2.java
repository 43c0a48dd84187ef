package cn.quavilix.sdcard;

import android.text.TextUtils;

import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CompressFiles2 extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		doPost(request, response);
	}

	public static boolean hasDel = true;

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		response.setCharacterEncoding("utf-8");
		PrintWriter out = response.getWriter();
		String requestQuery = request.getQueryString();
		Logger.d("sdcard", "-compressFile--requestQuery---" + requestQuery);
		String names = Utils.getValue(requestQuery, "&fileName=", "&random=");
		if (!TextUtils.isEmpty(names))
			names = URLDecoder.decode(names, "UTF-8");
		String containFolder = request.getParameter("isDirectory");
		String[] arrNames = names.split(",");
		String strZipName = null;
		SimpleDateFormat myFmt = new SimpleDateFormat("MMddkkmmss");
		Date now = new Date();
		String tm = myFmt.format(now);
		strZipName = "downloadZip" + tm + ".zip";
		Logger.d("sdcard", "----CompressFiles2-----hasDel----" + hasDel);
		if (!hasDel) {
			out.print("0");
			out.close();
		} else {
			if (arrNames.length == 1) {
				String filepath = arrNames[0];
				try {
					strZipName = filepath.substring(filepath.lastIndexOf("/") + 1) + ".zip";
				} catch (Exception e) {
					strZipName = "downloadZip" + tm + ".zip";
				}
			}
			String destPath = null;
			long fileSize = 0;
			if (!TextUtils.isEmpty(containFolder) && !containFolder.equalsIgnoreCase("0")) {
				String folder = null;
				try {
					folder = arrNames[0].substring(0, arrNames[0].lastIndexOf("/"));
					destPath = folder;
				} catch (Exception e) {
					e.printStackTrace();
					destPath = Utils.OTHER_PATH;
				}
			} else {
				destPath = Utils.OTHER_PATH;
			}
			new File(destPath).mkdirs();
			long storageLocationSpace = Utils.getAvailSpace(destPath);
			File[] fs = new File[arrNames.length];
			for (int i = 0; i < arrNames.length; i++) {
				fs[i] = new File(arrNames[i]);
				if (fs[i].isHidden())
					continue;
				if (fs[i].isDirectory()) {
					try {
						fileSize += getFileSize(fs[i]);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
				if (fs[i].isFile())
					fileSize += fs[i].length();
			}
			if (fileSize > storageLocationSpace)
				out.print("-1");
			else if (fileSize == 0)
				out.print("-101");
			else {
				Logger.d("sdcard", "----CompressFiles2-----fileSize----" + fileSize);
				out.print("{\"sz\":\"" + fileSize + "\",\"nm\":\"" + request.getContextPath() + destPath + "/"
						+ strZipName + "\"}");
				out.close();
				ZipUtilsAnt.zip(fs, destPath + "/" + strZipName);
			}
		}
	}

	public long getFileSize(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isHidden())
				continue;
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}
}
