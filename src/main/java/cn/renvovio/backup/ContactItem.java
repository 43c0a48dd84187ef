/*
 * Serializes one typed contact entry (type, label, address) as a JSON object, so json-simple can
 * embed it wherever a JSONAware value appears.
 */
package cn.renvovio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class ContactItem implements JSONAware {
	public String type = "";
	public String label = "";
	public String address = "";

	public ContactItem() {

	}

	@Override
	public String toJSONString() {
		// Members are written in the fixed order type, label, address, each quoted and escaped
		// with JSONObject.escape; toString returns the same text.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"").append("type")
				.append("\"").append(":");
		sb.append("\"")
				.append(JSONObject.escape(type))
				.append("\"").append(",");
		sb.append("\"").append("label")
				.append("\"").append(":")
				.append("\"").append(JSONObject.escape(label))
				.append("\"").append(",");
		sb.append("\"").append("address")
				.append("\"").append(":")
				.append("\"")
				.append(JSONObject.escape(address))
				.append("\"").append("");
		sb.append("}");
		return sb.toString();
	}

	@Override
	public String toString() {
		return toJSONString();
	}

}
