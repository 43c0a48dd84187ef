package cn.renvovio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class PostalAddress
    implements JSONAware
{

    public PostalAddress()
    {
        street = "";
        city = "";
        postalCode = "";
        country = "";
        region = "";
        type = "";
        label = "";
    }

    public String toJSONString()
    {
        StringBuffer sb;
        sb = new StringBuffer("");
        sb.append("{");
        sb.append("\"type\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(type)).append("\"").toString()).append(",");
        sb.append("\"label\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(label)).append("\"").toString()).append(",");
        sb.append("\"street\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(street)).append("\"").toString()).append(",");
        sb.append("\"city\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(city)).append("\"").toString()).append(",");
        sb.append("\"postalCode\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(postalCode)).append("\"").toString()).append(",");
        sb.append("\"country\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(country)).append("\"").toString()).append(",");
        sb.append("\"region\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(region)).append("\"").toString()).append("");
        sb.append("}");
        return sb.toString();
    }

    public String toString()
    {
        return toJSONString();
    }

    public String street;
    public String city;
    public String postalCode;
    public String country;
    public String region;
    public String type;
    public String label;
}
