/*
 * Serves a JSON listing of videos from the Android media store, always wrapped as an object whose
 * single key "mata" holds an array of VideoJson entries. doGet, which doPost also uses, reads
 * listtype, value and st. The "search" type runs a name match, "all" and "folder" build a
 * selection and pass it with a paged sort order to getVideoList, and any other or missing type
 * gives the empty list. Each entry is filled by column index, so the order of names in each
 * projection array must match the getLong and getString positions.
 */
package cn.quavilix.video;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import cn.quavilix.video.domain.VideoJson;
import cn.quavilix.waiter.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONValue;

/**
 *视频列表
 */
public class VideoList extends BaseServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Reply for every early exit: the same envelope with an empty array, so callers parse failures
	 * and empty results alike.
	 */
	public static String NULL_LIST_OUT_JSON = "{\"mata\":[]}";

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/json;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();

		Logger.d("video", "-----VideoList-------");

		String listType = request.getParameter("listtype");
		String value = request.getParameter("value");
		String rf = request.getParameter("rf");
		String st = request.getParameter("st");
		
		// st is a zero-based page number; a missing or empty value means the first page.
		if(TextUtils.isEmpty(st)){
			st = "0";
		}
		// Sixteen rows per page, so st=2 gives startPageNumber 32 and the clause "_id desc limit
		// 32,16", the newest rows 33 to 48.
		int page = 16;
		int startPageNumber = Integer.parseInt(st) * page;
		// 按ID倒序分页
		String ORDER_BY = "_id desc limit " + startPageNumber + "," + page;
		
		Logger.d("video", "listType(location)" + listType + " ,value = " + value+",rf="+rf+",ORDER_BY="+ORDER_BY);

		if (TextUtils.isEmpty(listType)) {
			// 解析url错误，传回空list
			out.print(NULL_LIST_OUT_JSON);
		} else if ("search".equalsIgnoreCase(listType)) {
			// Search ignores ORDER_BY, so it returns every matching row unpaged in the provider's
			// default order; it is also the only branch that fills mt and dt.
			List<VideoJson> searchList = new ArrayList<VideoJson>();
			String[] searchProjection = { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.MIME_TYPE,
					MediaStore.Video.Media.SIZE,MediaStore.Video.Media.DATE_TAKEN,
					MediaStore.Video.Media.DATE_MODIFIED,MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Video.Media.BUCKET_ID,MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.ARTIST };

			// The value is bound as an argument inside % wildcards, so "cat" matches any display
			// name containing cat; a missing value becomes the text null in the pattern.
			Cursor searchCursor = resolver.query(mediaUris[0],
					searchProjection, MediaStore.Video.Media.DISPLAY_NAME
							+ " like ?", new String[] { "%" + value + "%" }, null);
			if (searchCursor != null) {
				while (searchCursor.moveToNext()) {
					VideoJson searchVideo = new VideoJson();
					searchVideo.id = String.valueOf(searchCursor.getLong(0));
					searchVideo.url = searchCursor.getString(1);
					searchVideo.nm = searchCursor.getString(2);
					searchVideo.tt = searchCursor.getString(3);
					searchVideo.mt = searchCursor.getString(4);
					searchVideo.sz = Formatter.formatFileSize(androidContext, searchCursor.getLong(5));
					// Column 6 is DATE_TAKEN in milliseconds, which DateFormat renders in local
					// time.
					searchVideo.dt = DateFormat.format("yyyy-MM-dd HH:mm:ss", searchCursor.getLong(6)).toString();
					searchVideo.ic = searchVideo.id;
					// Index 10 is DURATION and index 5 is SIZE; both are handed to the shared
					// getVideoDuration helper.
					searchVideo.dur = getVideoDuration(searchCursor.getLong(10), searchCursor.getLong(5));
					searchList.add(searchVideo);
				}
				searchCursor.close();
			}
			String searchJson = "{\"mata\":"
					+ JSONValue.toJSONString(searchList) + "}";
			out.print(searchJson);
			out.flush();

		} else {
			String selection = null;
			String[] selectionArgs = null;
			List<VideoJson> videoList = new ArrayList<VideoJson>();
			Uri contenturi = null;
			if ("all".equalsIgnoreCase(listType)) {
				// With listtype all, a value of all, or a value matching none of the cases below,
				// leaves selection null and lists every video.
				if("all".equalsIgnoreCase(value)){
					selection = null;
				}else if ("DCIM_Camera".equalsIgnoreCase(value)) {
					// DCIM/Camera 目录下的视频文件
					selection = "bucket_display_name in ('Camera','100MEDIA','100MSDCF','Videocamera','Videos')";
				} else if (value != null && value.indexOf("video") != -1) {// 最近N天
					// A value such as "video7" strips the word to 7 and keeps rows added less than
					// 7 days before today, comparing Julian day numbers of today and of date_added
					// converted from Unix seconds to local time; "video" alone fails to parse and
					// returns the empty list.
					int days;
					try {
						days = Integer.parseInt(value.replace("video", "").trim());
					} catch (NumberFormatException e) {
						out.print(NULL_LIST_OUT_JSON);
						return;
					}
					selection = "(julianday(date('now'))-julianday(datetime(date_added,'unixepoch','localtime')))<"
							+ days;
				}
				
			} else if ("folder".equalsIgnoreCase(listType)) {
				if (value == null) {
					out.print(NULL_LIST_OUT_JSON);
					return;
				}
				// value is a comma list of bucket ids, e.g. "12, 34" becomes the args ["12","34"]
				// and the selection bucket_id in (?,?), one placeholder per id so each id is bound
				// rather than inlined.
				String[] bucketIds = value.split(",");
				StringBuilder placeholders = new StringBuilder();
				for (int i = 0; i < bucketIds.length; i++) {
					bucketIds[i] = bucketIds[i].trim();
					if (i > 0) {
						placeholders.append(",");
					}
					placeholders.append("?");
				}
				selection = MediaStore.Video.Media.BUCKET_ID + " in ("
						+ placeholders + ")";
				selectionArgs = bucketIds;
			} else {
				Logger.e("video", "Using contenturi: " + contenturi);
				out.print(NULL_LIST_OUT_JSON);
				return;// no matched url
			}
			
			// Only the all and folder branches reach this call; both query the first media URI
			// with the paged order.
			videoList = getVideoList(mediaUris[0], selection, selectionArgs, videoList, ORDER_BY);
			
			Logger.d("video", "videoList size = " + videoList.size());
			String outJson = "{\"mata\":" + JSONValue.toJSONString(videoList)
					+ "}";
			out.print(outJson);
			out.flush();

		}

	}
	
	/**
	 * Overload for callers without bound arguments; it forwards null selectionArgs.
	 */
	public List<VideoJson> getVideoList(Uri contenturi,String selection,List<VideoJson> videoList,String orderby){
		return getVideoList(contenturi, selection, null, videoList, orderby);
	}

	/**
	 * Appends one entry per cursor row to the given list and returns that same list, so calls can
	 * accumulate into one list; a null cursor adds nothing. Unlike search, mt and dt are not read,
	 * so they keep their VideoJson defaults.
	 */
	private List<VideoJson> getVideoList(Uri contenturi,String selection,String[] selectionArgs,List<VideoJson> videoList,String orderby){
		Logger.d("video", "getVideoList:contenturi="+contenturi+",selection="+selection +",videoList"+ videoList);
		String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Video.Media.DATE_MODIFIED,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.BUCKET_ID,
				MediaStore.Video.Media.DURATION ,
				MediaStore.Video.Media.ARTIST};
		Cursor videoDetailCursor = resolver.query(contenturi, projection,
				selection, selectionArgs,
				orderby); 

		if (videoDetailCursor != null) {
			Logger.d("video", "cur.count: " + videoDetailCursor.getCount());
			while (videoDetailCursor.moveToNext()) {
				VideoJson oneVideo = new VideoJson();
				String file = videoDetailCursor.getString(2);
				oneVideo.id = String.valueOf(videoDetailCursor.getLong(0));
				oneVideo.url = videoDetailCursor.getString(1);
				oneVideo.nm = file;
				
				oneVideo.tt = videoDetailCursor.getString(3);
				oneVideo.sz = Formatter.formatFileSize(androidContext,
						videoDetailCursor.getLong(5));
				oneVideo.ic = oneVideo.id;
				oneVideo.dur = getVideoDuration(videoDetailCursor.getLong(10), videoDetailCursor.getLong(5));
				videoList.add(oneVideo);
			}
			videoDetailCursor.close();
		}
		return videoList;
	}

}
