/*
 * Streams an installed app's icon as a PNG attachment, given its package name in the ic parameter.
 * getIconFromPkgName loads the icon through the package manager and, for a drawable that is not a
 * bitmap, renders it with drawableToBitmap; doGet then compresses it and copies the bytes to the
 * response. An empty parameter or any failure to get the icon switches the content type to JSON
 * and prints "-1". doPost routes to doGet.
 */
package cn.quavilix.waiter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.util.IO;

/**
 *获取ICON 
 */
public class DownloadAppIcon extends BaseServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding(UTF_8);
		response.setContentType(CONTENT_TYPE_STREAM);
		response.setStatus(HttpServletResponse.SC_OK);
		
		String pkg_name = request.getParameter("ic");
		Logger.d(TAG, "---------DownloadAppIcon-----------pkgname--"+pkg_name);
		if(TextUtils.isEmpty(pkg_name)){
			//fast empty
			response.setContentType(CONTENT_TYPE_JSON);
			PrintWriter out = response.getWriter();
			out.print("-1");
			out.flush();
		}else{
			
			// The attachment header is set before the icon is looked up, so it is also sent with
			// the "-1" reply.
			response.addHeader("Content-Disposition", "attachment;filename=\""+pkg_name+".png\"");
			Bitmap bit = getIconFromPkgName(pkg_name);
			if(bit == null){
				// 找不到图标
				response.setContentType(CONTENT_TYPE_JSON);
				PrintWriter out = response.getWriter();
				out.print("-1");
				out.flush();
				return;
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bit.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] photo = bos.toByteArray();
			InputStream in = new ByteArrayInputStream(photo);

			ServletOutputStream os = response.getOutputStream();
			try {
				IO.copy(in, os);
			} catch (IOException e) {
				Logger.e(TAG, "DownloadAppIcon---IOException " + e.getMessage());
			} finally {
				// All three streams are closed whether or not the copy succeeds; a copy failure is
				// only logged, leaving a partly written body.
				IO.close(os);
				IO.close(in);
				IO.close(bos);
		}

		System.gc();
		Logger.d(TAG, "---------DownloadAppIcon---END-----------");
		
		
		}
		
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doGet(request, response);
	}
	
	private Bitmap getIconFromPkgName(String pkgName){
		 Bitmap bitmap;
		 try {
			 PackageManager pManager = androidContext.getPackageManager();
			 PackageInfo info = pManager.getPackageInfo(pkgName, 0);
			 Drawable dicon = info.applicationInfo.loadIcon(pManager);
			 // A BitmapDrawable's bitmap is used directly; other drawables are drawn into a new
			 // bitmap, and a null icon gives null.
			 BitmapDrawable bd = (dicon instanceof BitmapDrawable ? (BitmapDrawable) dicon : null);
	         bitmap = (bd != null ? bd.getBitmap() : dicon == null ? null : drawableToBitmap(dicon));
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
         
         return bitmap;
	}

	private Bitmap drawableToBitmap(Drawable d) {
		// Sizes the bitmap from the drawable's intrinsic size; a drawable reporting no intrinsic
		// size (-1) makes createBitmap throw, which the caller's catch turns into null.
		Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, c.getWidth(), c.getHeight());
		d.draw(c);
		return b;
	}

}
