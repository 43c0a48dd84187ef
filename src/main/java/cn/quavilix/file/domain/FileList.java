package cn.quavilix.file.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONAware;
import org.json.simple.JSONValue;

public class FileList implements JSONAware {

	public String mata = "-1";
	public List<FileJson> files = new ArrayList<FileJson>();

	@Override
	public String toJSONString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("{");

		// mata becomes the key unescaped, e.g. "files" gives {"files":[...]}. Each element is
		// written through FileJson.toJSONString.
		sb.append("\""+this.mata+"\"");
		sb.append(":");
		sb.append(JSONValue.toJSONString(files));
		sb.append("");

		sb.append("}");
		return sb.toString().trim();
	}

	public String toString() {
		return toJSONString();
	}
}
