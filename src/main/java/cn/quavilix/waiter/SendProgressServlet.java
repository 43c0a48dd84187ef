/*
 * Reports send progress. It returns a JSON array of every record in the servlet-context set
 * "send_info" and then prunes the finished or failed ones, so each of those is reported once. The
 * set is read and changed while holding the servlet context's monitor.
 */
package cn.quavilix.waiter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回 DownloadSharedFile 记录的发送进度
 */
public class SendProgressServlet extends BaseServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("utf-8");
		response.setContentType("application/json;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();
		Logger.d("waiter", "--------Waiter.SendProgressServlet-------");

		/*
		 * info 为 JSON 数组, 每项含 remote_ip, send_file, send_pro, send_speed (出错时含 send_ex);
		 * 没有记录时为 -1  见DownloadSharedFile.java
		 */
		String info = getJson();
		Logger.d("waiter", "info is " + info);
		out.print(info);
		out.flush();
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * 已完成或出错的记录输出一次后移除
	 */
	private String getJson() {
		String info;
		// This only excludes writers that lock the same context object.
		synchronized (getServletContext()) {
		Set<JSONObject> send_info = (Set<JSONObject>) getServletContext().getAttribute("send_info");
		if (null == send_info)
			info = "-1";
		else {
			JSONArray array = new JSONArray();
			Iterator<JSONObject> iterator = send_info.iterator();
			while (iterator.hasNext()) {
				JSONObject json = iterator.next();
				// A record is added before the removal test, so a finished record appears in this
				// response and is dropped afterwards.
				array.put(json);
				try {
					String pro = json.getString("send_pro");
					// A record is removed when "send_pro" parses to 100, for example "100"; a
					// record with "45" stays. It is also removed when "send_ex" is present. A
					// missing "send_pro" throws JSONException, so that record is kept and the
					// "send_ex" test is skipped.
					if(Integer.valueOf(pro)==100) iterator.remove();
					else if( json.has("send_ex") )
						iterator.remove();
				} catch (JSONException e) {
				}
			}
			// Dropping an empty set makes the next call return "-1".
			if (send_info.size() == 0) {
				getServletContext().removeAttribute("send_info");
			}
			// An empty set also yields "-1" instead of "[]".
			info = array.length() == 0 ? "-1" : array.toString();
		}
		}
		return info;
	}
}
