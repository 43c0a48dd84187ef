package cn.renvovio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

/**
 * Serialises as {"name":"..."}, with the value escaped and quoted.
 */
public class ContactGroup implements JSONAware {
	public String name = "";

	public ContactGroup() {

	}

	@Override
	public String toJSONString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"").append("name")
				.append("\"").append(":");
		sb.append("\"")
				.append(JSONObject.escape(name))
				.append("\"").append("");
		sb.append("}");
		return sb.toString();
	}

	@Override
	public String toString() {
		return toJSONString();
	}

}
