/*
 * Writes one category and its files as a JSON object, escaping the two string fields and letting
 * json-simple render the list, which uses each FileJson's own toJSONString.
 */
package cn.quavilix.util;

import java.util.ArrayList;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * JSON entry for one file category and its files.
 */
public class CataJson implements JSONAware {
	public String cata = "-1";// category: apk/doc/ebk/rar/vdo/big
	public String num = "-1";// save path
	public ArrayList<FileJson> list = null;

	@Override
	public String toJSONString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"cata\"" + ":")
				.append("\"" + JSONObject.escape(cata) + "\"");
		sb.append(",");
		sb.append("\"num\"" + ":").append("\"" + JSONObject.escape(num) + "\"");
		sb.append(",");
		// A null list, the default, comes out as the bare token null.
		sb.append("\"json\"" + ":").append(JSONValue.toJSONString(list));
		sb.append("");
		sb.append("}");
		return sb.toString().trim();
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}
