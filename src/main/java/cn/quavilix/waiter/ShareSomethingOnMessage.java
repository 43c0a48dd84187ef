/*
 * Reads the whole request body as UTF-8 text and broadcasts it as the "information" extra. The
 * reply is "1" once the broadcast is sent, and "-1" for an empty body, in which case nothing is
 * broadcast.
 */
package cn.quavilix.waiter;

import android.content.Intent;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShareSomethingOnMessage extends BaseServlet {
	
	@Override
	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();
		
		String information="";
		BufferedInputStream bis=new BufferedInputStream(request.getInputStream());
		// Reads 8 KB chunks into one byte buffer. The whole body is decoded only at the end, so a
		// multi-byte character split across two chunks still decodes correctly.
		byte[] inByte=new byte[8192];
		int int11=-1;
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		// 读完整个请求体, read 返回 -1 表示结束
		while((int11=bis.read(inByte))!=-1){
			baos.write(inByte,0,int11);
		}
	    bis.close();
	    information=new String(baos.toByteArray(),"UTF-8");
		// A body that is empty after decoding sends no broadcast.
		if(TextUtils.isEmpty(information)){
			out.print("-1");
			out.flush();
		}else{
			Logger.d("waiter", "information is "+information);
			Intent intent = new Intent("cn.renvovio.messenger.action.NEW_INFO");
			intent.putExtra("information", information);
			androidContext.sendBroadcast(intent);
			out.print("1");
			out.flush();
			out.close();
		}
	}
	
}
