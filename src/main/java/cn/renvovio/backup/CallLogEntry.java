package cn.renvovio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class CallLogEntry
    implements JSONAware
{

    public CallLogEntry()
    {
        id = "-1";
        number = "-1";
        date = "-1";
        duration = "-1";
        callType = "-1";
        numberType = "-1";
        numberLabel = "-1";
        name = "";
        isNew = "";
    }

    public String toJSONString()
    {
        StringBuffer sb;
        sb = new StringBuffer("");
        sb.append("{");
        sb.append("\"id\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(id)).append("\"").toString()).append(",");
        sb.append("\"ph\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(number)).append("\"").toString()).append(",");
        sb.append("\"dT\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(date)).append("\"").toString()).append(",");
        sb.append("\"dur\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(duration)).append("\"").toString()).append(",");
        sb.append("\"tp\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(callType)).append("\"").toString()).append(",");
        sb.append("\"nt\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(numberType)).append("\"").toString()).append(",");
        sb.append("\"nl\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(numberLabel)).append("\"").toString()).append(",");
        sb.append("\"nm\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(name)).append("\"").toString()).append(",");
        sb.append("\"iN\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(isNew)).append("\"").toString()).append("");
        sb.append("}");
        return sb.toString().trim();
    }

    public String toString()
    {
        return toJSONString();
    }

    public String id;
    public String number;
    public String date;
    public String duration;
    public String callType;
    public String numberType;
    public String numberLabel;
    public String isNew;
    public String name;
}
