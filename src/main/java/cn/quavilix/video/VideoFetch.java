/*
 * Serves a video thumbnail: doGet reads the id parameter and loads the MediaStore mini thumbnail
 * for that id. The thumbnail is stretched to 140×120, PNG-encoded and streamed as the response
 * body. A missing thumbnail or any failure is answered with the text "-1" instead.
 */
package cn.quavilix.video;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import cn.quavilix.waiter.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves a scaled thumbnail of the video whose media id is given
 * in the "id" parameter.
 */
public class VideoFetch extends BaseServlet {
    public static final String TAG = "VideoFetch";
    private static final long serialVersionUID = 1L;

    
    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        doGet(req, resp);
    }
 
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {
        String item = request.getParameter("id");
        Logger.d(TAG, "-----id = " +item);
        // The raw id string is passed on unchanged; parsing happens in getVideoThumbnail.
        doGetFetchMedia(request, response, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item);
    }
    
    public void doGetFetchMedia(HttpServletRequest request,
            HttpServletResponse response, Uri contenturi, String id)
            throws ServletException, IOException {
    	try {
    		Bitmap bitmap_orig = getVideoThumbnail(androidContext, resolver, id);
    		if (bitmap_orig != null) {
    			response.setStatus(HttpServletResponse.SC_OK);
    			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    			int width = bitmap_orig.getWidth();
    			int height = bitmap_orig.getHeight();
    			final int newWidth = 140;
    			final int newHeight = 120;
    			// Width and height scale independently, so the aspect ratio is not kept: a 512×384
    			// thumbnail scales by about 0.273 and 0.3125.
    			float scaleWidth = ((float) newWidth) / width;
    			float scaleHeight = ((float) newHeight) / height;
    			Matrix matrix = new Matrix();
    			matrix.postScale(scaleWidth, scaleHeight);
    			Bitmap newbm;
    			try {
    				newbm = Bitmap.createBitmap(bitmap_orig, 0, 0, width, height,
    						matrix, true);
    			} catch (Exception e) {
    				newbm = bitmap_orig;
    			}
    			Logger.d(TAG, "exporting thumb as JPEG as workaround");
    			response.setContentType("image/*");
    			// PNG is lossless, so the quality value 30 has no effect on the output.
    			newbm.compress(Bitmap.CompressFormat.PNG, 30, bytes);
    			// The encoded bytes are copied to the servlet stream in 1 KB chunks, with a flush
    			// after each chunk.
    			InputStream stream = new ByteArrayInputStream(bytes.toByteArray());
    			OutputStream os = response.getOutputStream();
    			int byteCount = 0;
    			byte[] buffer = new byte[1024];
    			while ((byteCount = stream.read(buffer)) != -1) {
    				os.write(buffer, 0, byteCount);
    				os.flush();
    			}
    			stream.close();
    			os.close();
    			bytes = null;
    			System.gc();
    			return;
    		} else {
    			// When there is no thumbnail for the id, the client receives the text "-1".
    			Logger.e(TAG, "bitmap_orig = null");
    			PrintWriter out = response.getWriter();
    			out.print("-1");
    			out.close();
    		}
    	} catch (Exception e) {
    		// Any exception, whether from loading the thumbnail or from encoding it, yields the
    		// same "-1" body.
    		Logger.d("ex", "Failed to fetch media" + e);
    		PrintWriter out = response.getWriter();
    		out.print("-1");
    		out.close();
    	}
    }

    public Bitmap getVideoThumbnail(Context context, ContentResolver cr,
			String Videopath) {
		int _id = 0;
        try {
            // A non-numeric or null id is swallowed and leaves _id at 0, so the thumbnail for id 0
            // is requested.
            _id = Integer.parseInt(Videopath);
        } catch (Exception e) {
        }
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		// RGB_565 without dithering uses 2 bytes per pixel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// MINI_KIND asks MediaStore for the small thumbnail; the result may be null, and
		// doGetFetchMedia answers that with "-1".
		bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, _id, MediaStore.Video.Thumbnails.MINI_KIND,options);
		return bitmap;
    }
}
