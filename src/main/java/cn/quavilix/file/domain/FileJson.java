/*
 * Describes one file-system entry as a JSON object of strings. build fills an instance from a
 * java.io.File, and toJSONString writes it with shortened keys: name becomes nm, type becomes tp,
 * path becomes pt, icon becomes ic. The class extends the sdcard BaseServlet so that the static
 * build can reach the inherited androidContext. Because build is static, that field must be static
 * in the superclass and set before build formats a file size.
 */
package cn.quavilix.file.domain;

import android.text.format.Formatter;
import android.util.Log;

import cn.quavilix.sdcard.BaseServlet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class FileJson extends BaseServlet implements JSONAware {

	private static final long serialVersionUID = 1L;

	public String id = "-1";
	public String name = "-1";
	public String type = "-1";
	public String size = "-1";
	public String dt = "-1";
	public String icon = "-1";
	public String icon_url = "";
	public String path = ""; 

	public String toJSONString() {
		StringBuffer sb = new StringBuffer("");

		sb.append("{");
		sb.append("\"id\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(id) + "\"");
		sb.append(",");
		sb.append("\"nm\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(name) + "\"");
		sb.append(",");
		sb.append("\"tp\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(type) + "\"");
		sb.append(",");
		sb.append("\"sz\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(size) + "\"");
		sb.append(",");
		sb.append("\"dt\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(dt) + "\"");
		sb.append(",");
		sb.append("\"pt\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(path) + "\"");
		sb.append(",");
		sb.append("\"ic\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(icon) + "\"");
		sb.append(",");
		sb.append("\"ic_url\"");
		sb.append(":");
		sb.append("\"" + JSONObject.escape(icon_url) + "\"");
		sb.append("");
		sb.append("}");

		return sb.toString().trim();
	}

	@Override
	public String toString() {
		return this.toJSONString();
	}

	/**
	 * Returns null for a null file. Otherwise there are three cases. A directory gets type "d", a
	 * one-space size and the directory icon. A regular file gets type "f", a human-readable size
	 * from Formatter and the file icon. Anything else, for example a path that does not exist,
	 * gets "x", "0" and "xImage". The id and icon_url fields keep their defaults of "-1" and "".
	 */
	public static FileJson build(File f) {
		FileJson fd = null;
		if (f == null) {
			fd = null;
			return fd;
		} else {
			fd = new FileJson();
			fd.name = f.getName();
			fd.path = f.getPath();
			if (f.isDirectory()) {
				fd.type = "d";
				fd.size = " ";
				fd.icon = "/icons/d.png";
			} else if (f.isFile()) {
				fd.type = "f";
				fd.size = Formatter.formatFileSize(androidContext, f.length());
				fd.icon = "/icons/file.png";
			} else {
				fd.type = "x";
				fd.size = "0";
				fd.icon = "xImage";
				Log.e("EX", "osFile type is exception");
			}
			try {
				// The pattern uses 24-hour HH, so a file changed at 2 PM shows 14. Any
				// RuntimeException while formatting sets dt to "x".
				fd.dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date(f.lastModified()));
			} catch (RuntimeException e) {
				fd.dt = "x";
				Log.e("EX", "osFile type is exception");
			}
		}
		return fd;
	}
}
