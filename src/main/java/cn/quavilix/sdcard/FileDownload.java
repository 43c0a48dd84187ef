package cn.quavilix.sdcard;

import android.text.TextUtils;

import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileDownload extends BaseServlet {

	private static final long serialVersionUID = 1L;
	private File file = null;
	private File multiFile = null;
	private boolean needDel=true;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding(UTF_8);
		response.setContentType(CONTENT_TYPE_STREAM);
		response.setStatus(HttpServletResponse.SC_OK);
		Logger.d(TAG, "------FileDownload---------");
		String requestQuery = request.getQueryString();
		Logger.d(TAG, "---requestQuery---" + requestQuery);
		String notD = request.getParameter("a");
		String filePathName=null;
		if(requestQuery.contains("&fileSize="))
			filePathName = Utils.getValue(requestQuery, "filePathName=", "&fileSize=");
		else
			filePathName = Utils.getValue(requestQuery, "filePathName=", "&random=");
		if (!TextUtils.isEmpty(filePathName))
			filePathName = URLDecoder.decode(filePathName, "UTF-8");
		String fileSize = request.getParameter("fileSize");
		Logger.d(TAG, "filePathName=" + filePathName + "---fileSize=" + fileSize + "----notD=" + notD);
		if (TextUtils.isEmpty(notD)) {
			needDel=false;
			boolean isZipAuto =TextUtils.isEmpty(fileSize);
			File downfile = new File(filePathName);
			if (downfile.isFile() && isZipAuto) {
				file = downfile;
				CompressFiles2.hasDel = true;
				response.addHeader("Content-Disposition", "attachment;filename=\"" + URLEncoder.encode(file.getName(), "utf-8") + "\"");
			} else {
				multiFile = downfile;
				CompressFiles2.hasDel = false;
				response.addHeader("Content-Disposition", "attachment;filename=\"" + URLEncoder.encode(multiFile.getName(), "utf-8") + "\"");
			}
			if (!isZipAuto) 
				needDel=true;
			else{
				needDel=false;
				response.addHeader("Content-Length", file.length() + "");
			}
			if (!downfile.exists())
				CompressFiles2.hasDel = true;
			else {
				try {
					ServletOutputStream os = response.getOutputStream();
					InputStream is = null;
					if (isZipAuto)
						is = new FileInputStream(file);
					else
						is = new FileInputStream(multiFile);

					int byteCount = 0;
					byte[] buffer = new byte[1024];
					try {
						while ((byteCount = is.read(buffer)) != -1) {
							os.write(buffer, 0, byteCount);
							os.flush();
						}
					} finally {
						is.close();
					}
					os.close();
				} catch (Exception e) {
					CompressFiles2.hasDel = true;
					multiFile.delete();
					e.printStackTrace();
					return;
				}
				
				// remove the generated zip shortly after it has been sent
				new Timer().schedule(new TimerTask() {
					public void run() {
						if(needDel&&multiFile!=null){
							boolean result=multiFile.delete();
							CompressFiles2.hasDel = true;
							Logger.d(TAG, "----file.delete()---------" + result);
						}
					}
				}, 2000);
			}
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}
}
