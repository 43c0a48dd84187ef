/*
 * Streams a PNG avatar as a download attachment. It looks up a blob keyed by the device id in a
 * content provider and, when no row is found, sends a bundled drawable instead. The "icon"
 * parameter only supplies the download file name.
 */
package cn.quavilix.waiter;

import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.util.IO;

public class Icon extends BaseServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/OCTET-STREAM;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		
		// Used only in the Content-Disposition file name; if the parameter is absent, the name
		// becomes "null.png".
		String icon = request.getParameter("icon");// 名字
		String imei = getDeviceId(androidContext);
		Logger.d("waiter", "---------Icon-----------imei--" + imei);
		Uri icon_url = Uri.parse("content://cn.renvovio.cytavex.provider.profile/user");
	    // Only one column is requested, so getBlob(0) below reads "_value" from the first row that
	    // matches the device id.
	    Cursor cur = resolver.query(icon_url, new String[] { "_value" }, "_key=?", new String[] { imei }, null);
		Logger.d("waiter", "cur is " + cur);
		// A null cursor or one with no rows selects the bundled default image.
		if (cur == null || cur.getCount() == 0) {
			InputStream in = androidContext.getResources().openRawResource(Utils.getResId(androidContext, "drawable", "easytransfer_setting_avatar_acquiesce"));
			response.addHeader("Content-Disposition", "attachment;filename=\"" + icon + ".png\"");
			ServletOutputStream os = response.getOutputStream();
			try {
				IO.copy(in, os);
			} catch (IOException e) {
				Logger.e("waiter", "default icon---IOException " + e.getMessage());
			} finally{
				// Both streams are closed whether or not the copy fails. A copy error is only
				// logged, so the client can receive a cut-off body that still carries status 200.
				IO.close(os);
				IO.close(in);
			}
			
			System.gc();
			Logger.d("waiter", "-------default--Icon---END-----------");
		} else {
			// If moveToFirst fails, nothing is written and the client gets an empty 200 response.
			if (cur.moveToFirst()) {
				response.addHeader("Content-Disposition", "attachment;filename=\"" + icon + ".png\"");
				byte photo[] = cur.getBlob(0);
				InputStream in = new ByteArrayInputStream(photo);

				ServletOutputStream os = response.getOutputStream();
				try {
					IO.copy(in, os);
				} catch (IOException e) {
					Logger.e("waiter", "icon---IOException " + e.getMessage());
				}finally{
					IO.close(os);
					IO.close(in);
				}

				System.gc();
				Logger.d("waiter" , "------priredor---Icon---END-----------");
			}
		}
		// The cursor is closed on both paths, after the body has been streamed.
		if (cur != null)
			cur.close();
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
