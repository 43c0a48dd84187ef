/*
 * Serves the audio category menu as JSON of the form {"cata":[...]}, with one UILeft entry per
 * category. A header entry comes first, then the recent windows of 4, 8 and 31 days, then the full
 * library. Each counted entry gets its num from a BaseServlet counter that uses the same selection
 * AudioList applies for that listtype and value.
 */
package cn.quavilix.audio;

import cn.quavilix.audio.domain.UILeft;
import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONValue;

/**
 * 音频分类.<br>
 *
 */
public class AudioDirList extends BaseServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * POST is handled exactly like GET.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		response.setCharacterEncoding("utf-8");
		response.setContentType(CONTENT_TYPE_JSON);
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();

		Logger.d("audio", "-----AudioDirList-------");

		// id is post-incremented for each entry, so the five entries get ids "0" to "4" in the
		// order they are added.
		List<UILeft> audioDirList = new ArrayList<UILeft>();
		int id=0;

		UILeft oneDir = null;
		
		// Header entry: num and path are empty, and STATIC_TITLE stands as url in place of a query
		// string.
		oneDir = new UILeft();
		oneDir.id = (id++) + "";
		oneDir.title = Utils.AUDIO;
		oneDir.num = "";
		oneDir.url = STATIC_TITLE;
		oneDir.sdcard_path = "";
		audioDirList.add(oneDir);

		oneDir = new UILeft();
		oneDir.id = (id++) + "";
		oneDir.title = Utils.THREE;
		oneDir.num = getMusicLastestCount("4")+"";
		// value carries the day window before the word music. AudioList strips MUSIC and parses
		// the rest, so 4music becomes a limit of 4 days.
		oneDir.url = "listtype="+MUSIC+"&value=4music";
		oneDir.sdcard_path = Utils.AUDEO_PATH;
		audioDirList.add(oneDir);
		
		oneDir = new UILeft();
		oneDir.id = (id++) + "";
		oneDir.title = Utils.WEEKDAY;
		oneDir.num = getMusicLastestCount("8")+"";
		oneDir.url = "listtype="+MUSIC+"&value=8music";
		oneDir.sdcard_path = Utils.AUDEO_PATH;
		audioDirList.add(oneDir);
		
		
		oneDir = new UILeft();
		oneDir.id = (id++) + "";
		oneDir.title = Utils.MONTH;
		oneDir.num = getMusicLastestCount("31")+"";
		oneDir.url = "listtype="+MUSIC+"&value=31music";
		oneDir.sdcard_path = Utils.AUDEO_PATH;
		audioDirList.add(oneDir);
		

		oneDir = new UILeft();
		oneDir.id = (id++) + "";
		oneDir.title = Utils.ALL_AUDIO;
		oneDir.num = getMusicCount()+"";
		oneDir.url = "listtype="+MUSIC+"&value=allmusic";
		oneDir.sdcard_path = Utils.AUDEO_PATH;
		audioDirList.add(oneDir);

		String outJson = "{\"" + "cata" + "\":" + JSONValue.toJSONString(audioDirList) + "}";
		out.print(outJson);
		out.flush();
	}
}
