/*
 * Serializes a record of public string fields into a flat JSON object by hand. Each value is
 * escaped with json-simple's escape and wrapped in quotes, so every value, numeric or not, comes
 * out as a JSON string. The mt field is not written as stored: getShowNameByMimeType first reduces
 * it to the part after the slash. toString returns the same JSON, so logging or concatenating an
 * instance yields the serialized form.
 */
package cn.quavilix.audio.domain;

import android.util.Log;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class AudioJson implements JSONAware {
	/**
	 * Every field starts at "-1" except dur, which starts empty; unset fields appear in the output
	 * with these defaults.
	 */
	public String id = "-1";
	public String tt = "-1";
	public String ab = "-1";
	public String abid = "-1";
	public String at = "-1";
	public String atid = "-1";
	public String dur = "";
	public String sz = "-1";
	public String mt = "-1";
	public String ic = "-1";
	public String url = "-1";

	/**
	 * Keys are written in a fixed order: id, tt, ab, abid, at, atid, sz, dur, mt, ic, url. Here sz
	 * comes before dur, which differs from the field order.
	 */
	public String toJSONString() {
		StringBuffer sb = new StringBuffer("");

		sb.append("{");
		sb.append("\"id\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(id) + "\"");
		sb.append(",");
		sb.append("\"tt\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(tt) + "\"");
		sb.append(",");
		sb.append("\"ab\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(ab) + "\"");
		sb.append(",");
		sb.append("\"abid\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(abid) + "\"");
		sb.append(",");
		sb.append("\"at\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(at) + "\"");
		sb.append(",");
		sb.append("\"atid\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(atid) + "\"");
		sb.append(",");
		sb.append("\"sz\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(sz) + "\"");
		sb.append(",");
		sb.append("\"dur\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(dur) + "\"");
		sb.append(",");
		sb.append("\"mt\"");
		sb.append(":");
		// For example, an mt of "audio/mpeg" is written as "mpeg".
		sb.append("\"" + JSONObject.escape(getShowNameByMimeType(mt)) + "\"");

		sb.append(",");
		sb.append("\"ic\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(ic) + "\"");
		sb.append(",");

		sb.append("\"url\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(url) + "\"");
		sb.append("");
		sb.append("}");

		return sb.toString().trim();
	}

	/**
	 * Splits on "/" and keeps element 1, so "audio/mpeg" gives "mpeg". A value with no slash, such
	 * as the default "-1", or one ending in a slash, such as "audio/", gives a one-element array.
	 * Indexing it then throws, and a null input throws as well. Both are caught and the literal
	 * string "null" is returned.
	 */
	public String getShowNameByMimeType(String mimetype) {
		String showname = "null";
		try {
			String[] str = mimetype.split("/");
			showname = str[1];
		} catch (Exception e) {
			Log.e("images", "e=" + e);
		}
		return showname;
	}

	@Override
	public String toString() {
		return this.toJSONString();
	}
}
