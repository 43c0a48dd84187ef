/*
 * Answers a connection request by comparing its pwd parameter with a password stored in the app's
 * shared preferences. It prints "1" on a match and "-1" otherwise. doGet hands every request to
 * doPost, which reads the stored value through getConnectPCPwd using androidContext.
 */
package cn.quavilix.waiter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *连接手机首先需要验证
 */
public class PwdVerification extends BaseServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();
		String pwd = request.getParameter("pwd");
		Logger.d("waiter", "------PwdVerification---------"+System.currentTimeMillis());
		// A missing or empty pwd is rejected before preferences are read, so the later equals call
		// never runs on null.
		if(TextUtils.isEmpty(pwd)){
			out.print("-1");
			out.flush();
			return;
		}
		String loacalPwd = getConnectPCPwd(androidContext);
		Logger.d("waiter", "------requestpwd---------");
		Logger.d("waiter", "------loacalPwd---------");
		// getString falls back to an empty string when pc_pwd is unset, so an unset password
		// rejects every request.
		if(TextUtils.isEmpty(loacalPwd)){
			out.print("-1");
			out.flush();
			return;
		}
		if(pwd.equals(loacalPwd)){
			out.print("1");
			out.flush();
		}else{
			out.print("-1");
			out.flush();
		}
	}

	public String getConnectPCPwd(Context context) {
		int mode = Context.MODE_WORLD_READABLE;
		// From API 11, MODE_MULTI_PROCESS makes preferences reload values written by another
		// process; older versions use world-readable mode.
		if (Build.VERSION.SDK_INT >= 11) {
			mode = Context.MODE_MULTI_PROCESS;
		}
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"andou_share", mode);
		return mSharedPreferences.getString("pc_pwd", "");
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

}
