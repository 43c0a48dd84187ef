package cn.quavilix.waiter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 浏览页已打开，可以滑动下一张：放开正在等待的 Image 请求
 */
public class CanSlide extends BaseServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		getServletContext().setAttribute("can_slide", true);
		Logger.d("waiter", "----CanSlide-----");
		PrintWriter out = response.getWriter();
		out.print("1");
		out.flush();
		out.close();
	}
}
