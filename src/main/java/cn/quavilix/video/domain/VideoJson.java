/*
 * Holds one media-store video as string fields and writes itself as a JSON object with keys in the
 * fixed order id, nm, url, sz, mt, tt, dur, dt, ic, every value an escaped JSON string. Fields
 * that are never set keep the constructor default "-1", or empty for dur.
 */
package cn.quavilix.video.domain;

import android.util.Log;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

/**
 *视频Json对象
 */
public class VideoJson implements JSONAware {
	public String nm;// name like  xxx.jpg
	public String url;// xxxx.jpg file path
	public String sz;// size
	public String mt;// mimetype
	public String id;// ID
	public String tt;// TITLE
	public String dur;
	public String dt;//datetaken
	public String ic;// id

	public VideoJson() {
		super();
		nm = "-1";
		url = "-1";
		sz = "-1";
		mt = "-1";
		id = "-1";
		tt = "-1";
		dt = "-1";
		ic = "-1";
		dur = "";
	}

	@Override
	public String toJSONString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("{");

		// id
		sb.append("\"id\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(id) + "\"");
		sb.append(",");
		
		// nm
		sb.append("\"nm\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(nm) + "\"");
		sb.append(",");

		// url
		sb.append("\"url\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(url) + "\"");
		sb.append(",");

		// sz
		sb.append("\"sz\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(sz) + "\"");
		sb.append(",");

		// mt
		sb.append("\"mt\"");
		sb.append(":");
		// mt is written as its MIME subtype; an unset mt of "-1" has no slash, so the lookup fails
		// and the entry shows "null".
		sb.append("\"" + JSONObject.escape(getShowNameByMimeType(mt)) + "\"");
		sb.append(",");

		// tt
		sb.append("\"tt\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(tt) + "\"");
		sb.append(",");
		
		// dur
		sb.append("\"dur\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(dur) + "\"");
		sb.append(",");

		//dt
		sb.append("\"dt\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(dt) + "\"");
		sb.append(",");

		// ic
		sb.append("\"ic\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(ic) + "\"");
		
		sb.append("");
		sb.append("}");
		return sb.toString().trim();
	}
	
	/**
	 * Returns the second slash-separated part, e.g. "video/mp4" gives "mp4"; a null or slash-less
	 * value is logged and yields the text "null".
	 */
	public String getShowNameByMimeType(String mimetype){
		String s = "null";
		try{
			s = mimetype.split("/")[1];
		}catch(Exception e){
			Log.e("images", "e="+e);
		}
		return s;
	}
	
	@Override
	public String toString() {
		return toJSONString();
	}
}
