/*
 * Sends this app's own installed package, found through its application info source path, as a
 * file download. A plain file is streamed as is; a directory is first zipped into a sibling file
 * with a .zip suffix, streamed, then deleted. A missing path or a failed zip gives a JSON "-1"
 * reply instead. doGet routes to doPost.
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

/**
 * 下载本应用安装包的servlet
 */
public class DownloadQuavilixMessenger extends BaseServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		response.setCharacterEncoding(UTF_8);
		response.setContentType(CONTENT_TYPE_STREAM);
		response.setStatus(HttpServletResponse.SC_OK);
		
		PrintWriter out ;
		Logger.d(TAG, "------DownloadQuavilixMessenger---------");
		String filePathName = androidContext.getApplicationInfo().sourceDir;
		Logger.d(TAG, "filePathName="+filePathName);
		
		File downfile = new File(filePathName); 
		File file = null;
		boolean needDel = false;
		if(downfile.exists()){
			
			if(downfile.isDirectory()){
				try {
					String target = downfile.getPath() + ".zip";
					file = new File(target);
					// An old zip left at the target path is removed before zipping.
					if(file.exists()){
						file.delete();
					}
					ZipUtils.zip(downfile, target);
					// Marks the temporary zip for deletion once it has been sent.
					needDel = true;
				} catch (Exception e) {
					Logger.e("EX", "DIR ZIP EX = "+e);
					response.setContentType(CONTENT_TYPE_JSON);
					out = response.getWriter();
					out.print("-1");
					out.flush();
					return ;
				}
			}
			
			if(downfile.isFile()){
				file = downfile;
			}
			//apk
			response.addHeader("Content-Disposition", "attachment;filename=\""+URLEncoder.encode(file.getName(),UTF_8)+"\"");
			response.addHeader("Content-Length", String.valueOf(downfile.length()));
			ServletOutputStream os = response.getOutputStream();
			InputStream is = null;
			byte[] buffer = null;
			is = new FileInputStream(file);
			try {
				// Copies in 1024-byte chunks, flushing each so data reaches the client as it is
				// read; the input is closed even if a write fails.
				buffer = new byte[1024];
				int delta;
				while ((delta = is.read(buffer)) != -1)
				{
					os.write(buffer, 0, delta);
					os.flush();
				}
			} finally {
				is.close();
			}
			os.close();
			if(needDel){
				file.delete();
			}
			
		}else{
			
			//未找到文件或文件夹
			response.setContentType(CONTENT_TYPE_JSON);
			out = response.getWriter();
			Logger.d(TAG, "NO_FILEORDIR_EXISTS");
			out.print("-1");
			out.flush();
			
		}
	}
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		this.doPost(request, response);
	}
}
