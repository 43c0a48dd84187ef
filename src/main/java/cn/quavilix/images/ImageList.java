/*
 * Serves paged image listings from the Android media store as JSON. GET is handled like POST.
 * doPost builds an SQL selection from the listtype and value parameters and a sort-and-limit
 * clause from st. getImageListOnMedia then queries the media store with the resolver, maps each
 * row to an ImageJson, and appends it to the list it was given. The response wraps the list in a
 * "mata" array. The code uses the resolver, androidContext and mediaUris fields, which are not
 * declared in this class.
 */
package cn.quavilix.images;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import cn.quavilix.images.domain.ImageJson;
import cn.quavilix.waiter.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONValue;

public class ImageList extends BaseServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Reply for a missing listtype: an empty array under the same "mata" key the other replies
	 * use.
	 */
	public static String NULL_LIST_OUT_JSON = "{\"mata\":[]}";

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/json;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();

		Logger.d("images", "-----imagesList-------");
		String listType = request.getParameter("listtype");
		String value = request.getParameter("value");
		String rf = request.getParameter("rf");
		
		String st = request.getParameter("st");

		// A missing or empty st means the first page.
		if(TextUtils.isEmpty(st)){
			st="0";
		}
		
		int page=16;//每页的大小
		// st is a zero-based page index, so st=2 gives offset 32 and LIMIT "limit 32,16". A
		// non-numeric st makes parseInt throw NumberFormatException.
		int startPageNumber = Integer.parseInt(st)*page;
		
		String LIMIT="limit "+startPageNumber+"," + page;
		// This is passed as the query's sort order, so the newest rows (highest _id) come first
		// and the limit clause follows the ORDER BY.
		String ORDER_BY="_id desc "+LIMIT;
		
		Logger.d("images", "listtype=" + listType + " ,value =" + value + ",rf=" + rf+",ORDER_BY="+ORDER_BY);
		if (TextUtils.isEmpty(listType)) {
			out.print(NULL_LIST_OUT_JSON);
		} else if ("search".equalsIgnoreCase(listType)) {
			Logger.d("images", "listType=" + "search" + " ,value" + value);
			List<ImageJson> images = new ArrayList<ImageJson>();
			// escape single quotes so the keyword stays inside the SQL string literal
			String keyword = value == null ? null : value.replace("'", "''");
			String selection = ImageColumns.DISPLAY_NAME + " like '%" + keyword + "%' ";
			// Search passes a null sort order, so its results are neither ordered nor paged.
			getImageListOnMedia(mediaUris[0], "external", selection, images, null);
			String data = "{\"mata\":" + JSONValue.toJSONString(images) + "}";
			out.print(data);
			out.flush();
		} else {
			List<ImageJson> imageList = new ArrayList<ImageJson>();

			String selection;
			if ("all".equalsIgnoreCase(listType)) {
				if ("all".equalsIgnoreCase(value)) {
					// 102400 bytes is 100 KiB, the minimum size for "all", "Camera" and date-based
					// listings.
					selection = ImageColumns.SIZE + ">=102400";
				} else if ("Camera".equalsIgnoreCase(value)) {
					selection = ImageColumns.BUCKET_DISPLAY_NAME + " in " + "('100ANDRO','Camera','camera','100MEDIA','100MSDCF','Pictures','Photo'"
							+ ",'我的照片','照片','My Pictures') and _size>=102400";
				} else if ("Wallpaper".equalsIgnoreCase(value)) {
					// Unlike the other "all" cases, wallpaper listings have no size floor.
					selection = ImageColumns.BUCKET_DISPLAY_NAME+" in " + "('wallpaper','Wallpaper') and "+ImageColumns.DATA + " like '%allpaper/%' ";
				} else {
					// value looks like "<days>pic": images added within the last <days> days
					String days = value.substring(0,value.indexOf("pic")).replaceAll("[^0-9.]", "");
					// For value "7pic", days is "7", and this keeps images added fewer than 7
					// calendar days before today in local time. A value without "pic" makes
					// substring throw StringIndexOutOfBoundsException.
					selection = "(julianday(date('now'))-julianday(datetime("+ImageColumns.DATE_ADDED+",'unixepoch','localtime')))<" + days + " and _size>=102400";
				}
			} else {
				// bucket ids are integers; keep only digits, signs and separators
				String bucketIds = value == null ? null : value.replaceAll("[^0-9,\\-]", "");
				// Any other listtype treats value as a comma-separated list of bucket ids, e.g.
				// "12,34" gives "bucket_id in (12,34)".
				selection = ImageColumns.BUCKET_ID + " in (" + bucketIds + ")";
			}
			// The method appends to imageList and returns that same list.
			imageList = getImageListOnMedia(mediaUris[0], "external", selection, imageList, ORDER_BY);
			Logger.d("images", "imagesize = " + imageList.size());
			String imageListStr = "{\"mata\":" + JSONValue.toJSONString(imageList) + "}";
			out.print(imageListStr);
			out.flush();
		}
	}

	/**
	 * 获取图片列表
	 */
	public List<ImageJson> getImageListOnMedia(Uri contenturi, String location, String selection, List<ImageJson> imageList, String orderby) {
		Logger.d("images", "Using contenturi: ");

		// The projection order fixes the indexes read below: 0 _id, 1 data path, 2 display name, 4
		// MIME type, 5 size, 6 date taken.
		String[] projection = { ImageColumns._ID, ImageColumns.DATA, ImageColumns.DISPLAY_NAME, ImageColumns.TITLE, ImageColumns.MIME_TYPE, ImageColumns.SIZE, ImageColumns.DATE_TAKEN,ImageColumns.DATE_MODIFIED,ImageColumns.BUCKET_DISPLAY_NAME,ImageColumns.BUCKET_ID };
		
		// Selection arguments are null, so the selection string is used as written. If the query
		// returns no cursor, the list comes back unchanged.
		Cursor imageDetailCursor = resolver.query(contenturi, projection, selection, null,orderby);
	
		// Making sure cursor is not null
		if (imageDetailCursor != null) {
			Logger.d("images", "cur.count: " + imageDetailCursor.getCount());

			while (imageDetailCursor.moveToNext()) {
				ImageJson oneImage = new ImageJson();
				// id and icon both carry the row's _id as text.
				oneImage.id = String.valueOf(imageDetailCursor.getLong(0));
				oneImage.title = imageDetailCursor.getString(2);
				oneImage.mimetype = imageDetailCursor.getString(4);

				// The byte count becomes human-readable text using the context's locale.
				oneImage.size = Formatter.formatFileSize(androidContext, imageDetailCursor.getLong(5));
				// DATE_TAKEN is in milliseconds; DateFormat renders it in the device's time zone.
				oneImage.date = DateFormat.format("yyyy-MM-dd HH:mm:ss", imageDetailCursor.getLong(6)).toString();

				oneImage.icon = String.valueOf(imageDetailCursor.getLong(0));
				// url is the file path from the DATA column.
				oneImage.url = imageDetailCursor.getString(1);
				imageList.add(oneImage);
			}
			imageDetailCursor.close();
		}
		return imageList;
	}

}
