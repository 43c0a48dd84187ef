/*
 * Creates one directory on external storage from an HTTP request and answers with plain text "1"
 * or "-1". doPost reads newLocation and newName from the raw query string and URL-decodes them. It
 * defaults the location to the external storage root and joins the two with "/". mkdir is called
 * only after Utils.isInStorage accepts the path, and an existing path also counts as success.
 */
package cn.quavilix.sdcard;

import android.os.Environment;
import android.text.TextUtils;

import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileNew extends BaseServlet {
	private static final long serialVersionUID = 1L;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setStatus(HttpURLConnection.HTTP_OK);
		PrintWriter out = response.getWriter();

		final String requestQuery = request.getQueryString();
		Logger.d("sdcard","---requestQuery---"+requestQuery);

		// Each value is cut from the raw query by the markers around it, so the client must send
		// newLocation, then newName, then random, in that order.
		String newLocation = Utils.getValue(requestQuery, "newLocation=", "&newName=");
		String newName = Utils.getValue(requestQuery, "&newName=", "&random=");

		if(!TextUtils.isEmpty(newLocation)){
			newLocation = URLDecoder.decode(newLocation, "UTF-8");
		}
		if(!TextUtils.isEmpty(newName)){
			newName = URLDecoder.decode(newName, "UTF-8");
		}
		Logger.d("sdcard","newLocation="+newLocation);
		Logger.d("sdcard","newName="+newName);
		// The request is refused only when both are empty; a lone newName is created under the
		// storage root.
		if(TextUtils.isEmpty(newLocation) && TextUtils.isEmpty(newName)){
			Logger.d("sdcard","NEED INPUT");
			out.print("-1");
		}else{
			if(TextUtils.isEmpty(newLocation)){
				newLocation =Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			String newFolder = newLocation + "/" + newName;
			File file = new File(newFolder);
			if (!Utils.isInStorage(file)) {
				Logger.d("sdcard","{DIR_OUTSIDE_SDCARD}");
				out.print("-1");
			} else if (!file.exists()) {
				// mkdir creates only the last path segment, so a missing parent makes it fail and
				// the client gets "-1".
				if (file.mkdir()) {
					Logger.d("sdcard","{DIR_NEW_OK}");
					out.print("1");
				} else {
					Logger.d("sdcard","{DIR_NEW_FAIL}");
					out.print("-1");
				}
			} else {
				Logger.d("sdcard","{DIR_EXISTS}");
				out.print("1");
			}
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}
}
