package cn.quavilix.audio;

import cn.quavilix.waiter.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 专辑封面：参数 albumid，返回 JPEG；没有封面时返回 -1
 */
public class AudioFetch extends BaseServlet {

	private static final long serialVersionUID = 1L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String albumid = request.getParameter("albumid");
		Logger.d(TAG, "-----AudioFetch albumid=" + albumid);
		InputStream in = getAlbumCover(albumid);
		if (in == null) {
			PrintWriter out = response.getWriter();
			out.print("-1");
			out.close();
			return;
		}
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("image/jpeg");
		OutputStream os = response.getOutputStream();
		byte[] buffer = new byte[1024];
		int byteCount;
		try {
			while ((byteCount = in.read(buffer)) != -1) {
				os.write(buffer, 0, byteCount);
			}
		} finally {
			in.close();
		}
		os.close();
	}
}
