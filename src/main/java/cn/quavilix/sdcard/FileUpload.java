/*
 * Accepts files uploaded over HTTP into the storage upload directory and answers "1" or "-1".
 * PcFile2Phone.checkParameter first validates the request against SDCARD_BASE_UPLOAD_DIR and fills
 * param. Then upload writes the files and returns their paths. Each path goes to MediaScanner, and
 * only files whose scan returns 1 are added to History.
 */
package cn.quavilix.sdcard;

import cn.quavilix.util.History;
import cn.quavilix.waiter.Logger;
import cn.renvovio.messenger.util.MediaScanner;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.fileop.PcFile2Phone;
import org.mortbay.fileop.UploadListener.UploadParam;

public class FileUpload extends BaseServlet {
	private static final long serialVersionUID = 1L;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		request.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		PrintWriter out = response.getWriter();

		Logger.d("sdcard", "-----FileUpload-------");
		//<--文件上传

		UploadParam param = new UploadParam();
		// Any code other than SUCCESS ends the request before upload is called.
		int result = PcFile2Phone.checkParameter(request, param,
				SDCARD_BASE_UPLOAD_DIR);

		if (result != PcFile2Phone.SUCCESS) {
			out.print(-1);
			out.close();
			return;
		}
		List<String> fileNames = PcFile2Phone.upload(request,
				param, this.getServletContext());
		// A null list means the upload failed as a whole; an empty list still yields "1".
		if (fileNames == null) {
			out.print("-1");
			out.flush();
			out.close();
			return;
		} else {
			Logger.d("sdcard", "file save ok");
			Logger.d("sdcard", "fileNames=" + fileNames);
			File output ;
			for (String fName : fileNames) {

				output = new File(fName);
				if (MediaScanner.scanFile(output, androidContext) == 1) {
					History.saveToHistory(androidContext, output);
					Logger.d("sdcard", "Re-run-media-scanner, File is [" + output.getName() + "]");
				}
			}
			out.print("1");
			out.flush();
			out.close();
		}
		//-->文件上传完成;
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}
}
