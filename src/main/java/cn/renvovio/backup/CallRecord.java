/*
 * Serializes one call entry as a JSON object with string members type, label and date, so
 * json-simple can embed it through the JSONAware interface.
 */
package cn.renvovio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class CallRecord implements JSONAware {
	public String type = "";
	public String label = "";
	public String date = "";

	public CallRecord() {

	}

	@Override
	public String toJSONString() {
		// Each value is quoted and passed through JSONObject.escape so quotes and control
		// characters stay valid; the last member has no trailing comma.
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
		sb.append("\"").append("date")
				.append("\"").append(":")
				.append("\"").append(JSONObject.escape(date))
				.append("\"").append("");
		sb.append("}");
		return sb.toString();
	}

	@Override
	public String toString() {
		return toJSONString();
	}

}
