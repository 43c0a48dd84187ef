package cn.renvovio.backup;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ContactsPayload
    implements JSONAware
{

    public ContactsPayload()
    {
        count = "-1";
        contacts = new ArrayList();
    }

    public String toJSONString()
    {
        StringBuffer sb;
        sb = new StringBuffer("");
        sb.append("{");
        sb.append("\"count\"").append(":");
        sb.append((new StringBuilder("\"")).append(JSONObject.escape(count)).append("\"").toString()).append(",");
        sb.append("\"contacts\"").append(":").append(JSONValue.toJSONString(contacts)).append("");
        sb.append("}");
        return sb.toString();
    }

    public String toString()
    {
        return toJSONString();
    }

    public String count;
    public List contacts;
}
