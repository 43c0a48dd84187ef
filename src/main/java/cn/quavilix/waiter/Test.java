/*
 * Sends the bundled drawable friend_avatar_1 to the client as a download, naming the attachment
 * after the icon parameter. The parameter does not choose which image is sent. doPost hands every
 * request to doGet.
 */
package cn.quavilix.waiter;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * icon
 */
public class Test extends BaseServlet{
	private static final long serialVersionUID = 1L;



	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/OCTET-STREAM;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = null;
		InputStream in = null;
		String icon = request.getParameter("icon");
		// In this method the device id is used only in the debug log line.
		String imei = getDeviceId(androidContext);
		Logger.d("waiter", "---------Icon-----------imei--"+imei);
	
		byte[] photo=null;


	in = androidContext.getResources().openRawResource(Utils.getResId(androidContext,"drawable","friend_avatar_1"));

			// The header is added before any bytes are written, because headers cannot change once
			// the response is committed; a missing icon yields null.png.
			response.addHeader("Content-Disposition", "attachment;filename=\"" + icon
							+ ".png\"");
			ServletOutputStream os = response.getOutputStream();
			
		int byteCount = 0; // 初始化读取文件的字节数为零
		byte[] buffer = new byte[1024]; // 定义字节缓冲区对象
		try {
		// Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte image goes out
		// as 1024, 1024 and 452.
		while ((byteCount = in.read(buffer)) != -1) { // 当从文件中读出最后一组字节数组时终止
			os.write(buffer, 0, byteCount); // 写出字节数组byte[]中的
			os.flush(); // 清空缓冲区
		}
		} finally {
			// Runs even when a read or write throws, so both streams are always closed.
			in.close(); // 关闭文件输入流
			os.close(); // 关闭输出流
		}
			System.gc();
			Logger.d("waiter", "-------default--Icon---END-----------");
		
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

}
