/*
 * Serves one external MediaStore image, chosen by its numeric id, over GET or POST. When thumb is
 * anything but "0", the MINI_KIND thumbnail is loaded, stretched to 140x120 and sent as PNG. When
 * thumb is "0", the original bytes are streamed with the content type that the resolver reports.
 * An empty id gets the body "#". A missing image or any exception gets "-1".
 */
package cn.quavilix.images;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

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

public class ImageFetch extends BaseServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		request.getParameter("location");
		String id = request.getParameter("id");
		String thumb = request.getParameter("thumb");
		Logger.d(TAG, "ImageFetch -----id = " + id + "---thumb =" + thumb);
		// isEmpty catches both a missing parameter and an empty string.
		if (TextUtils.isEmpty(id)) {
			response.getWriter().print("#");
		} else {
			boolean thumbTag = true;
			// Only the exact string "0" turns thumbnails off; a missing thumb parameter still
			// means thumbnail.
			if ("0".equals(thumb)) {
				thumbTag = false;
			}
			doGetFetchMedia(request, response,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id, thumbTag);
		}
	}

	public void doGetFetchMedia(HttpServletRequest request,
			HttpServletResponse response, Uri contentBaseUri, String id,
			boolean thumbOption) {
		try {
			if (thumbOption) {
				// Fetch thumbnail
				Bitmap tmp_img_orig = getImageThumbnail(androidContext,
						resolver, id);
				if (tmp_img_orig != null) {
					response.setStatus(HttpServletResponse.SC_OK);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Scale the thumbnail to 140x120
					Bitmap newbm = null;
					int yuan_width = tmp_img_orig.getWidth();
					int yuan_height = tmp_img_orig.getHeight();
					int new_width = 140;
					int new_height = 120;
					// The two axes scale independently, so the aspect ratio is not kept. A 512x384
					// thumbnail scales by 140/512, about 0.273, and by 120/384, 0.3125, and ends
					// up exactly 140x120.
					float scaleWidth = ((float) new_width) / yuan_width;
					float scaleHeight = ((float) new_height) / yuan_height;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					try {
						newbm = Bitmap.createBitmap(tmp_img_orig, 0, 0,
								yuan_width, yuan_height, matrix, true);
					} catch (Exception e) {
						/** 压缩出错 **/
						newbm = tmp_img_orig;
					}
					Logger.d(TAG, "Exporting thumb in png format");
					response.setContentType("image/*");
					// PNG is lossless, and Android ignores the quality value of 30 for it.
					newbm.compress(Bitmap.CompressFormat.PNG, 30, bos);
					InputStream imageIn = new ByteArrayInputStream(
							bos.toByteArray());
					OutputStream imageout = response.getOutputStream();
					byte[] buffer = new byte[1024];
					int count;
					// The copy runs in 1 KB chunks and flushes after each chunk.
					while ((count = imageIn.read(buffer)) != -1) {
						imageout.write(buffer, 0, count);
						imageout.flush();
					}
					imageIn.close();
					imageout.close();
					bos.close();
					System.gc();
				} else {
					Logger.e(TAG, "bitmap_orig = null");
					PrintWriter out = response.getWriter();
					out.print("-1");
					out.close();
				}
			} else {
				// Fetch media
				Uri imageUri = ContentUris.withAppendedId(contentBaseUri,
						Long.parseLong(id.trim()));
				InputStream imageIn = resolver.openInputStream(imageUri);
				if (imageIn != null) {
					try {
					Logger.d(TAG, "Exporting original media");
					// The content type is set before getOutputStream is called, so the header goes
					// out with the image bytes.
					response.setContentType(resolver.getType(imageUri));
					OutputStream imageOut = response.getOutputStream();
					response.setStatus(HttpServletResponse.SC_OK);
					byte[] buffer = new byte[1024];
					int count;
					while ((count = imageIn.read(buffer)) != -1) {
						imageOut.write(buffer, 0, count);
						imageOut.flush();
					}
					imageOut.close();
					System.gc();
					} finally {
						// The media stream is closed even when the copy fails partway.
						imageIn.close();
					}
				} else {
					Logger.e(TAG, "this image is not exist");
					PrintWriter out = response.getWriter();
					out.print("-1");
					out.close();
				}
			}

		} catch (Exception e) {
			Logger.d(EX, "Failed to fetch media" + e);
			PrintWriter out = null;
			try {
				out = response.getWriter();
				if (out != null) {
					out.print("-1");
					out.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

	}

	public Bitmap getImageThumbnail(Context context, ContentResolver cr,
			String Imagepath) {
		// If the id does not parse, _id stays 0 and the thumbnail lookup is made for id 0.
		int _id = 0;
		final BitmapFactory.Options options;
		try {
			_id = Integer.parseInt(Imagepath);

		} catch (Exception e) {
		}
		options = new BitmapFactory.Options();
		options.inDither = false;

		// RGB_565 stores each pixel in 2 bytes with no alpha, which halves the memory of
		// ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap bitmap;
		bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, _id,
				MediaStore.Images.Thumbnails.MINI_KIND, options);

		return bitmap;
	}
}
