/*
 * Reports the free space, in bytes, of a storage path sent as currentPath, printed as a bare
 * number; a missing or empty path prints "-1". GET requests are handled by doPost.
 */
package cn.quavilix.waiter;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *获取存储空间
 */
public class CurrentStorageSpace extends BaseServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException,
			IOException {
		res.setCharacterEncoding(UTF_8);
		res.setContentType(CONTENT_TYPE_JSON);
		res.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = res.getWriter();
		String storagePaths = req.getParameter("currentPath");
		
		Logger.d(TAG, "currentPath="+storagePaths);
		
		if(TextUtils.isEmpty(storagePaths)){
			Logger.d(TAG, "isEmpty ");
			out.print("-1");
		}else{
			 out.print(countSpace(storagePaths));
		}
		
	}
	
	/**
	 * Multiplies available blocks by block size in long arithmetic, e.g. 1000 blocks of 4096 bytes
	 * give 4096000; if StatFs throws, it falls back to File.getFreeSpace, which returns 0 for a
	 * path that names no partition.
	 */
	private long countSpace(String path){
		long l;
		
		try{
			StatFs sf = new StatFs(path); 
			long blockSize = sf.getBlockSize(); 
			//空闲的Block的数量 
			long availCount = sf.getAvailableBlocks(); 
			l = availCount * blockSize;
			
		}catch (Exception e) {
			e.printStackTrace();
			File storage = new File(path);  
			l = storage.getFreeSpace();
		}
		return l;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
			IOException {
		this.doPost(req, resp);
	}

}
