/*
 * Returns one page of audio rows as {"mata":[...]}, chosen by the listtype and value request
 * parameters. Music listings are filtered by a days-since-added window or not at all, ring
 * listings by the MediaStore ringtone, notification or alarm flags, and search by a title
 * substring. BaseServlet runs the queries and fills the list. Pages hold 16 rows and are picked by
 * the zero-based st parameter.
 */
package cn.quavilix.audio;

import android.provider.MediaStore;
import android.text.TextUtils;

import cn.quavilix.audio.domain.AudioJson;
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
 * 音频列表.<br>
 * 
 */
public class AudioList extends BaseServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Sent when listtype is missing or empty.
	 */
	public static final String NULL_OUT_JSON = "{\"mata\":[]}";
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		response.setCharacterEncoding("utf-8");
		response.setContentType(CONTENT_TYPE_JSON);
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();

		Logger.d("audio", "-----AudioList-------");

		String listtype = request.getParameter("listtype");
		String value = request.getParameter("value");

		int page = 16;
		String st = request.getParameter("st");
		if (TextUtils.isEmpty(st)) {
			st = "0";
		} 
		// Paging rides on the sort-order string: st=2 gives offset 32 and the order "
		// title_key,_id desc limit 32,16". A non-numeric st throws NumberFormatException.
		int startPageNumber = Integer.parseInt(st)*page;
		String ORDER_BY = " title_key,_id desc limit "+startPageNumber+","+page;
		
		Logger.d("audio", "listtype="+listtype+",value="+value+"ORDER_BY="+ORDER_BY);
		
		String selection;
		if(TextUtils.isEmpty(listtype))
			out.print(NULL_OUT_JSON);
		else if("search".equalsIgnoreCase(listtype))
		{
			List<AudioJson> audioList = new ArrayList<AudioJson>();
			 // 单引号转义，避免搜索词破坏查询语句
			 selection = "title like '%"+String.valueOf(value).replace("'", "''")+"%'";
			 // Search passes no sort order, so its results are not paged. A missing value becomes
			 // the text "null" through String.valueOf.
			 getMusicListOnMedia(audioList, selection, null);
			 
			 String outJson = "{\"" + "mata" + "\":" + JSONValue.toJSONString(audioList) + "}";
				out.print(outJson);
				out.flush();
		}
		else
		{
			List<AudioJson> audioList = new ArrayList<AudioJson>();
			// value 8music is cut to 8, which keeps rows added less than 8 days before today;
			// allmusic drops the date test. Both keep files of at least 10240 bytes and group by
			// size and title, matching the counts shown by AudioDirList.
			if (MUSIC.equalsIgnoreCase(listtype)) {
				if(!"allmusic".equalsIgnoreCase(value))
					selection = "(julianday(date('now'))-julianday(datetime(date_added,'unixepoch','localtime')))<"+Integer.parseInt(value.replace(MUSIC, ""))+" and _size>=10240)group by(_size),("+MediaStore.Audio.Media.TITLE;
				else
					selection = "_size>=10240)group by(_size),("+MediaStore.Audio.Media.TITLE;
					
				Logger.d("audio", "selection is="+selection);
				getMusicListOnMedia(audioList, selection, ORDER_BY);
			}
			
			// listtype matches at most one of these constants, so an unknown listtype gives an
			// empty mata array.
			if (RINGCALL.equalsIgnoreCase(listtype)) {
				getRingCall(audioList, ORDER_BY);
			}

			if (RINGSMS.equalsIgnoreCase(listtype)) {
				getRingSMS(audioList, ORDER_BY);
			}
			
			if (RINGALARM.equalsIgnoreCase(listtype)) {
				getRingAlarm(audioList, ORDER_BY);
			}
			
			if ("ringsdcard".equalsIgnoreCase(listtype)) {
				getRingSdcard(audioList, ORDER_BY);
			}
			
			String outJson = "{\"" + "mata" + "\":" + JSONValue.toJSONString(audioList) + "}";
			out.print(outJson);
			out.flush();
		}
		
	}
}
