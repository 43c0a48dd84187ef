/*
 * Hands over a one-time invitation through a file on external storage. doGet answers "NULL" when
 * the file is absent. Otherwise it reads the whole file into memory through a 1 KB buffer, writes
 * that text to the response, and deletes the file only after a successful read.
 */
package cn.quavilix.waiter;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 等待邀请信息：读取外部存储根目录下的 invite_json.txt 并把内容返回给请求方，
 * 读取后删除该文件；文件不存在时返回 NULL。
 */

public class WaitingOnInvitation extends BaseServlet {

	/**
	 * Servlet 的唯一标示ID
	 */
	private static final long serialVersionUID = 1L;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8"); // 设置response的内容类型及编码
		response.setStatus(HttpServletResponse.SC_OK);

		PrintWriter out = response.getWriter();

		Logger.d("waiter", "----WaitingOnInvitation-------" + System.currentTimeMillis());

		String save_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "invite_json.txt";

		File file_json = new File(save_path);
		String mo = "NULL";

		if (!file_json.exists()) { // 没有邀请文件
			
			out.print(mo);
			out.flush();
			Logger.d("waiter", "no_invite_json,mo=" + mo);
		} else // 有邀请文件，读取后返回
		{

			Logger.d("waiter", "save_path=" + save_path);
			FileInputStream fileInputStream = null;
			boolean read_ok = false;
			try {
				fileInputStream = new FileInputStream(save_path);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;

				// FileInputStream.read returns -1 at end of file, which ends the loop.
				while ((len = fileInputStream.read(buffer)) > 0) {
					byteArrayOutputStream.write(buffer, 0, len);
				}

				// Decodes the bytes with the platform default charset.
				mo = byteArrayOutputStream.toString();
				read_ok = true;
			} catch (FileNotFoundException e) {

				Logger.e("waiter", "FileNotFoundException,e=" + e);
				e.printStackTrace();
			} catch (IOException e) {
				Logger.e("waiter", "IOException,e=" + e);
				e.printStackTrace();
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// If reading failed, mo is still "NULL", so the caller sees the same answer as for a
			// missing file.
			out.print(mo);

			out.flush();

			Logger.d("waiter", "here is ok , mo=" + mo);
			
            // Deletion happens after the content has been flushed to the caller. read_ok keeps a
            // file that failed to read so a later request can try again. The result of delete is
            // not checked.
            if (read_ok && file_json.exists()) {
                file_json.delete();
            }
		}
	}

}
