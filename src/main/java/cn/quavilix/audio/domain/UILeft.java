package cn.quavilix.audio.domain;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

/**
 * 左侧分类列表的一项（存储卡、音频、图片、视频分类共用）
 */
public class UILeft implements JSONAware {
	public String id = "-1";
	public String title = "-1";
	public String num = "-1";
	public String url = "-1";
	public String sdcard_path = "-1";

	public String toJSONString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("{");
		sb.append("\"id\":\"" + JSONObject.escape(id) + "\",");
		sb.append("\"title\":\"" + JSONObject.escape(title) + "\",");
		sb.append("\"num\":\"" + JSONObject.escape(num) + "\",");
		sb.append("\"url\":\"" + JSONObject.escape(url) + "\",");
		sb.append("\"sdcard_path\":\"" + JSONObject.escape(sdcard_path) + "\"");
		sb.append("}");
		return sb.toString();
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}
