/*
 * Answers GET with "nickname,deviceId" as plain text. The nickname is read from the "andou_share"
 * shared preferences and the id comes from getDeviceId.
 */
package cn.quavilix.waiter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Name extends BaseServlet {

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();

		// The local address is only logged and plays no part in the reply.
		String ip = request.getLocalAddr();
		Logger.i("waiter","Name.ip="+ip);

		String imei = getDeviceId(androidContext);
		// On API 11 and above, MODE_MULTI_PROCESS makes the preferences reload values written by
		// another process.
		int mode = Context.MODE_WORLD_READABLE;
        if(Build.VERSION.SDK_INT >= 11)
        	mode = Context.MODE_MULTI_PROCESS;
		SharedPreferences preferences = androidContext.getSharedPreferences("andou_share", mode);
		String name =  preferences.getString("nickname", "");
        // Commas are removed so that the single comma in the reply splits the two fields. A
        // missing nickname gives ",<id>".
        name = name.replaceAll(",", "");
		out.print(name + "," + imei);
		out.flush();
		out.close();
	}

}
