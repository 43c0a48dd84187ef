/*
 * One image record that serializes itself as a JSON object with the short keys id, tt, sz, mt, dt,
 * ic and url; JSON-simple calls toJSONString because the class implements JSONAware. Each value is
 * written as an escaped JSON string. Unset fields appear as "-1", or as an empty string for icon.
 */
package cn.quavilix.images.domain;

import android.util.Log;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class ImageJson implements JSONAware {

	public String id = "-1";
	public String title = "-1";
	public String size = "-1";
	public String mimetype = "-1";
	public String date = "-1";

	public String icon = "";
	public String url = "-1";

	public String toJSONString() {

		StringBuffer sb = new StringBuffer("");
		sb.append("{");

		sb.append("\"id\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(id) + "\"");
		sb.append(",");

		sb.append("\"tt\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(title) + "\"");
		sb.append(",");

		sb.append("\"sz\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(size) + "\"");
		sb.append(",");

		sb.append("\"mt\"");
		sb.append(":");
		// Only the MIME subtype is sent, e.g. "image/jpeg" becomes "jpeg".
		sb.append("\"" + JSONObject.escape(getShowNameByMimeType(mimetype)) + "\"");
		sb.append(",");

		sb.append("\"dt\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(date) + "\"");
		sb.append(",");

		sb.append("\"ic\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(icon) + "\"");
		sb.append(",");

		sb.append("\"url\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(url) + "\"");

		sb.append("");
		sb.append("}");

		return sb.toString().trim();

	}

	public String getShowNameByMimeType(String mimetype) {
		try {
			// A value without a slash (e.g. "jpeg") throws ArrayIndexOutOfBoundsException, and a
			// null value throws NullPointerException; both are logged and produce the text "null".
			return mimetype.split("/")[1];
		} catch (Exception e) {
			Log.e("images", "e="+e);
		}

		return "null";
	}

	@Override
	public String toString() {
		// toString returns the same JSON text, so string concatenation yields JSON.
		return this.toJSONString();
	}

}
