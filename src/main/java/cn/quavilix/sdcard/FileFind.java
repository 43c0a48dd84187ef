package cn.quavilix.sdcard;

import cn.quavilix.waiter.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.fileop.SDCardFileSanner;

public class FileFind extends BaseServlet {
	private static final long serialVersionUID = 1L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding(UTF_8);
		response.setContentType(CONTENT_TYPE_JSON);
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();
		String[] ss =request.getParameter("exFileName").split("@");
		List<String> ex=new ArrayList<String>();
		for(String f:ss)
			ex.add("."+f);
		List<String> finds=SDCardFileSanner.sanning(ex, null);
		for(String findName:finds)
			Logger.d(TAG, "oneFile= " +findName);
		out.print("1");
	}

	
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}
}
