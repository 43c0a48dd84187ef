package cn.renvovio.backup;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Contact
    implements JSONAware
{

    public Contact()
    {
        contactId = "-1";
        star = "-1";
        icon = "-1";
        name = null;
        phones = new ArrayList();
        emails = new ArrayList();
        instantMessages = new ArrayList();
        company = "";
        title = "";
        nickname = "";
        note = "";
        addresses = new ArrayList();
        events = new ArrayList();
        websites = new ArrayList();
        groups = new ArrayList();
    }

    public String toJSONString()
    {
        StringBuffer sb;
        sb = new StringBuffer("");
        sb.append("{");
        sb.append("\"id\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(contactId)).append("\"").toString()).append(",");
        sb.append("\"star\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(star)).append("\"").toString()).append(",");
        sb.append("\"icon\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(icon)).append("\"").toString()).append(",");
        sb.append("\"nickname\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(nickname)).append("\"").toString()).append(",");
        sb.append("\"name\"").append(":").append(JSONValue.toJSONString(name)).append(",");
        sb.append("\"phone\"").append(":").append(JSONValue.toJSONString(phones)).append(",");
        sb.append("\"email\"").append(":").append(JSONValue.toJSONString(emails)).append(",");
        sb.append("\"event\"").append(":").append(JSONValue.toJSONString(events)).append(",");
        sb.append("\"im\"").append(":").append(JSONValue.toJSONString(instantMessages)).append(",");
        sb.append("\"address\"").append(":").append(JSONValue.toJSONString(addresses)).append(",");
        sb.append("\"company\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(company)).append("\"").toString()).append(",");
        sb.append("\"title\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(title)).append("\"").toString()).append(",");
        sb.append("\"note\"").append(":").append((new StringBuilder("\"")).append(JSONObject.escape(note)).append("\"").toString()).append(",");
        sb.append("\"website\"").append(":").append(JSONValue.toJSONString(websites)).append(",");
        sb.append("\"groupname\"").append(":").append(JSONValue.toJSONString(groups)).append("");
        sb.append("}");
        return sb.toString().trim();
    }

    public String toString()
    {
        return toJSONString();
    }

    public String contactId;
    public String star;
    public String icon;
    public ContactFullName name;
    public List phones;
    public List emails;
    public List instantMessages;
    public String company;
    public String title;
    public String nickname;
    public String note;
    public List addresses;
    public List events;
    public List websites;
    public List groups;
}
