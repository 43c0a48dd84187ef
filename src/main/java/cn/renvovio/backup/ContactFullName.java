package cn.renvovio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class ContactFullName
    implements JSONAware
{

    public ContactFullName()
    {
        givenName = "";
        middleName = "";
        familyName = "";
        prefix = "";
        suffix = "";
    }

    public String toJSONString()
    {
        StringBuffer sb;
        sb = new StringBuffer("");
        sb.append("{");
        sb.append("\"givenName\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(givenName)).append("\"").toString()).append(",");
        sb.append("\"middleName\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(middleName)).append("\"").toString()).append(",");
        sb.append("\"familyName\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(familyName)).append("\"").toString()).append(",");
        sb.append("\"prefix\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(prefix)).append("\"").toString()).append(",");
        sb.append("\"suffix\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(suffix)).append("\"").toString()).append("");
        sb.append("}");
        return sb.toString();
    }

    public String toString()
    {
        return toJSONString();
    }

    public String givenName;
    public String middleName;
    public String familyName;
    public String prefix;
    public String suffix;
}
