/*
 * Serves a JSON summary of the device's files by category and caches it in the servlet context
 * between two kinds of request. A request carrying a scan parameter builds the JSON through
 * FileCategory, stores it under KEY_SCAN_RESULT and answers "1". A request without it takes the
 * stored JSON, removes it, and builds a fresh one only if none was stored. A stored result is
 * therefore served at most once.
 */
package cn.quavilix.sdcard;

import android.text.TextUtils;

import cn.quavilix.util.FileCategory;
import cn.quavilix.waiter.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileScan extends BaseServlet {
	private static final long serialVersionUID = 1L;
	public static final String KEY_SCAN_RESULT="scan_result";

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/json;charset=utf-8");
		response.setStatus(HttpURLConnection.HTTP_OK);
		PrintWriter out = response.getWriter();

		Logger.d("sdcard","refresh before time=" + System.currentTimeMillis());

		String scan = request.getParameter("scan");
		Logger.d("sdcard","refresh before time=" + System.currentTimeMillis()+" ,scan="+scan);

		String jsonArray;
		if (TextUtils.isEmpty(scan)){
			ServletContext sc = this.getServletContext();
			jsonArray = (String)sc.getAttribute(KEY_SCAN_RESULT);
			// Because the attribute is removed here, the next plain request rebuilds the summary
			// unless another scan request stores one first.
			sc.removeAttribute(KEY_SCAN_RESULT);
			if (TextUtils.isEmpty(jsonArray)){
				FileCategory category = new FileCategory(androidContext);
				jsonArray = category.getCategoryJson();
			}
			
			out.print(jsonArray);
			out.flush();
			out.close();
		}else {  //scan != null refresh


			FileCategory category = new FileCategory(androidContext);
			jsonArray = category.getCategoryJson();
			// An empty result is not stored, so the next plain request builds its own.
			if(!TextUtils.isEmpty(jsonArray)){
				getServletContext().setAttribute(KEY_SCAN_RESULT, jsonArray);
			}
		
			out.print("1");
			out.flush();
			out.close();
		}
		Logger.d("sdcard","refresh end time=" + System.currentTimeMillis());

	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}
}
