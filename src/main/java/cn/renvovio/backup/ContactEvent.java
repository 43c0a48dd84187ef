package cn.renvovio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class ContactEvent
    implements JSONAware
{

    public ContactEvent()
    {
        type = "";
        label = "";
        date = "";
    }

    public String toJSONString()
    {
        StringBuffer sb;
        sb = new StringBuffer("");
        sb.append("{");
        sb.append("\"type\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(type)).append("\"").toString()).append(",");
        sb.append("\"label\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(label)).append("\"").toString()).append(",");
        sb.append("\"date\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(date)).append("\"").toString()).append("");
        sb.append("}");
        return sb.toString();
    }

    public String toString()
    {
        return toJSONString();
    }

    public String type;
    public String label;
    public String date;
}
