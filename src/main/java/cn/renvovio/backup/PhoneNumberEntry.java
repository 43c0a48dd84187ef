/*
 * Serializes one phone number as a JSON object with the string fields type, label and number, in
 * that order and each escaped with json-simple so quotes or backslashes stay valid. toString
 * returns the same text, and a default entry yields {"type":"","label":"","number":""}.
 */
package cn.renvovio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class PhoneNumberEntry implements JSONAware
{
	public String type = "";
	public String label = "";
	public String number = "";

	@Override
	public String toJSONString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("{");

		sb.append("\"type\"").append(":").append("\"" + JSONObject.escape(type) + "\"");
		sb.append(",");
		sb.append("\"label\"").append(":").append("\"" + JSONObject.escape(label) + "\"");
		sb.append(",");
		sb.append("\"number\"").append(":").append("\"" + JSONObject.escape(number) + "\"");
		sb.append("");

		sb.append("}");

		return sb.toString();
	}

	public String toString()
	{
		return toJSONString();
	}
}
