package cn.quavilix.waiter;

import android.content.Intent;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 好友索要资料的验证码请求，以及对方的拒绝或“无联系人”回复：请求体原样作为 verification_code 广播
 */
public class NameCard extends BaseServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();

		InputStream in = request.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		in.close();
		String code = body.toString("utf-8");
		if (TextUtils.isEmpty(code)) {
			out.print("-1");
		} else {
			Logger.d("waiter", "namecard is " + code);
			Intent intent = new Intent("cn.renvovio.messenger.action.NEW_INFO");
			intent.putExtra("verification_code", code);
			androidContext.sendBroadcast(intent);
			out.print("1");
		}
		out.flush();
		out.close();
	}
}
