/*
 * Sends the app's own installed package file, found through androidContext's
 * ApplicationInfo.sourceDir, to the HTTP client as an Android package attachment, and answers GET
 * the same way as POST. When that file is missing or empty, it replies with the text -1, marked as
 * JSON, instead.
 */
package cn.quavilix.waiter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadMe extends BaseServlet {

	private static final long serialVersionUID = 1L;
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/vnd.android.package-archive;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		Logger.d("waiter","------DownloadSharedFile---------"+System.currentTimeMillis());
		
		// sourceDir is the path of the installed base APK, so every request downloads the running
		// app itself.
		String filePathName=androidContext.getApplicationInfo().sourceDir;//filePathName必须为文件路径名
		File downfile=new File(filePathName);
		// A missing or zero-length file goes to the else branch, which returns "-1" rather than an
		// empty attachment.
		if (downfile.exists() && downfile.length() > 0) {
			File file = null;
			if (downfile.isFile())
				file = downfile;
			
			// The name is URL-encoded as UTF-8 so the header stays ASCII; a space, for example,
			// becomes "+".
			response.addHeader("Content-Disposition", "attachment;filename=\"" + URLEncoder.encode(file.getName(), "utf-8") + "\"");
			response.addHeader("Content-Length", String.valueOf(file.length()));

			ServletOutputStream os = response.getOutputStream();
			InputStream is = new FileInputStream(file);

			// Each read copies at most 1 MiB, which is the largest piece written to the response
			// per step.
			byte[] buffer = new byte[1024 * 1024];
			int byteCount = 0;

			while ((byteCount = is.read(buffer)) != -1) {
				try {
					os.write(buffer, 0, byteCount);
					Logger.d("waiter","send file step , byteCount="+ byteCount);
				} catch (IOException e) {
					Logger.e("waiter","IOException is " + e);
					os.close();
					is.close();
					return;
				}
			}
			os.close();
			is.close();
			Logger.d("waiter","send one-file-ok, file.getName()=" + file.getName());
		} else {
			// The content type is switched before getWriter so the "-1" body is sent as JSON text.
			response.setContentType("application/json;charset=utf-8");
			PrintWriter out = response.getWriter();
			Logger.d("waiter","NO_FILEORDIR_EXISTS or file length is 0");
			out.print("-1");
			out.flush();
		}
	}
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
		doPost(request, response);
	}
}
